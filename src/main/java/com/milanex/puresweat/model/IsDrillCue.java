package com.milanex.puresweat.model;

import android.os.Parcelable;

/**
 * A parcelable audio cue: its resource or file source plus start and end values.
 */
public interface IsDrillCue extends Parcelable {
    Integer getResourceId();
    String getFilePath();
    Integer getStart();
    Integer getEnd();
}
