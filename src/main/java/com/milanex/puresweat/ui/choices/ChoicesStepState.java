/*
 * Carries the workout choices made across the choice steps, length, level, partner and picked
 * skills, and exposes them as IsWorkoutParameters. It is parcelable so it can travel in a Bundle
 * or Intent: the three single values are written as Serializable and the skills as a Parcelable
 * array. Setters fill it step by step; any value not yet set stays null and is parcelled as null.
 */
package com.milanex.puresweat.ui.choices;

import android.os.Parcel;
import android.os.Parcelable;

import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsWorkoutParameters;
import com.milanex.puresweat.model.Length;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;

import java.util.Arrays;

public final class ChoicesStepState implements Parcelable, IsWorkoutParameters {

    /**
     * Parcel entry point; each instance is rebuilt by the Parcel constructor below.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public ChoicesStepState createFromParcel(final Parcel parcel) {
            return new ChoicesStepState(parcel);
        }

        @Override
        public ChoicesStepState[] newArray(final int size) {
            return new ChoicesStepState[size];
        }
    };
    private Length length;
    private Level level;
    private Partner partner;
    private IsSkill[] skills;

    public ChoicesStepState() {
    }

    /**
     * Reads in the same order writeToParcel writes: length, skills, level, partner; changing one
     * order without the other misreads every later value.
     */
    public ChoicesStepState(final Parcel parcel) {
        this.length = (Length) parcel.readSerializable();
        final Parcelable[] read = parcel.readParcelableArray(
                ChoicesStepState.class.getClassLoader());
        // Copies the Parcelable array into an IsSkill array, keeping null as null.
        this.skills = read == null ? null : Arrays.copyOf(read, read.length, IsSkill[].class);
        this.level = (Level) parcel.readSerializable();
        this.partner = (Partner) parcel.readSerializable();
    }

    @Override
    public Length getLength() {
        return this.length;
    }

    public void setLength(final Length length) {
        this.length = length;
    }

    @Override
    public Level getLevel() {
        return this.level;
    }

    public void setLevel(final Level level) {
        this.level = level;
    }

    @Override
    public Partner getPartner() {
        return this.partner;
    }

    public void setPartner(final Partner partner) {
        this.partner = partner;
    }

    @Override
    public IsSkill[] getSkills() {
        // Returns the stored array itself, so changes to its items show up here.
        return this.skills;
    }

    public void setSkills(final IsSkill[] skills) {
        this.skills = skills;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the parcel constructor.
     */
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeSerializable(this.length);
        parcel.writeParcelableArray(this.skills, 0);
        parcel.writeSerializable(this.level);
        parcel.writeSerializable(this.partner);
    }
}
