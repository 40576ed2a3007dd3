/*
 * Imports workout rows keyed by the id in column 0. Length, partner and level come from columns 1
 * to 3, skill names from 4 to 6, the version from column 8 and series ids from column 9 onward;
 * column 7 is not read. Only skills and series already stored in the Realm get linked, and
 * insertOrUpdate lets a reimport replace a workout with the same id.
 */
package com.milanex.puresweat.service.handler;

import android.content.Context;

import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.model.SeriesProxy;
import com.milanex.puresweat.service.model.SkillProxy;
import com.milanex.puresweat.service.model.WorkoutProxy;

import io.realm.Realm;

import java.util.List;

public final class AssetWorkoutsMigrator extends AbstractCsvBundleMigrator {

    public AssetWorkoutsMigrator(Context context) {
        super(context);
    }

    @Override
    protected void updateRows(Realm realm, Bundle bundle, Iterable<String[]> rows) {
        for (String[] workoutData : rows) {
            WorkoutProxy workout = new WorkoutProxy();
            List<SkillProxy> skills = Lists.newArrayListWithCapacity(3);

            // Set Workout Data
            workout.setId(workoutData[0]);
            workout.setLength(Ints.tryParse(workoutData[1]));
            workout.setPartner(Ints.tryParse(workoutData[2]));
            workout.setLevel(workoutData[3]);

            // Columns 4 to 6 are read without a length check, so each row needs at least seven
            // cells, and nine for the version.
            for (int i = 4; i < 7; i++) {
                SkillProxy skill = realm
                    .where(SkillProxy.class)
                    .equalTo("name", workoutData[i])
                    .findFirst();

                if (skill != null) {
                    skills.add(skill);
                }
            }

            workout.setSkillsList(skills);
            workout.setVersion(Longs.tryParse(workoutData[8]));

            // An eleven-cell row looks up two series, from cells 9 and 10.
            for (int i = 9; i < workoutData.length; i++) {
                SeriesProxy series = realm
                    .where(SeriesProxy.class)
                    .equalTo("id", workoutData[i])
                    .findFirst();

                if (series != null) {
                    workout.getSeriesList().add(series);
                }
            }

            realm.insertOrUpdate(workout);
        }
    }
}
