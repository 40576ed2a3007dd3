/*
 * Keeps locally stored drills in a Realm database in step with incoming drill lists and answers
 * drill queries by id, by listing all drills or by series. Each public method opens the default
 * Realm, joins a transaction already running or starts one, and hands the work to a method that
 * takes that Realm. Results and errors go back through the caller's handler, and any
 * RuntimeException becomes a failure with code -1. A lookup also raises each series' usage count,
 * and each synchronize records a new drills bundle.
 */
package com.milanex.puresweat.service.realm;

import android.util.Log;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.service.AbstractReadOnlyServiceFacade;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.service.model.SeriesProxy;
import com.milanex.puresweat.service.model.SkillProxy;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public final class RealmDrillServiceFacade extends AbstractReadOnlyServiceFacade<DrillProxy> {

    /**
     * The handler runs while the Realm instance is still open, inside the transaction, so a
     * returned proxy is a live managed object only until this method returns.
     */
    @Override
    public void get(String id, ApplicationServiceFacade.Handler<DrillProxy> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                get(realm, id, handler);
            } else {
                realm.executeTransaction(inTransactionRealm -> get(realm, id, handler));
            }
        } catch (RuntimeException exception) {
            Timber.wtf("Failed get in drill: %s", exception.getMessage());
            handler.onFailure(-1, exception.getMessage());
        }
    }

    /**
     * The RealmResults are passed to the handler before try-with-resources closes the instance, so
     * the handler should read them during the callback.
     */
    @Override
    public void list(ApplicationServiceFacade.Handler<Iterable<DrillProxy>> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(inTransactionRealm -> {
                RealmResults<DrillProxy> drills = realm.where(DrillProxy.class).findAll();
                handler.onSuccess(drills);
            });
        } catch (RuntimeException exception) {
            Timber.wtf("Failed list in drill: %s", exception.getMessage());
            handler.onFailure(-1, exception.getMessage());
        }
    }

    @Override
    public void delete(String id, ApplicationServiceFacade.Handler<String> handler) {
        // Not implemented
        handler.onFailure(-1, "Not implemented");
    }

    /**
     * Unlike delete, which reports -1, this reports HTTP 501 as its failure code.
     */
    @Override
    public void head(String id, ApplicationServiceFacade.Handler<String> handler) {
        // Not implemented
        handler.onFailure(HttpURLConnection.HTTP_NOT_IMPLEMENTED, "Not implemented");
    }

    public void synchronize(Iterable<IsDrill> drills, ApplicationServiceFacade.Handler<Iterable<IsDrill>> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                synchronize(realm, drills, handler);
            } else {
                realm.executeTransaction(inTransactionRealm -> synchronize(realm, drills, handler));
            }
        } catch (RuntimeException exception) {
            Timber.wtf("Failed synchronize in drill: %s", exception.getMessage());
            Log.e("Drill List!!!!", drills.toString());
            handler.onFailure(-1, exception.getMessage());
        }
    }

    /**
     * Any exception from the inner lookup, including a cast or an empty series, is caught here and
     * reported as failure -1.
     */
    public void lookup(Iterable<IsSeries> series, ApplicationServiceFacade.Handler<Iterable<DrillProxy>> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                lookup(realm, series, handler);
            } else {
                realm.executeTransaction(inTransactionRealm -> lookup(realm, series, handler));
            }
        } catch (RuntimeException exception) {
            Timber.wtf("Failed lookup in drill: %s", exception.getMessage());
            handler.onFailure(-1, exception.getMessage());
        }
    }

    /**
     * Matches on the id field and returns the first hit, or fails with HTTP 404 when no stored
     * drill has that id.
     */
    protected void get(Realm realm, String id, ApplicationServiceFacade.Handler<DrillProxy> handler) {
        RealmResults<DrillProxy> drills = realm.where(DrillProxy.class).equalTo("id", id).findAll();
        if (drills.isEmpty()) {
            handler.onFailure(HttpURLConnection.HTTP_NOT_FOUND, "Drill not found");
        } else {
            handler.onSuccess(drills.get(0));
        }
    }

    protected void lookup(Realm realm, Iterable<IsSeries> series, ApplicationServiceFacade.Handler<Iterable<DrillProxy>> handler) {
        RealmQuery<DrillProxy> query = realm.where(DrillProxy.class);
        // The first series seeds the query, and each later one is ORed on. Series A and B give
        // seriesId == A OR seriesId == B. An empty iterable makes Iterables.get throw.
        query.equalTo("seriesId", Iterables.get(series, 0).getId());
        for (IsSeries s : Iterables.skip(series, 1)) {
            query.or().equalTo("seriesId", s.getId());
        }
        RealmResults<DrillProxy> drills = query.findAll();

        if (drills.isEmpty()) {
            handler.onFailure(HttpURLConnection.HTTP_NOT_FOUND, "No Drills Found");
        } else {
            // Filter the results by skill; a drill linked to no stored skill matches none
            Iterable<DrillProxy> results = Iterables.filter(realm.copyFromRealm(drills), drill -> Iterables.any(series,
                    s -> drill.getSkillProxy() != null && drill.getSkillProxy().getName().equalsIgnoreCase(s.getSkillId())));

            // Usage counts rise only when at least one drill matched the series ids, even if the
            // skill filter later leaves nothing. Each series must be a SeriesProxy, or the cast
            // throws.
            for (IsSeries s : series) {
                SeriesProxy seriesProxy = (SeriesProxy) s;

                Integer seriesPreviousUsages = seriesProxy.getCount();
                // A count that was never set (null) becomes 1, and a count of 3 becomes 4.
                int newUsages = seriesPreviousUsages == null ? 1 : seriesPreviousUsages + 1;
                seriesProxy.setCount(newUsages);
                realm.insertOrUpdate(seriesProxy);
            }
            // Iterables.filter is lazy, so copying into a list here runs the skill test over the
            // detached copies before the handler sees them.
            handler.onSuccess(Lists.newArrayList(results));
        }
    }

    /**
     * Active drills are inserted when new and updated in place when stored, and inactive drills
     * are deleted if stored. The result lists only the inserted and updated drills.
     */
    private void synchronize(Realm realm, Iterable<IsDrill> drills, ApplicationServiceFacade.Handler<Iterable<IsDrill>> handler) {
        // The stored drills are indexed by id for lookup. A duplicate stored id makes
        // Maps.uniqueIndex throw, so the whole synchronize fails.
        Map<String, DrillProxy> persisted = Maps.uniqueIndex(realm.where(DrillProxy.class).findAll(), DrillProxy::getId);
        List<IsDrill> synchronizedDrills = Lists.newArrayList();

        // A new bundle is recorded on every call. Its id joins the type and the millisecond
        // version, so version 42 gives the id "<type>_42".
        Bundle bundle = new Bundle();
        bundle.setVersion(new Date().getTime());
        bundle.setType(Bundle.Type.Drills.toId());
        bundle.setId(bundle.getType() + "_" + bundle.getVersion());
        bundle.setUri("v4");
        realm.insert(bundle);

        for (IsDrill drill : drills) {
            DrillProxy found = persisted.get(drill.getId());
            if (drill.getActive()) {
                if (found == null) {
                    realm.insertOrUpdate((DrillProxy) drill);
                    synchronizedDrills.add(drill);
                } else {
                    // The incoming skill is resolved to the stored SkillProxy of the same name. If
                    // no stored skill has that name, the drill ends up with a null skill. The
                    // incoming drill must carry a skill, or getName throws.
                    SkillProxy skillProxy = realm.where(SkillProxy.class).equalTo("name", ((DrillProxy) drill).getSkillProxy().getName()).findFirst();
                    found.setName(drill.getName());
                    found.setDescription(drill.getDescription());
                    found.setDuration(drill.getDuration());
                    found.setEmphasisPoints(drill.getEmphasisPoints());
                    found.setSeriesId(((DrillProxy) drill).getSeriesId());
                    found.setSkillProxy(skillProxy);
                    found.setVideo(((DrillProxy) drill).getVideo());
                    found.setAudio(((DrillProxy) drill).getAudio());
                    found.setIntroStart(((DrillProxy) drill).getIntroStart());
                    found.setIntroEnd(((DrillProxy) drill).getIntroEnd());
                    realm.insertOrUpdate(found);
                    // The stored object, not the incoming one, is added, so callers get the
                    // managed copy.
                    synchronizedDrills.add(found);
                }
            } else {
                // An inactive drill that was never stored is skipped and is not reported.
                if (found != null) {
                    found.deleteFromRealm();
                }
            }
        }
        handler.onSuccess(synchronizedDrills);
    }
}
