package com.milanex.puresweat.model;

/**
 * Workout parameters together with the series they produced.
 */
public interface IsWorkout extends IsWorkoutParameters {
    IsSeries[] getSeries();
}
