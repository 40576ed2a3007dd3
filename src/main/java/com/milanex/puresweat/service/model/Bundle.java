/*
 * A Realm-stored record of a bundle's id, type, uri and version. The public getters and setters go
 * through the realmGet$/realmSet$ accessors, not the fields directly. isUpdate and
 * versionComparator compare bundles only by version, with a missing version counted as 0. The
 * nested Type enum maps each kind of bundle to its lowercase string id.
 */
package com.milanex.puresweat.service.model;

import com.google.common.collect.Ordering;
import com.google.common.primitives.Longs;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_milanex_puresweat_service_model_BundleRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Comparator;

public class Bundle extends RealmObject
    implements com_milanex_puresweat_service_model_BundleRealmProxyInterface {
  @PrimaryKey
  @Required
  private String id;
  private String type;
  private String uri;
  private Long version;

  public Bundle() {
    // Only a Realm proxy subclass passes this check. It gets its object context before any
    // accessor runs; a plain instance skips this.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public String getId() {
    return realmGet$id();
  }

  public void setId(String id) {
    realmSet$id(id);
  }

  public String getType() {
    return realmGet$type();
  }

  public void setType(String type) {
    realmSet$type(type);
  }

  public String getUri() {
    return realmGet$uri();
  }

  public void setUri(String uri) {
    realmSet$uri(uri);
  }

  public Long getVersion() {
    return realmGet$version();
  }

  public void setVersion(Long version) {
    realmSet$version(version);
  }

  /**
   * True only when other's version is strictly greater than this one. With this at 3 and other at
   * 5, the compare is non-zero and max returns other, giving true. Equal versions give false, and
   * so do null and 0, because both count as 0.
   */
  public boolean isUpdate(Bundle other) {
    Ordering<Bundle> versionOrder = Ordering.from(versionComparator());
    return versionOrder.compare(other, this) != 0 && versionOrder.max(other, this) == other;
  }

  public static Comparator<Bundle> versionComparator() {
    return new BundleVersionComparator();
  }

  @Override
  public String realmGet$id() {
    return id;
  }

  @Override
  public String realmGet$type() {
    return type;
  }

  @Override
  public String realmGet$uri() {
    return uri;
  }

  @Override
  public Long realmGet$version() {
    return version;
  }

  @Override
  public void realmSet$id(String id) {
    this.id = id;
  }

  @Override
  public void realmSet$type(String type) {
    this.type = type;
  }

  @Override
  public void realmSet$uri(String uri) {
    this.uri = uri;
  }

  @Override
  public void realmSet$version(Long version) {
    this.version = version;
  }

  /**
   * Maps a null version to 0L before comparing, so bundles with no version sort as the lowest and
   * never throw on unboxing.
   */
  private static final class BundleVersionComparator implements Comparator<Bundle> {
    @Override
    public int compare(Bundle left, Bundle right) {
      Long leftVersion = left.getVersion();
      Long rightVersion = right.getVersion();
      return Longs.compare(leftVersion != null ? leftVersion : 0L,
          rightVersion != null ? rightVersion : 0L);
    }
  }

  /**
   * toId returns the lowercase id, such as "drills" for Drills.
   */
  public enum Type {
    Choices("choices"),
    Drills("drills"),
    Series("series"),
    Skills("skills"),
    Workouts("workouts");

    private final String id;

    Type(String id) {
      this.id = id;
    }

    public String toId() {
      return id;
    }
  }
}
