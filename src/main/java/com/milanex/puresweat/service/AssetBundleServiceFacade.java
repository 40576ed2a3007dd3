/*
 * Serves bundle descriptors read from the CSV files in the app's "bundles" asset folder, and
 * offers no writes. Both list and findLatestBundleByType list that folder and turn each file name
 * of the form type-version.csv into a Bundle through BundleTransform. findLatestBundleByType then
 * keeps the requested type and picks the highest version by Bundle.versionComparator. get and head
 * report through a Handler, and when no bundle of that type exists they return a null success
 * rather than a failure.
 */
package com.milanex.puresweat.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Longs;
import com.milanex.puresweat.service.model.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.NoSuchElementException;

final class AssetBundleServiceFacade extends AbstractReadOnlyServiceFacade<Bundle> {

  private static final String TAG = AssetBundleServiceFacade.class.getSimpleName();
  private static final String bundlesPath = "bundles";
  private final Context context;

  public AssetBundleServiceFacade(Context context) {
    this.context = context;
  }

  @Override
  public void get(String type, Handler<Bundle> handler) {
    try {
      handler.onSuccess(findLatestBundleByType(type));
    } catch (NoSuchElementException e) {
      handler.onSuccess(null);
    } catch (RuntimeException e) {
      Log.wtf(TAG, e.getMessage(), e);
      handler.onFailure(-1, e.getMessage());
    }
  }

  @Override
  public void head(String type, Handler<String> handler) {
    try {
      Long version = findLatestBundleByType(type).getVersion();
      // The version can be null because Longs.tryParse returns null for a non-numeric version
      // segment, and in that case the head value is null.
      handler.onSuccess(version == null ? null : String.valueOf(version));
    } catch (NoSuchElementException e) {
      handler.onSuccess(null);
    } catch (RuntimeException e) {
      Log.wtf(TAG, e.getMessage(), e);
      handler.onFailure(-1, e.getMessage());
    }
  }

  @Override
  public void list(Handler<Iterable<Bundle>> handler) {
    AssetManager assets = context.getAssets();
    try {
      String[] fileNames = assets.list(bundlesPath);
      // The filter and transform views are lazy, so every iteration of the Iterable passed to the
      // handler opens each asset again; notNull drops the files that BundleTransform rejected.
      Iterable<Bundle> bundles = Iterables.filter(
          fileNames == null || fileNames.length == 0 ? Collections.<Bundle>emptyList() :
              Iterables.transform(
                  Lists.newArrayList(fileNames),
                  new BundleTransform(assets)
              ),
          Predicates.notNull()
      );
      handler.onSuccess(bundles);
    } catch (IOException e) {
      // Listing failures here carry a null code, where get and head use -1.
      handler.onFailure(null, e.getMessage());
    }
  }

  protected Bundle findLatestBundleByType(String type) {
    Bundle latest;
    AssetManager assets = context.getAssets();
    try {
      String[] fileNames = assets.list(bundlesPath);
      Iterable<Bundle> bundles = Iterables.filter(
          fileNames == null || fileNames.length == 0 ? Collections.<Bundle>emptyList() :
              Iterables.transform(
                  Lists.newArrayList(fileNames),
                  new BundleTransform(assets)
              ),
          new BundleTypePredicate(type)
      );
      // This should never return null since max throws an exception if the iterable is empty.
      latest = Ordering.from(Bundle.versionComparator()).max(bundles);
    } catch (IOException e) {
      // Wrapped unchecked so that get and head can catch it as a RuntimeException.
      throw new IllegalStateException(e);
    }
    return latest;
  }

  private static final class BundleTypePredicate implements Predicate<Bundle> {

    private final String type;

    public BundleTypePredicate(String type) {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "Bundle type empty");
      this.type = type;
    }

    @Override
    public boolean apply(Bundle input) {
      // Null inputs come from BundleTransform rejecting a file and must not match any type.
      return input != null && type.equals(input.getType());
    }
  }

  private static final class BundleTransform implements Function<String, Bundle> {

    private final AssetManager manager;

    public BundleTransform(AssetManager manager) {
      this.manager = manager;
    }

    @Override
    public Bundle apply(String input) {
      Bundle result = null;
      // The same "bundles/<name>" path is used to open the asset and is stored as the bundle's
      // URI.
      String path = String.format("%s/%s", bundlesPath, input);
      try {
        try (InputStream is = manager.open(path)) {
          // A file whose stream reports no available bytes yields null and is filtered out.
          if (is.available() > 0) {
            // For "drills-12.csv" the split gives ["drills", "12.csv"], so the type is "drills"
            // and the version is 12; "a-b-3.csv" splits into three segments and gives null.
            String[] segments = input.split("-");
            if (segments.length == 2) {
              result = new Bundle();
              result.setType(segments[0]);
              result.setVersion(
                  Longs.tryParse(
                      segments[1].substring(0, segments[1].indexOf(".csv")))
              );
              result.setUri(path);
            }
          }
        }
      } catch (IOException e) {
        // An unreadable asset is logged and yields null, which both callers' filters discard.
        Log.e(TAG, "Failed reading asset descriptor", e);
      }
      return result;
    }
  }
}
