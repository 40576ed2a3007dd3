package com.milanex.puresweat.model;

import java.util.Date;

/**
 * A finished workout: its id, timing, skill results and drills.
 */
public interface IsWorkoutResults extends IsWorkout {
    String getId();
    Date getStarted();
    Date getEnded();
    IsSkillResult[] getSkillResults();
    IsDrill[] getDrills();
}
