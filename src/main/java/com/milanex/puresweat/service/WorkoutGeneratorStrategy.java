/*
 * Declares a single operation that builds a workout from parameters and passes the result to a
 * handler.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.model.IsWorkout;
import com.milanex.puresweat.model.IsWorkoutParameters;

public interface WorkoutGeneratorStrategy {

    void createWorkout(IsWorkoutParameters parameters,
                       ApplicationServiceFacade.Handler<IsWorkout> handler);

}
