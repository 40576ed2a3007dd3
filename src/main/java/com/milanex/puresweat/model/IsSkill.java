package com.milanex.puresweat.model;

import android.os.Parcelable;

/**
 * A parcelable skill with its name, ordering and partner requirement.
 */
public interface IsSkill extends Parcelable{
    String getName();
    boolean isPartnerRequired();
    Integer getOrdering();
}
