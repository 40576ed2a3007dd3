/*
 * Combines the workout facade and workout generation into one interface.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.model.IsWorkout;

public interface WorkoutLookupStrategy extends ApplicationServiceFacade<IsWorkout>,
    WorkoutGeneratorStrategy {
}
