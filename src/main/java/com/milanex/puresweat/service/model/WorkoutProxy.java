/*
 * Stores a workout template. Length, level and partner are kept in the numeric or string forms the
 * API uses and are turned into Length, Level and Partner on each read. The skills are stored
 * twice, as a list and as skillsKey. The static skillsKey methods build the same key from any
 * IsWorkoutParameters, so a query can compare it with the stored one. The list getters create
 * empty lists on demand, and the two list setters refill the existing list instead of swapping it;
 * setSkillsList also rewrites the key.
 */
package com.milanex.puresweat.service.model;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsWorkout;
import com.milanex.puresweat.model.IsWorkoutParameters;
import com.milanex.puresweat.model.Length;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

import java.util.Arrays;
import java.util.List;

/**
 * Realm-stored workout template: a length, level, partner and skills, and the series its drills
 * come from. Length is kept in minutes, level and partner in their API forms, and the skills also
 * as a key (their names in natural order joined by '|') that lookups query.
 */
public class WorkoutProxy extends RealmObject implements IsWorkout {
    /**
     * Used by both skillsKey overloads, so keys built from parameters and keys built from stored
     * skills use the same separator.
     */
    public static final Joiner skillsKeyJoiner = Joiner.on('|');

    @PrimaryKey
    @Required
    private String id;
    private Integer length;
    private String level;
    private Integer partner;
    private String skillsKey;
    private Long version;
    private RealmList<SeriesProxy> seriesList;
    private RealmList<SkillProxy> skillsList;

    public WorkoutProxy() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The skills key of the given parameters; empty when they have no skills.
     */
    public static String skillsKey(IsWorkoutParameters parameters) {
        // A null skills array and an empty one give the same empty key, so they match the same
        // stored workouts.
        final IsSkill[] skills = parameters.getSkills();
        return skills == null ? "" : skillsKey(Arrays.asList(skills));
    }

    private static String skillsKey(List<? extends IsSkill> skills) {
        // Sorting before joining makes the key independent of skill order: skills named Speed and
        // Agility, in either order, give Agility|Speed. Every skill needs a non-null name, because
        // natural ordering throws on null.
        return skillsKeyJoiner.join(Ordering.<String>natural().sortedCopy(
                Iterables.transform(skills, IsSkill::getName)));
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    @Override
    public Length getLength() {
        // A stored null stays null. Otherwise the minutes are matched against Length: 45 gives
        // Medium, and 50, which no Length has, also gives null.
        return realmGet$length() == null ? null : Length.fromApiNumber(realmGet$length());
    }

    /**
     * Takes raw minutes, not a Length; store Length.getDuration() so that getLength can map the
     * value back.
     */
    public void setLength(Integer length) {
        realmSet$length(length);
    }

    @Override
    public Level getLevel() {
        return Level.fromApi(realmGet$level());
    }

    public void setLevel(String level) {
        realmSet$level(level);
    }

    @Override
    public Partner getPartner() {
        return Partner.fromApiInteger(realmGet$partner());
    }

    public void setPartner(Integer partner) {
        realmSet$partner(partner);
    }

    public Long getVersion() {
        return realmGet$version();
    }

    public void setVersion(Long version) {
        realmSet$version(version);
    }

    public String getSkillsKey() {
        return realmGet$skillsKey();
    }

    /**
     * Never null: a missing list is replaced with an empty one, which callers add to.
     */
    public List<SeriesProxy> getSeriesList() {
        // Creating the list on first access lets setSeriesList and other callers add to it without
        // a null check.
        if (realmGet$seriesList() == null) {
            realmSet$seriesList(new RealmList<>());
        }
        return realmGet$seriesList();
    }

    public void setSeriesList(List<SeriesProxy> series) {
        // Clearing first makes this a replacement; the stored list object is kept and refilled.
        getSeriesList().clear();
        realmGet$seriesList().addAll(series);
    }

    public List<SkillProxy> getSkillsList() {
        if (realmGet$skillsList() == null) {
            realmSet$skillsList(new RealmList<>());
        }
        return realmGet$skillsList();
    }

    /**
     * Replaces the skills and sets the skills key from them.
     */
    public void setSkillsList(List<SkillProxy> skills) {
        // Change skills only through this method: adding to getSkillsList directly leaves
        // skillsKey describing the old skills.
        getSkillsList().clear();
        realmGet$skillsList().addAll(skills);
        // The key is rebuilt from the list that was just stored, so the list and the key agree
        // after each call.
        realmSet$skillsKey(skillsKey(skills));
    }

    @Override
    public IsSkill[] getSkills() {
        // Copies into a new array on each call, so changing the array leaves the stored list as it
        // was.
        return Iterables.toArray(getSkillsList(), IsSkill.class);
    }

    @Override
    public IsSeries[] getSeries() {
        return Iterables.toArray(getSeriesList(), IsSeries.class);
    }

    public String realmGet$id() {
        return id;
    }

    public Integer realmGet$length() {
        return length;
    }

    public String realmGet$level() {
        return level;
    }

    public Integer realmGet$partner() {
        return partner;
    }

    public String realmGet$skillsKey() {
        return skillsKey;
    }

    public Long realmGet$version() {
        return version;
    }

    public RealmList<SeriesProxy> realmGet$seriesList() {
        return seriesList;
    }

    public RealmList<SkillProxy> realmGet$skillsList() {
        return skillsList;
    }

    public void realmSet$id(String value) {
        id = value;
    }

    public void realmSet$length(Integer value) {
        length = value;
    }

    public void realmSet$level(String value) {
        level = value;
    }

    public void realmSet$partner(Integer value) {
        partner = value;
    }

    public void realmSet$skillsKey(String value) {
        skillsKey = value;
    }

    public void realmSet$version(Long value) {
        version = value;
    }

    public void realmSet$seriesList(RealmList<SeriesProxy> value) {
        seriesList = value;
    }

    public void realmSet$skillsList(RealmList<SkillProxy> value) {
        skillsList = value;
    }
}
