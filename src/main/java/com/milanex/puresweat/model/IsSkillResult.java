package com.milanex.puresweat.model;

import android.os.Parcelable;

import java.util.Date;

/**
 * Parcelable record of one skill attempt in a workout: its drill, timing, completed or skipped
 * state and rank.
 */
public interface IsSkillResult extends Parcelable {
    Long getId();
    IsSkill getSkill();
    IsDrill getDrill();
    Date getStarted();
    Date getEnded();
    boolean isCompleted();
    boolean isSkipped();
    Integer getRank();
}
