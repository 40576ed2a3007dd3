package com.milanex.puresweat.model;

import android.os.Parcelable;

/**
 * Parcelable per-skill score, holding a score, a raw score and a total.
 */
public interface IsSkillScore extends Parcelable {
    String getSkillId();
    Integer getScore();
    Integer getRawScore();
    Integer getTotal();
}
