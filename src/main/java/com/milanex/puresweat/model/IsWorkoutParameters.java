package com.milanex.puresweat.model;

/**
 * The choices that define a workout: partner mode, level, length and skills.
 */
public interface IsWorkoutParameters {
    Partner getPartner();
    Level getLevel();
    Length getLength();
    IsSkill[] getSkills();
}
