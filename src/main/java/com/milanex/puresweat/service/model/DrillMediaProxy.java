/*
 * Describes a drill's media and can pass through a Parcel: audio cues, a restart cue, video and
 * preview URLs, a default image resource and image URLs. The audio cue list is created when first
 * needed, so its getters never return null. Image URLs are kept as a list but handed in and out as
 * arrays. The Parcel constructor reads fields in the same order that writeToParcel writes them.
 */
package com.milanex.puresweat.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.milanex.puresweat.model.IsDrillCue;
import com.milanex.puresweat.model.IsDrillMedia;

import java.util.List;

public class DrillMediaProxy implements IsDrillMedia {
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public DrillMediaProxy createFromParcel(Parcel in) {
      return new DrillMediaProxy(in);
    }

    @Override
    public DrillMediaProxy[] newArray(int size) {
      return new DrillMediaProxy[size];
    }
  };
  private DrillCueProxy restartCue;
  private List<DrillCueProxy> audioCues;
  private String videoUrl;
  private String previewUrl;
  private Integer defaultImage;
  private List<String> imageUrls;

  public DrillMediaProxy() {
  }

  /**
   * Order must match writeToParcel: audio cues, default image, image URLs, preview URL, restart
   * cue, video URL.
   */
  public DrillMediaProxy(Parcel in) {
    audioCues = Lists.newArrayList();
    in.readTypedList(audioCues, DrillCueProxy.CREATOR);
    defaultImage = in.readInt();
    imageUrls = Lists.newArrayList();
    in.readStringList(imageUrls);
    previewUrl = in.readString();
    // Uses this class's loader to rebuild the DrillCueProxy.
    restartCue = (DrillCueProxy) in.readParcelable(DrillMediaProxy.class.getClassLoader());
    videoUrl = in.readString();
  }

  @Override
  public IsDrillCue[] getAudioCues() {
    // Copies into a new array that is never null and is empty when there are no cues.
    return Iterables.toArray(getAudioCuesList(), IsDrillCue.class);
  }

  /**
   * Creates an empty list on first use and returns the backing list itself, so changes made by the
   * caller are kept.
   */
  public List<DrillCueProxy> getAudioCuesList() {
    if (audioCues == null) {
      audioCues = Lists.newArrayList();
    }

    return audioCues;
  }

  /**
   * Clears the held list and copies the given items into it, so the caller's list is not kept. The
   * argument must be non-null for addAll.
   */
  public void setAudioCuesList(List<DrillCueProxy> audioCues) {
    getAudioCuesList().clear();
    this.audioCues.addAll(audioCues);
  }

  @Override
  public Integer getDefaultImage() {
    return defaultImage;
  }

  public void setDefaultImage(Integer defaultImage) {
    this.defaultImage = defaultImage;
  }

  @Override
  public String[] getImageUrls() {
    // Null when no URLs were ever set or parcelled in. Otherwise a fresh array copied from the
    // list.
    return imageUrls == null ? null : Iterables.toArray(imageUrls, String.class);
  }

  /**
   * A null argument keeps the current URLs, or creates an empty list when there are none. A
   * non-null argument replaces them with a copy. For example, setImageUrls(null) on a new object
   * leads getImageUrls to return an empty array.
   */
  public void setImageUrls(String[] imageUrls) {
    if (this.imageUrls == null) {
      this.imageUrls = Lists.newArrayList();
    }

    if (imageUrls != null) {
      this.imageUrls = Lists.newArrayList(imageUrls);
    }
  }

  @Override
  public String getPreviewUrl() {
    return previewUrl;
  }

  public void setPreviewUrl(String previewUrl) {
    this.previewUrl = previewUrl;
  }

  @Override
  public DrillCueProxy getRestartCue() {
    return restartCue;
  }

  public void setRestartCue(DrillCueProxy restartCue) {
    this.restartCue = restartCue;
  }

  @Override
  public String getVideoUrl() {
    return videoUrl;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(audioCues);
    // defaultImage must be non-null here, because writeInt unboxes it.
    dest.writeInt(defaultImage);
    dest.writeStringList(imageUrls);
    dest.writeString(previewUrl);
    dest.writeParcelable(restartCue, 0);
    dest.writeString(videoUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
