/*
 * Imports choice rows as workouts during a bundle import. Each row becomes a new WorkoutProxy with
 * a random id, the length, level and partner from columns 0 to 2, up to three skills named in
 * columns 3 to 5, and the bundle's version. Skills are looked up in the Realm, so they must
 * already be imported for links to form.
 */
package com.milanex.puresweat.service.handler;

import android.content.Context;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.model.SkillProxy;
import com.milanex.puresweat.service.model.WorkoutProxy;

import io.realm.Realm;

import java.util.List;
import java.util.UUID;

public final class AssetChoicesMigrator extends AbstractCsvBundleMigrator {

    public AssetChoicesMigrator(Context context) {
        super(context);
    }

    @Override
    protected void updateRows(Realm realm, Bundle bundle, Iterable<String[]> rows) {
        for (String[] workoutData : rows) {
            WorkoutProxy workout = new WorkoutProxy();
            List<SkillProxy> skills = Lists.newArrayList();

            // Set Workout Data
            Integer length = Ints.tryParse(workoutData[0]);
            workout.setId(UUID.randomUUID().toString());
            // Unparseable length text, such as an empty cell, becomes 0.
            workout.setLength(length == null ? 0 : length);
            workout.setLevel(workoutData[1]);
            workout.setPartner(Ints.tryParse(workoutData[2]));

            // Short rows and empty cells are skipped, and names with no stored skill are dropped.
            for (int i = 3; i < 6; i++) {
                if (i < workoutData.length && !Strings.isNullOrEmpty(workoutData[i])) {
                    SkillProxy skill = realm
                        .where(SkillProxy.class)
                        .equalTo("name", workoutData[i])
                        .findFirst();

                    if (skill != null) {
                        skills.add(skill);
                    }
                }
            }

            workout.setSkillsList(skills);
            workout.setVersion(bundle.getVersion());

            // With a random id, each import adds new workouts instead of replacing earlier ones.
            realm.insert(workout);
        }
    }
}
