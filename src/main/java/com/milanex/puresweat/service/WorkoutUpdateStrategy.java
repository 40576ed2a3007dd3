/*
 * Declares operations on workout results, each reporting through a handler: creating results for a
 * workout and skill results for a drill, updating results from a skill result or by position with
 * a skipped flag, and syncing either one result set or all of them.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSkillResult;
import com.milanex.puresweat.model.IsWorkout;
import com.milanex.puresweat.model.IsWorkoutResults;

public interface WorkoutUpdateStrategy extends ApplicationServiceFacade<IsWorkoutResults> {

    void updateWorkoutResults(IsWorkoutResults workoutResults, IsSkillResult skillResult,
                              Handler<IsWorkoutResults> handler);

    void updateWorkoutResults(IsWorkoutResults workoutResults, int position, boolean skipped,
                              Handler<IsWorkoutResults> handler);

    void syncWorkoutResults(IsWorkoutResults workoutResults, Handler<IsWorkoutResults> handler);

    void createWorkoutResults(IsWorkout workout, Handler<IsWorkoutResults> handler);

    void createSkillResults(IsWorkoutResults workoutResults, IsDrill drill, Handler<IsSkillResult> handler);

    void syncWorkoutResults(Handler<Iterable<IsWorkoutResults>> handler);

}
