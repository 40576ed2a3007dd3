/*
 * Writes every stored workout that has skills as one quoted CSV row to a new file in the app's
 * private files directory. The file name carries the export time. Each row holds the id, duration,
 * partner and level values, three skill-name columns, the skills key and the export time, followed
 * by a variable number of series ids. An IOException is rethrown unchecked.
 */
package com.milanex.puresweat.service.realm;

import android.content.Context;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.service.model.WorkoutProxy;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public final class RealmWorkoutExporter {

    private final Context context;

    public RealmWorkoutExporter(final Context context) {
        this.context = context;
    }

    public void exportWorkouts() {
        try (final Realm realm = Realm.getDefaultInstance()) {
            final RealmResults<WorkoutProxy> workouts = realm.where(WorkoutProxy.class)
                    .findAll();
            // One timestamp is used for the file name and for every row, so rows of one export can
            // be matched to their file.
            final String timestamp = String.valueOf(System.currentTimeMillis());
            final File file = new File(context.getFilesDir(), "workouts-" + timestamp + ".csv");

            // Joining on "," and wrapping the whole line in quotes makes every field a quoted CSV
            // value, for example a, b gives "a","b".
            final Joiner joiner = Joiner.on("\",\"");
            try (final OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file))) {
                for (WorkoutProxy workout : workouts) {
                    // Workouts without skills produce no row.
                    if (workout.getSkillsList().isEmpty()) {
                        continue;
                    }

                    // The capacity is only an initial size, because series ids are appended after
                    // the eight fixed columns.
                    final List<String> line = Lists.newArrayListWithCapacity(7);
                    final IsSkill[] skills =  workout.getSkills();
                    line.add(workout.getId());
                    line.add(String.valueOf(workout.getLength().getDuration()));
                    line.add(String.valueOf(workout.getPartner().toApiValue()));
                    line.add(String.valueOf(workout.getLevel().toApiString()));
                    // Exactly three skill columns are always written; with one skill the row gets
                    // its name and two empty strings, and with more than three only the first
                    // three appear.
                    for (int i = 0; i < 3; ++i) {
                        if (skills != null && i < skills.length) {
                            line.add(skills[i].getName());
                        } else {
                            line.add("");
                        }
                    }
                    line.add(workout.getSkillsKey());
                    line.add(timestamp);
                    // Series ids follow the fixed columns, so rows can differ in column count.
                    for (IsSeries series : workout.getSeriesList()) {
                        line.add(series.getId());
                    }
                    out.write("\"" + joiner.join(line) + "\"\n");
                }
            } catch (IOException e) {
                // The checked IOException is wrapped so the method needs no throws clause, and the
                // Realm is still closed by the outer try.
                throw new RuntimeException(e);
            }
        }
    }
}
