package com.milanex.puresweat.model;

import android.os.Parcelable;

/**
 * Parcelable media for a drill: video, preview and image URLs, audio cues and a default image.
 */
public interface IsDrillMedia extends Parcelable {
    String getVideoUrl();
    String getPreviewUrl();
    String[] getImageUrls();
    IsDrillCue[] getAudioCues();
    IsDrillCue getRestartCue();
    Integer getDefaultImage();
}
