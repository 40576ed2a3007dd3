/*
 * Stores one finished workout session in Realm: the user, start and end times, the workout that
 * was run, the drills done and the results per skill. Length, level, partner, series and skills
 * are not stored here but read from the linked WorkoutProxy. When no workout is linked, the scalar
 * ones give null and the array ones give empty arrays. The duration comes from the start and end
 * dates. Every getter and setter goes through the realmGet$/realmSet$ accessors at the bottom, so
 * a Realm-managed subclass that overrides them works against the database instead of the plain
 * fields.
 */
package com.milanex.puresweat.service.model;

import com.google.common.collect.Iterables;
import com.milanex.puresweat.model.HasDuration;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsSkillResult;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.model.Length;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_milanex_puresweat_service_model_WorkoutResultRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.List;

/**
 * Realm workout result model
 */
public class WorkoutResult extends RealmObject implements HasDuration, IsWorkoutResults,
        com_milanex_puresweat_service_model_WorkoutResultRealmProxyInterface {
    /**
     * Primary key and required, so a result needs a non-null, unique id before it is inserted.
     */
    @PrimaryKey
    @Required
    private String id;
    private String userId;
    private Date started;
    private Date ended;
    private WorkoutProxy workout;
    private RealmList<DrillProxy> drills;
    private RealmList<SkillResult> skillResults;

    public WorkoutResult() {
        // True only for a Realm-managed subclass instance; a plain new WorkoutResult() skips the
        // context injection.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Lazily creates an empty RealmList when none is set, so callers always get a list whose
     * changes land in the stored field.
     */
    public List<DrillProxy> getDrillList() {
        if (null == realmGet$drills()) {
            realmSet$drills(new RealmList<>());
        }
        //noinspection ConstantConditions Not the case
        return realmGet$drills();
    }

    /**
     * Clears before adding, so it replaces the contents; calling it twice with the same three
     * drills leaves three, not six.
     */
    public void setDrillList(List<DrillProxy> list) {
        getDrillList().clear();
        //noinspection ConstantConditions Not the case
        realmGet$drills().addAll(list);
    }

    @Override
    public IsDrill[] getDrills() {
        // Reads the field directly, not through getDrillList, and copies it into a new IsDrill
        // array, so changes to the array do not reach the stored list.
        return Iterables.toArray(realmGet$drills(), IsDrill.class);
    }

    @Override
    public long getDuration() {
        // Builds a Duration from the started and ended dates and returns its length in
        // milliseconds.
        return new Duration(realmGet$started(), realmGet$ended()).getMilliseconds();
    }

    @Override
    public Date getEnded() {
        return realmGet$ended();
    }

    public void setEnded(Date ended) {
        realmSet$ended(ended);
    }

    @Override
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    @Override
    public Length getLength() {
        // Null when no workout is linked; the same holds for level and partner below.
        return null == realmGet$workout() ? null : realmGet$workout().getLength();
    }

    @Override
    public Level getLevel() {
        return null == realmGet$workout() ? null : realmGet$workout().getLevel();
    }

    @Override
    public Partner getPartner() {
        return null == realmGet$workout() ? null : realmGet$workout().getPartner();
    }

    @Override
    public IsSeries[] getSeries() {
        // Unlike the scalar getters, this gives an empty array rather than null when no workout is
        // linked, so callers can loop over it directly.
        return null == realmGet$workout() ? new IsSeries[0] : realmGet$workout().getSeries();
    }

    /**
     * Same lazy creation as getDrillList, so the returned list is backed by the stored field.
     */
    public List<SkillResult> getSkillResultList() {
        if (null == realmGet$skillResults()) {
            realmSet$skillResults(new RealmList<>());
        }
        //noinspection ConstantConditions Not the case
        return realmGet$skillResults();
    }

    /**
     * Clear then add, so the new list replaces the old contents.
     */
    public void setSkillResultList(List<SkillResult> list) {
        getSkillResultList().clear();
        //noinspection ConstantConditions Not the case
        realmGet$skillResults().addAll(list);
    }

    @Override
    public IsSkillResult[] getSkillResults() {
        // Copies the stored skill results into a new IsSkillResult array.
        return Iterables.toArray(realmGet$skillResults(), IsSkillResult.class);
    }

    @Override
    public IsSkill[] getSkills() {
        return null == realmGet$workout() ? new IsSkill[0] : realmGet$workout().getSkills();
    }

    @Override
    public Date getStarted() {
        return realmGet$started();
    }

    public void setStarted(Date started) {
        realmSet$started(started);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public WorkoutProxy getWorkout() {
        return realmGet$workout();
    }

    public void setWorkout(WorkoutProxy workout) {
        realmSet$workout(workout);
    }

    /**
     * The accessors from here down are the single path to the fields; the public methods above
     * call them rather than the fields, so an overriding managed subclass sees every read and
     * write.
     */
    @Override
    public RealmList realmGet$drills() {
        return drills;
    }

    @Override
    public Date realmGet$ended() {
        return ended;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public RealmList realmGet$skillResults() {
        return skillResults;
    }

    @Override
    public Date realmGet$started() {
        return started;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public WorkoutProxy realmGet$workout() {
        return workout;
    }

    @Override
    public void realmSet$drills(RealmList drills) {
        this.drills = drills;
    }

    @Override
    public void realmSet$ended(Date ended) {
        this.ended = ended;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$skillResults(RealmList skillResults) {
        this.skillResults = skillResults;
    }

    @Override
    public void realmSet$started(Date started) {
        this.started = started;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$workout(WorkoutProxy workout) {
        this.workout = workout;
    }
}
