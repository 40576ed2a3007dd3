/*
 * Records a result tied to one drill and one skill as a Realm record, with start and end times, a
 * rank, and completed and skipped flags. It can be written to a Parcel, with both linked objects
 * nested inside it. getDuration works out elapsed time from the two dates through Duration. The
 * Parcel constructor must read rank, completed, drill, ended, id, skill, started and skipped in
 * exactly the order that writeToParcel writes them.
 */
package com.milanex.puresweat.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milanex.puresweat.model.HasDuration;
import com.milanex.puresweat.model.IsSkillResult;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_milanex_puresweat_service_model_SkillResultRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class SkillResult extends RealmObject implements HasDuration, IsSkillResult,
        com_milanex_puresweat_service_model_SkillResultRealmProxyInterface {

    private Boolean completed;
    private DrillProxy drill;
    private Date ended;
    @PrimaryKey
    @Required
    private Long id;
    private Integer rank;
    /**
     * Nested in the Parcel through the linked object's own writeToParcel, so it carries only what
     * that class writes; for SkillProxy that is name and ordering.
     */
    private SkillProxy skill;
    private Date started;
    private Boolean skipped;

    public SkillResult() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Mirrors writeToParcel field by field. completed and skipped come back false when they were
     * null, while rank stays null through readValue.
     */
    public SkillResult(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$rank((Integer) in.readValue(Integer.class.getClassLoader()));
        realmSet$completed(in.readByte() != 0);
        // Uses this class's loader to find the nested DrillProxy Creator; a null drill written by
        // writeParcelable is read back as null.
        realmSet$drill((DrillProxy) in.readParcelable(SkillResult.class.getClassLoader()));
        // -1 marks a null end time, and any negative value is read back as null.
        long endedMillis = in.readLong();
        realmSet$ended(endedMillis < 0 ? null : new Date(endedMillis));
        // Reads a primitive long, so the restored id is never null.
        realmSet$id(in.readLong());
        realmSet$skill((SkillProxy) in.readParcelable(SkillResult.class.getClassLoader()));
        long startedMillis = in.readLong();
        realmSet$started(startedMillis < 0 ? null : new Date(startedMillis));
        realmSet$skipped(in.readByte() != 0);
    }

    public static final Parcelable.Creator<SkillResult> CREATOR = new Parcelable.Creator<SkillResult>() {
        @Override
        public SkillResult createFromParcel(Parcel in) {
            return new SkillResult(in);
        }

        @Override
        public SkillResult[] newArray(int size) {
            return new SkillResult[size];
        }
    };

    /**
     * Raw Boolean that can be null; isCompleted below maps null to false.
     */
    public Boolean getCompleted() {
        return realmGet$completed();
    }

    @Override
    public DrillProxy getDrill() {
        return realmGet$drill();
    }

    public void setDrill(DrillProxy drill) {
        realmSet$drill(drill);
    }

    /**
     * Builds a new Duration from the start and end dates on every call and returns its
     * milliseconds; nothing is cached.
     */
    @Override
    public long getDuration() {
        final Duration duration = new Duration(realmGet$started(), realmGet$ended());
        return duration.getMilliseconds();
    }

    @Override
    public Date getEnded() {
        return realmGet$ended();
    }

    public void setEnded(Date ended) {
        realmSet$ended(ended);
    }

    @Override
    public Long getId() {
        return realmGet$id();
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    @Override
    public Integer getRank() {
        return realmGet$rank();
    }

    public void setRank(Integer rank) {
        realmSet$rank(rank);
    }

    @Override
    public SkillProxy getSkill() {
        return realmGet$skill();
    }

    public void setSkill(SkillProxy skill) {
        realmSet$skill(skill);
    }

    public Boolean getSkipped() {
        return realmGet$skipped();
    }

    @Override
    public Date getStarted() {
        return realmGet$started();
    }

    public void setStarted(Date started) {
        realmSet$started(started);
    }

    /**
     * Treats a null flag as not completed, so callers always get a plain boolean.
     */
    @Override
    public boolean isCompleted() {
        return realmGet$completed() == null ? false : realmGet$completed();
    }

    public void setCompleted(Boolean completed) {
        realmSet$completed(completed);
    }

    /**
     * Follows the same null-to-false rule as isCompleted.
     */
    @Override
    public boolean isSkipped() {
        return realmGet$skipped() == null ? false : realmGet$skipped();
    }

    public void setSkipped(Boolean skipped) {
        realmSet$skipped(skipped);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // rank goes first, ahead of the declared field order, and the constructor reads it first
        // too.
        dest.writeValue(this.realmGet$rank());
        dest.writeByte((byte) (this.realmGet$completed() != null && this.realmGet$completed() ? 0x01 : 0x00));
        // Flags 0 passes no write options to the nested drill.
        dest.writeParcelable(this.realmGet$drill(), 0);
        dest.writeLong(realmGet$ended() == null ? -1 : realmGet$ended().getTime());
        // Unboxes id, so a null id throws a NullPointerException here.
        dest.writeLong(this.realmGet$id());
        dest.writeParcelable(this.realmGet$skill(), 0);
        // A null start date is written as -1.
        dest.writeLong(realmGet$started() != null ? realmGet$started().getTime() : -1);
        dest.writeByte((byte) (this.realmGet$skipped() != null && this.realmGet$skipped() ? 0x01 : 0x00));
    }

    /**
     * Field-level accessors behind the public getters and setters; overriding them redirects every
     * read and write.
     */
    @Override
    public Boolean realmGet$completed() {
        return completed;
    }

    @Override
    public DrillProxy realmGet$drill() {
        return drill;
    }

    @Override
    public Date realmGet$ended() {
        return ended;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public Integer realmGet$rank() {
        return rank;
    }

    @Override
    public SkillProxy realmGet$skill() {
        return skill;
    }

    @Override
    public Boolean realmGet$skipped() {
        return skipped;
    }

    @Override
    public Date realmGet$started() {
        return started;
    }

    @Override
    public void realmSet$completed(Boolean value) {
        completed = value;
    }

    @Override
    public void realmSet$drill(DrillProxy value) {
        drill = value;
    }

    @Override
    public void realmSet$ended(Date value) {
        ended = value;
    }

    @Override
    public void realmSet$id(Long value) {
        id = value;
    }

    @Override
    public void realmSet$rank(Integer value) {
        rank = value;
    }

    @Override
    public void realmSet$skill(SkillProxy value) {
        skill = value;
    }

    @Override
    public void realmSet$skipped(Boolean value) {
        skipped = value;
    }

    @Override
    public void realmSet$started(Date value) {
        started = value;
    }
}
