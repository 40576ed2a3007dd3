/*
 * A drill that Realm stores and that can pass through a Parcel. Public getters and setters go
 * through the realmGet$/realmSet$ accessors, not the fields directly. The Parcel constructor reads
 * fields in the same order that writeToParcel writes them, so the two must change together. Some
 * values are derived rather than stored: getActive always returns true, and getDescription falls
 * back to the linked skill's name. Emphasis points are kept in a RealmList that is created when
 * first needed.
 */
package com.milanex.puresweat.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.milanex.puresweat.model.IsDrill;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_milanex_puresweat_service_model_DrillProxyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

public class DrillProxy extends RealmObject implements IsDrill,
    com_milanex_puresweat_service_model_DrillProxyRealmProxyInterface {
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public DrillProxy createFromParcel(Parcel in) {
            return new DrillProxy(in);
        }

        @Override
        public DrillProxy[] newArray(int size) {
            return new DrillProxy[size];
        }
    };
    private String audio;
    private String description;
    private Integer duration;
    private RealmList<String> emphasisPoints;
    /**
     * The Realm primary key, which must be non-null.
     */
    @PrimaryKey
    @Required
    private String id;
    private Integer introEnd;
    private Integer introStart;
    private String name;
    private String seriesId;
    /**
     * A linked skill whose name is used as the description when none is stored.
     */
    private SkillProxy skillProxy;
    private String video;

  public DrillProxy() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public DrillProxy(Parcel in) {
    // Done before any accessor is called, so a proxy instance already has its context when the
    // fields below are set.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }

    // readStringList fills an existing list, so the strings go into this plain list first and are
    // then copied into the RealmList.
    List<String> strings = Lists.newArrayList();

    realmSet$audio(in.readString());
    realmSet$description(in.readString());
    // readInt always yields a value, so duration, introEnd and introStart are non-null after a
    // Parcel read.
    realmSet$duration(in.readInt());

    in.readStringList(strings);
    // Sets a fresh RealmList before addAll, because the field may still be null at this point.
    realmSet$emphasisPoints(new RealmList<String>());
    realmGet$emphasisPoints().addAll(strings);

    realmSet$id(in.readString());
    realmSet$introEnd(in.readInt());
    realmSet$introStart(in.readInt());
    realmSet$name(in.readString());
    realmSet$seriesId(in.readString());
    // Reads the skill with SkillProxy's class loader, which matches the writeParcelable call in
    // writeToParcel.
    realmSet$skillProxy((SkillProxy) in.readParcelable(SkillProxy.class.getClassLoader()));
    realmSet$video(in.readString());
  }

  @Override
  public Boolean getActive() {
    // Not stored: every drill reports itself as active.
    return true;
  }

  public String getAudio() {
    return realmGet$audio();
  }

  public void setAudio(String audio) {
    realmSet$audio(audio);
  }

  @Override
  public String getDescription() {
    // Falls back to the skill's name when the stored description is null or empty. In that case
    // skillProxy must be non-null. For example, a description of "" with a skill named "Jab"
    // returns "Jab".
    return Strings.isNullOrEmpty(realmGet$description()) ? realmGet$skillProxy().getName()
      : realmGet$description();
  }

  public void setDescription(String description) {
    realmSet$description(description);
  }

  @Override
  public Integer getDuration() {
    return realmGet$duration();
  }

  public void setDuration(Integer duration) {
    realmSet$duration(duration);
  }

  @Override
  public List<String> getEmphasisPoints() {
    // Creates the list on first use, so callers never receive null.
    if (realmGet$emphasisPoints() == null) {
      realmSet$emphasisPoints(new RealmList<String>());
    }

    return realmGet$emphasisPoints();
  }

  public void setEmphasisPoints(List<String> emphasisPoints) {
    // Clears and refills the held RealmList rather than replacing it. The given list itself is not
    // kept and must be non-null.
    getEmphasisPoints().clear();
    realmGet$emphasisPoints().addAll(emphasisPoints);
  }

  @Override
  public String getId() {
    return realmGet$id();
  }

  public void setId(String id) {
    realmSet$id(id);
  }

  public Integer getIntroEnd() {
    return realmGet$introEnd();
  }

  public void setIntroEnd(Integer introEnd) {
    realmSet$introEnd(introEnd);
  }

  public Integer getIntroStart() {
    return realmGet$introStart();
  }

  public void setIntroStart(Integer introStart) {
    realmSet$introStart(introStart);
  }

  @Override
  public String getName() {
    return realmGet$name();
  }

  public void setName(String name) {
    realmSet$name(name);
  }

  public String getSeriesId() {
    return realmGet$seriesId();
  }

  public void setSeriesId(String seriesId) {
    realmSet$seriesId(seriesId);
  }

  public SkillProxy getSkillProxy() {
    return realmGet$skillProxy();
  }

  public void setSkillProxy(SkillProxy skillProxy) {
    realmSet$skillProxy(skillProxy);
  }

  public String getVideo() {
    return realmGet$video();
  }

  public void setVideo(String video) {
    realmSet$video(video);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(realmGet$audio());
    dest.writeString(realmGet$description());
    // duration, introEnd and introStart must be non-null here, because writeInt unboxes them.
    dest.writeInt(realmGet$duration());
    dest.writeStringList(realmGet$emphasisPoints());
    dest.writeString(realmGet$id());
    dest.writeInt(realmGet$introEnd());
    dest.writeInt(realmGet$introStart());
    dest.writeString(realmGet$name());
    dest.writeString(realmGet$seriesId());
    // Written with flags 0 and read back through SkillProxy's class loader in the Parcel
    // constructor.
    dest.writeParcelable(realmGet$skillProxy(), 0);
    dest.writeString(realmGet$video());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String realmGet$audio() {
    return audio;
  }

  @Override
  public String realmGet$description() {
    return description;
  }

  @Override
  public Integer realmGet$duration() {
    return duration;
  }

  @Override
  public RealmList realmGet$emphasisPoints() {
    return emphasisPoints;
  }

  @Override
  public String realmGet$id() {
    return id;
  }

  @Override
  public Integer realmGet$introEnd() {
    return introEnd;
  }

  @Override
  public Integer realmGet$introStart() {
    return introStart;
  }

  @Override
  public String realmGet$name() {
    return name;
  }

  @Override
  public String realmGet$seriesId() {
    return seriesId;
  }

  @Override
  public SkillProxy realmGet$skillProxy() {
    return skillProxy;
  }

  @Override
  public String realmGet$video() {
    return video;
  }

  @Override
  public void realmSet$audio(String audio) {
    this.audio = audio;
  }

  @Override
  public void realmSet$description(String description) {
    this.description = description;
  }

  @Override
  public void realmSet$duration(Integer duration) {
    this.duration = duration;
  }

  @Override
  public void realmSet$emphasisPoints(RealmList emphasisPoints) {
    this.emphasisPoints = emphasisPoints;
  }

  @Override
  public void realmSet$id(String id) {
    this.id = id;
  }

  @Override
  public void realmSet$introEnd(Integer introEnd) {
    this.introEnd = introEnd;
  }

  @Override
  public void realmSet$introStart(Integer introStart) {
    this.introStart = introStart;
  }

  @Override
  public void realmSet$name(String name) {
    this.name = name;
  }

  @Override
  public void realmSet$seriesId(String seriesId) {
    this.seriesId = seriesId;
  }

  @Override
  public void realmSet$skillProxy(SkillProxy skillProxy) {
    this.skillProxy = skillProxy;
  }

  @Override
  public void realmSet$video(String video) {
    this.video = video;
  }
}
