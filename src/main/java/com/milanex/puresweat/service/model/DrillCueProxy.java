/*
 * Holds one drill cue, namely a resource id, a file path, and start and end values, and can pass
 * through a Parcel. The Parcel constructor reads the fields in the same order that writeToParcel
 * writes them. The two methods must change together, or the fields would be read into the wrong
 * places.
 */
package com.milanex.puresweat.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milanex.puresweat.model.IsDrillCue;

public class DrillCueProxy implements IsDrillCue {
  public static final Parcelable.Creator<DrillCueProxy> CREATOR =
      new Parcelable.Creator<DrillCueProxy>() {
        @Override
        public DrillCueProxy createFromParcel(Parcel in) {
          return new DrillCueProxy(in);
        }

        @Override
        public DrillCueProxy[] newArray(int size) {
          return new DrillCueProxy[size];
        }
      };
  private Integer resourceId;
  private String filePath;
  private Integer start;
  private Integer end;

  public DrillCueProxy() {
  }

  /**
   * Order here must match writeToParcel: resourceId, filePath, start, end.
   */
  public DrillCueProxy(Parcel in) {
    resourceId = in.readInt();
    filePath = in.readString();
    start = in.readInt();
    end = in.readInt();
  }

  @Override
  public Integer getEnd() {
    return end;
  }

  public void setEnd(Integer end) {
    this.end = end;
  }

  @Override
  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  @Override
  public Integer getResourceId() {
    return resourceId;
  }

  public void setResourceId(Integer resourceId) {
    this.resourceId = resourceId;
  }

  @Override
  public Integer getStart() {
    return start;
  }

  public void setStart(Integer start) {
    this.start = start;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // resourceId, start and end must be non-null before parcelling, because writeInt unboxes each
    // Integer. filePath may be null.
    dest.writeInt(resourceId);
    dest.writeString(filePath);
    dest.writeInt(start);
    dest.writeInt(end);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
