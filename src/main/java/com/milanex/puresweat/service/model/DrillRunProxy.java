/*
 * Holds one drill run as a Realm record that Gson can fill from JSON and that can be written to an
 * Android Parcel. The public getters and setters go through the realmGet$/realmSet$ accessor pairs
 * rather than the fields, so a subclass that overrides those accessors decides where values live.
 * writeToParcel and the Parcel constructor must stay in step: both handle completed, drillId,
 * drillSeconds, external, finishedDate, id, pushed, startedDate, userId and workoutId in that
 * order. Adding or moving a field on one side alone misaligns every later read.
 */
package com.milanex.puresweat.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_milanex_puresweat_service_model_DrillRunProxyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class DrillRunProxy extends RealmObject implements Parcelable,
        com_milanex_puresweat_service_model_DrillRunProxyRealmProxyInterface {

    private Boolean completed;
    /**
     * Gson maps the JSON key drill_id here; completed, external and pushed have no annotation, so
     * their JSON keys equal the field names.
     */
    @SerializedName("drill_id")
    private String drillId;
    /**
     * Filled from the JSON key time, not from a key named drillSeconds.
     */
    @SerializedName("time")
    private Integer drillSeconds;
    private Boolean external;
    @SerializedName("finished_at")
    private Date finishedDate;
    @PrimaryKey
    @Required
    private String id;
    private Boolean pushed;
    @SerializedName("started_at")
    private Date startedDate;
    /**
     * Required like id, so a stored run cannot have a null userId.
     */
    @Required
    @SerializedName("user_id")
    private String userId;
    @SerializedName("workout_id")
    private String workoutId;

    /**
     * The object context is injected only when this instance is a RealmObjectProxy; a plain new
     * instance skips that step.
     */
    public DrillRunProxy() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The Boolean fields come back as
     * false, never null, because null was written as byte 0.
     */
    public DrillRunProxy(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$completed(in.readByte() != 0);
        realmSet$drillId(in.readString());
        // readValue pairs with writeValue, so a null drillSeconds comes back as null, unlike the
        // Boolean fields.
        realmSet$drillSeconds((Integer) in.readValue(Integer.class.getClassLoader()));
        realmSet$external(in.readByte() != 0);
        // -1 stands for a null date, and any negative value is read back as null. For example,
        // 1000 becomes new Date(1000), while -1 becomes null.
        long finishedDateMillis = in.readLong();
        realmSet$finishedDate(finishedDateMillis < 0 ? null : new Date
                (finishedDateMillis));
        realmSet$id(in.readString());
        realmSet$pushed(in.readByte() != 0);
        long startedDateMillis = in.readLong();
        realmSet$startedDate(startedDateMillis < 0 ? null : new Date
                (startedDateMillis));
        realmSet$userId(in.readString());
        realmSet$workoutId(in.readString());
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<DrillRunProxy> CREATOR = new Creator<DrillRunProxy>() {
        @Override
        public DrillRunProxy createFromParcel(Parcel in) {
            return new DrillRunProxy(in);
        }

        @Override
        public DrillRunProxy[] newArray(int size) {
            return new DrillRunProxy[size];
        }
    };

    public Boolean getCompleted() {
        return realmGet$completed();
    }

    public void setCompleted(Boolean completed) {
        realmSet$completed(completed);
    }

    public String getDrillId() {
        return realmGet$drillId();
    }

    public void setDrillId(String drillId) {
        realmSet$drillId(drillId);
    }

    public Integer getDrillSeconds() {
        return realmGet$drillSeconds();
    }

    public void setDrillSeconds(Integer drillSeconds) {
        realmSet$drillSeconds(drillSeconds);
    }

    public Boolean getExternal() {
        return realmGet$external();
    }

    public void setExternal(Boolean external) {
        realmSet$external(external);
    }

    public Date getFinishedDate() {
        return realmGet$finishedDate();
    }

    public void setFinishedDate(Date finishedDate) {
        realmSet$finishedDate(finishedDate);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public Boolean getPushed() {
        return realmGet$pushed();
    }

    public void setPushed(Boolean pushed) {
        realmSet$pushed(pushed);
    }

    public Date getStartedDate() {
        return realmGet$startedDate();
    }

    public void setStartedDate(Date startedDate) {
        realmSet$startedDate(startedDate);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getWorkoutId() {
        return realmGet$workoutId();
    }

    public void setWorkoutId(String workoutId) {
        realmSet$workoutId(workoutId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both null and false become byte 0; only TRUE becomes 1.
        dest.writeByte((byte) (this.realmGet$completed() != null && this.realmGet$completed() ? 0x01 : 0x00));
        dest.writeString(this.realmGet$drillId());
        // writeValue tags the value's type, so null can be written here and read back as null.
        dest.writeValue(this.realmGet$drillSeconds());
        dest.writeByte((byte) (this.realmGet$external() != null && this.realmGet$external() ? 0x01 : 0x00));
        // A null date is written as -1, which the reader turns back into null.
        dest.writeLong(realmGet$finishedDate() == null ? -1 : realmGet$finishedDate().getTime());
        dest.writeString(this.realmGet$id());
        dest.writeByte((byte) (this.realmGet$pushed() != null && this.realmGet$pushed() ? 0x01 : 0x00));
        dest.writeLong(realmGet$startedDate() != null ? realmGet$startedDate().getTime() : -1);
        dest.writeString(this.realmGet$userId());
        dest.writeString(this.realmGet$workoutId());
    }

    /**
     * Field-level accessors behind the public getters and setters; the Parcel code also goes
     * through them, so overriding them changes every path.
     */
    @Override
    public Boolean realmGet$completed() {
        return completed;
    }

    @Override
    public String realmGet$drillId() {
        return drillId;
    }

    @Override
    public Integer realmGet$drillSeconds() {
        return drillSeconds;
    }

    @Override
    public Boolean realmGet$external() {
        return external;
    }

    @Override
    public Date realmGet$finishedDate() {
        return finishedDate;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$pushed() {
        return pushed;
    }

    @Override
    public Date realmGet$startedDate() {
        return startedDate;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$workoutId() {
        return workoutId;
    }

    @Override
    public void realmSet$completed(Boolean value) {
        completed = value;
    }

    @Override
    public void realmSet$drillId(String value) {
        drillId = value;
    }

    @Override
    public void realmSet$drillSeconds(Integer value) {
        drillSeconds = value;
    }

    @Override
    public void realmSet$external(Boolean value) {
        external = value;
    }

    @Override
    public void realmSet$finishedDate(Date value) {
        finishedDate = value;
    }

    @Override
    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public void realmSet$pushed(Boolean value) {
        pushed = value;
    }

    @Override
    public void realmSet$startedDate(Date value) {
        startedDate = value;
    }

    @Override
    public void realmSet$userId(String value) {
        userId = value;
    }

    @Override
    public void realmSet$workoutId(String value) {
        workoutId = value;
    }
}
