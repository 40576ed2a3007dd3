package com.milanex.puresweat.model;

/**
 * Skill scores grouped under one workout result id.
 */
public interface IsWorkoutScore {
    String getWorkoutResultId();
    Iterable<IsSkillScore> getSkillScores();
}
