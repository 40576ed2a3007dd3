/*
 * Holds one skill's score together with the overall total it is measured against, with all fields
 * final, and can be passed between Android components as a Parcelable.
 */
package com.milanex.puresweat.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.milanex.puresweat.model.IsSkillScore;

public class SkillProgressScore implements IsSkillScore, Parcelable {

    private final Integer score;
    private final String skillId;
    private final Integer total;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public SkillProgressScore createFromParcel(Parcel parcel) {
            return new SkillProgressScore(parcel);
        }

        @Override
        public SkillProgressScore[] newArray(int size) {
            return new SkillProgressScore[size];
        }

    };

    public SkillProgressScore(Integer score, String skillId, Integer total) {
        this.score = score;
        this.skillId = skillId;
        this.total = total;
    }

    public SkillProgressScore(Parcel parcel) {
        // Reads fields in the same order writeToParcel writes them (score, skill id, total);
        // changing either order corrupts the unpacked values.
        this.score = parcel.readInt();
        this.skillId = parcel.readString();
        this.total = parcel.readInt();
    }

    @Override
    public Integer getRawScore() {
        // Returns the same stored value as getScore, with no scaling applied.
        return score;
    }

    @Override
    public Integer getScore() {
        return score;
    }

    @Override
    public String getSkillId() {
        return skillId;
    }

    @Override
    public Integer getTotal() {
        return total;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeInt unboxes score and total, so a null in either throws NullPointerException here.
        parcel.writeInt(score);
        parcel.writeString(skillId);
        parcel.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
