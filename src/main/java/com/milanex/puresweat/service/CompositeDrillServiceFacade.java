/*
 * Gives read-only access to drills stored in Realm and synchronizes them from the remote API. list
 * reads only from Realm, and head reports the version of the locally stored drills bundle.
 * synchronizeApiDrills first gives the Retrofit facade lookups of series by id and skills by name.
 * It then reads the local drills bundle head, fetches drills from that version onward, and passes
 * them to Realm's synchronize. A failure in that chain reaches the caller as an empty success.
 */
package com.milanex.puresweat.service;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.primitives.Longs;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.service.model.SeriesProxy;
import com.milanex.puresweat.service.model.SkillProxy;
import com.milanex.puresweat.service.realm.RealmBundleServiceFacade;
import com.milanex.puresweat.service.realm.RealmDrillServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitDrillServiceFacade;

import java.util.Collections;
import java.util.Map;

import timber.log.Timber;

public final class CompositeDrillServiceFacade extends AbstractReadOnlyServiceFacade<IsDrill> implements DrillSynchronizorStrategy {

  private final RealmBundleServiceFacade realmBundles;
  private final RealmDrillServiceFacade realmDrills;
  private final RetrofitDrillServiceFacade retrofitDrills;

  public CompositeDrillServiceFacade(RealmBundleServiceFacade realmBundles, RealmDrillServiceFacade realmDrills,
                                     RetrofitDrillServiceFacade retrofitDrills) {
    this.realmBundles = realmBundles;
    this.realmDrills = realmDrills;
    this.retrofitDrills = retrofitDrills;
  }

  @Override
  public void get(String key, Handler<IsDrill> handler) {
    // Single-drill lookup always fails with 501.
    handler.onFailure(501, "Not Implemented");
  }

  @Override
  public void list(final Handler<Iterable<IsDrill>> listHandler) {
    realmDrills.list(new AbstractFallbackHandler<Iterable<DrillProxy>>(listHandler) {
      @Override
      public void onSuccess(Iterable<DrillProxy> result) {
        // Identity transform that exposes Iterable<DrillProxy> as Iterable<IsDrill>, because
        // generics do not allow the direct assignment; the view is lazy.
        listHandler.onSuccess(Iterables.transform(result, new Function<DrillProxy, IsDrill>() {
          @Override
          public IsDrill apply(DrillProxy input) {
            return input;
          }
        }));
      }
    });
  }

  @Override
  public void head(String key, final Handler<String> headHandler) {
    // The key argument is ignored; the head always reads the drills bundle.
    realmBundles.head(Bundle.Type.Drills.toId(), new AbstractFallbackHandler<String>(headHandler) {
      @Override
      public void onSuccess(String result) {
        headHandler.onSuccess(result);
      }
    });
  }

  @Override
  public void synchronizeApiDrills(Iterable<IsSeries> series, Iterable<IsSkill> skills,
                                   final Handler<Iterable<IsDrill>> handler) {
    // Maps.uniqueIndex throws on duplicate or null keys, so a repeated series id or skill name
    // fails here before any request is made.
    retrofitDrills.setDrillRelationships(new RealmDrillRelationships(series, skills));
    synchronizeDrills(new Handler<Iterable<IsDrill>>() {
      @Override
      public void onSuccess(Iterable<IsDrill> result) {
        Timber.i("Synchronized total drills: %d", Iterables.size(result));
        // Clears the lookups once the synchronized drills have been delivered.
        retrofitDrills.setDrillRelationships(null);
        handler.onSuccess(result);
      }

      @Override
      public void onFailure(Integer code, String message) {
        Timber.e("Failed to synchronize API drills: [%d] %s", code, message);
        // Failure is only logged, and callers get an empty list so they can continue without
        // drills.
        handler.onSuccess(Collections.<IsDrill>emptyList());
      }
    });
  }

  protected void synchronizeDrills(final Handler<Iterable<IsDrill>> handler) {
    realmBundles.head(Bundle.Type.Drills.toId(), new DrillSynchronizationHandler(realmDrills, retrofitDrills, handler));
  }

  /**
   * Resolves drill references during synchronization: series are indexed by id as a string, so id
   * 7 is looked up as "7", and skills are indexed by name.
   */
  private static final class RealmDrillRelationships implements RetrofitDrillServiceFacade.DrillRelationships {

    private final Map<String, IsSeries> seriesMap;
    private final Map<String, IsSkill> skillsMap;

    public RealmDrillRelationships(Iterable<IsSeries> seriesList, Iterable<IsSkill> skillsList) {
      seriesMap = Maps.uniqueIndex(seriesList, new Function<IsSeries, String>() {
        @Override
        public String apply(IsSeries input) {
          return input.getId();
        }
      });
      skillsMap = Maps.uniqueIndex(skillsList, new Function<IsSkill, String>() {
        @Override
        public String apply(IsSkill input) {
          return input.getName();
        }
      });
    }

    @Override
    public SeriesProxy getSeries(Long id) {
      // The cast requires the stored series to be SeriesProxy instances; the same holds for skills
      // and SkillProxy.
      return (SeriesProxy) seriesMap.get(String.valueOf(id));
    }

    @Override
    public SkillProxy getSkill(String name) {
      return (SkillProxy) skillsMap.get(name);
    }
  }

  /**
   * Takes the stored bundle head, turns it into a starting version for the remote fetch, and hands
   * the fetched drills to Realm.
   */
  private static final class DrillSynchronizationHandler extends AbstractFallbackHandler<String> {

    private final RealmDrillServiceFacade realmDrills;
    private final RetrofitDrillServiceFacade retrofitDrills;
    private final Handler<Iterable<IsDrill>> successHandler;

    public DrillSynchronizationHandler(RealmDrillServiceFacade realmDrills,
                                       RetrofitDrillServiceFacade retrofitDrills,
                                       Handler<Iterable<IsDrill>> successHandler) {
      super(successHandler);
      this.successHandler = successHandler;
      this.realmDrills = realmDrills;
      this.retrofitDrills = retrofitDrills;
    }

    @Override
    public void onSuccess(String result) {
      final Long from;
      // With no stored bundle the fetch starts at 0, which fetches everything; a head of "42"
      // starts at 42.
      if (result == null) {
        from = 0L;
      } else {
        // A non-numeric head makes tryParse return null, which listFrom takes as 0.
        from = Longs.tryParse(result);
      }
      retrofitDrills.listFrom(from, new AbstractFallbackHandler<Iterable<IsDrill>>(successHandler) {
        @Override
        public void onSuccess(Iterable<IsDrill> result) {
          // The Realm synchronize outcome goes to successHandler, which in synchronizeApiDrills
          // logs the count and clears the relationships.
          realmDrills.synchronize(result, successHandler);
        }
      });
    }
  }
}
