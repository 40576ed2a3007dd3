package com.milanex.puresweat.model;

import android.os.Parcelable;

import java.util.List;

/**
 * A parcelable drill with its identity, text, duration, emphasis points and active flag.
 */
public interface IsDrill extends Parcelable {
    String getId();

    String getName();
    String getDescription();

    Integer getDuration();

    List<String> getEmphasisPoints();

    Boolean getActive();
}
