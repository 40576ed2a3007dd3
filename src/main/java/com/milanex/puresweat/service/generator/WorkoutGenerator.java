/*
 * Assembles a new, unsaved WorkoutProxy from the constructor arguments, with a random UUID id and
 * the current time in milliseconds as its version. build splits skillsKey on the pipe character.
 * For each name it queries the Realm for the first skill with that name and for every series with
 * that skill id and the generator's level. The Realm passed in must still be open when build runs.
 */
package com.milanex.puresweat.service.generator;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.milanex.puresweat.service.model.SeriesProxy;
import com.milanex.puresweat.service.model.SkillProxy;
import com.milanex.puresweat.service.model.WorkoutProxy;

import io.realm.Realm;

import java.util.List;
import java.util.UUID;

public class WorkoutGenerator {

    private Realm realm;
    private final String skillsKey;
    private final int duration;
    private final String level;
    private final int partner;

    public WorkoutGenerator(Realm realm, int duration, String level,
        int partner, String skillsKey) {
        this.realm = realm;
        this.duration = duration;
        this.level = level;
        this.partner = partner;
        this.skillsKey = skillsKey;
    }

    public WorkoutProxy build() {
        WorkoutProxy workout = new WorkoutProxy();

        workout.setId(UUID.randomUUID().toString());
        workout.setLength(this.duration);
        workout.setLevel(this.level);
        workout.setPartner(this.partner);
        workout.setVersion(System.currentTimeMillis());

        List<SkillProxy> workoutSkills = Lists.newArrayListWithCapacity(3);

        // An empty key still yields one empty name, and a repeated name adds its skill and series
        // twice.
        for (String skillId : Splitter.on('|').splitToList(skillsKey)) {
            SkillProxy skill = realm
                .where(SkillProxy.class)
                .equalTo("name", skillId)
                .findFirst();

            // A name without a skill still contributes its matching series below.
            if (skill != null) {
                workoutSkills.add(skill);
            }

            List<SeriesProxy> series = realm
                .where(SeriesProxy.class)
                .equalTo("skillId", skillId)
                .equalTo("level", level)
                .findAll();

            for (SeriesProxy s : series) {
                if (s != null) {
                    workout.getSeriesList().add(s);
                }
            }
        }
        workout.setSkillsList(workoutSkills);

        return workout;
    }
}
