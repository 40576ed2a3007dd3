/*
 * Holds a Realm record that summarises one workout: the owner, when it was created, a pushed flag,
 * the drill runs, and the id of the WorkoutResult it belongs to. Two summaries count as equal by
 * that result id alone, not by their own primary key, so records with different ids but the same
 * result id are equal and hash the same. When no result id is stored, getWorkoutResultId falls
 * back to the creation time. equals and hashCode, however, use the raw field and not that
 * fallback.
 */
package com.milanex.puresweat.service.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_milanex_puresweat_service_model_WorkoutSummaryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Workout summary model.
 */
public class WorkoutSummary extends RealmObject
        implements com_milanex_puresweat_service_model_WorkoutSummaryRealmProxyInterface {
    /**
     * Primary key; it must be non-null, but it plays no part in equals or hashCode.
     */
    @PrimaryKey
    @Required
    private String id;
    private String userId;
    private Date created;
    private String workoutResultId;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean pushed;
    private RealmList<DrillRunProxy> drills;

    public WorkoutSummary() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Date getCreated() {
        return realmGet$created();
    }

    public void setCreated(Date created) {
        realmSet$created(created);
    }

    /**
     * Lazily creates an empty RealmList, so the returned list is never null and edits go into the
     * stored field.
     */
    public List<DrillRunProxy> getDrills() {
        if (null == realmGet$drills()) {
            realmSet$drills(new RealmList<>());
        }
        //noinspection ConstantConditions Not the case
        return realmGet$drills();
    }

    /**
     * Clears first, so the given list replaces the old contents rather than being appended.
     */
    public void setDrills(List<DrillRunProxy> drills) {
        getDrills().clear();
        //noinspection ConstantConditions Not the case
        realmGet$drills().addAll(drills);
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

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * With no stored result id, returns the creation time in epoch milliseconds as text; for
     * example, created at 1500 ms gives "1500". created must be set whenever workoutResultId is
     * null.
     */
    public String getWorkoutResultId() {
        return null == realmGet$workoutResultId()
                ? String.valueOf(realmGet$created().getTime()) : realmGet$workoutResultId();
    }

    public void setWorkoutResultId(String workoutResultId) {
        realmSet$workoutResultId(workoutResultId);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares the raw workoutResultId fields, so two summaries that both lack a result id are
        // equal. instanceof lets managed subclass instances compare with plain ones.
        if (obj instanceof WorkoutSummary) {
            return Objects.equals(((WorkoutSummary) obj).realmGet$workoutResultId(),
                    realmGet$workoutResultId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, so equal summaries share a hash; a null id hashes
        // to 0.
        return Objects.hashCode(realmGet$workoutResultId());
    }

    @Override
    public Date realmGet$created() {
        return created;
    }

    @Override
    public RealmList realmGet$drills() {
        return drills;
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
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$workoutResultId() {
        return workoutResultId;
    }

    @Override
    public void realmSet$created(Date created) {
        this.created = created;
    }

    @Override
    public void realmSet$drills(RealmList drills) {
        this.drills = drills;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$pushed(Boolean pushed) {
        this.pushed = pushed;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$workoutResultId(String workoutResultId) {
        this.workoutResultId = workoutResultId;
    }
}
