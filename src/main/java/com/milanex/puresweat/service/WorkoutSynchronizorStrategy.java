/*
 * Extends workout lookup with one operation that brings workouts in line with the given drills,
 * series and equipment, then reports the resulting workouts through a handler.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsWorkout;

public interface WorkoutSynchronizorStrategy extends WorkoutLookupStrategy {

    void synchronizeApiWorkouts(Iterable<IsDrill> drills, Iterable<IsSeries> series,
                                Iterable<IsSkill> equipment, Handler<Iterable<IsWorkout>> handler);

}
