/*
 * Reads series records from the default Realm and reconciles them against an incoming list of
 * series. The public methods use the same shape as the other Realm facades: join an open
 * transaction or start one, and report any RuntimeException as failure -1. head is not supported.
 * synchronize records a new Bundle and then goes through the incoming series. Active new ones are
 * inserted, active changed ones are updated, and inactive stored ones are deleted; only these
 * touched series are passed to the handler. Skill IDs are first mapped through a fixed table, so
 * stored and compared values use the local IDs.
 */
package com.milanex.puresweat.service.realm;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.service.AbstractReadOnlyServiceFacade;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.model.SeriesProxy;

import io.realm.Realm;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public final class RealmSeriesServiceFacade extends AbstractReadOnlyServiceFacade<IsSeries> {

    @Override
    public void get(final String id, final ApplicationServiceFacade.Handler<IsSeries> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                get(realm, id, handler);
            } else {
                // Same nesting rule as for messages: an open transaction is joined because
                // starting another would throw.
                realm.executeTransaction(inTransactionRealm -> get(realm, id, handler));
            }
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void head(final String id, final ApplicationServiceFacade.Handler<String> handler) {
        // head is not supported for series, so every call fails with 501 without touching the
        // Realm.
        handler.onFailure(501, "Not Implemented");
    }

    @Override
    public void list(final ApplicationServiceFacade.Handler<Iterable<IsSeries>> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                list(realm, handler);
            } else {
                realm.executeTransaction(inTransactionRealm -> list(realm, handler));
            }
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    /**
     * All writes, the bundle included, run in one transaction, so an exception partway through
     * rolls the whole sync back.
     */
    public void synchronize(final Iterable<IsSeries> series,
                            final ApplicationServiceFacade.Handler<Iterable<IsSeries>> handler) {

        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                synchronize(realm, series, handler);
            } else {
                realm.executeTransaction(inTransactionRealm -> synchronize(realm, series, handler));
            }
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    /**
     * Gets the series with the specified ID.
     *
     * <p>Must be called within a Realm transaction.</p>
     */
    protected void get(final Realm realm, final String id,
                       final ApplicationServiceFacade.Handler<IsSeries> handler) {
        final SeriesProxy series = realm.where(SeriesProxy.class).equalTo("id", id).findFirst();
        // An unknown id is reported as onSuccess(null), not as a failure; a found record is
        // returned as a detached copy.
        handler.onSuccess(series == null ? null : realm.copyFromRealm(series));
    }

    /**
     * Gets the complete list of series.
     *
     * <p>Must be called within a Realm transaction.</p>
     */
    protected void list(final Realm realm,
                        final ApplicationServiceFacade.Handler<Iterable<IsSeries>> handler) {
        // transform is lazy, so each record is copied only when the returned Iterable is iterated.
        handler.onSuccess(Iterables.transform(realm.where(SeriesProxy.class).findAll(),
                realm::copyFromRealm));
    }

    /**
     * Records a new series bundle, inserts new active series, updates changed ones and
     * deletes inactive ones. The handler receives the series that were touched.
     *
     * <p>Must be called within a Realm transaction.</p>
     */
    private void synchronize(final Realm realm, final Iterable<IsSeries> series,
                             final ApplicationServiceFacade.Handler<Iterable<IsSeries>> handler) {

        // uniqueIndex throws if two stored series share an id, and that aborts the sync as a -1
        // failure.
        final Map<String, SeriesProxy> existingSeries = Maps.uniqueIndex(
                realm.where(SeriesProxy.class).findAll(), SeriesProxy::getId);

        // Because this is a hash set, the handler receives the touched series in no fixed order,
        // and duplicates are removed according to IsSeries equality.
        final Set<IsSeries> process = Sets.newHashSet();
        final Bundle bundle = new Bundle();
        // The version is the current time in epoch milliseconds, and the id joins the type ID and
        // that version with an underscore.
        bundle.setVersion(new Date().getTime());
        bundle.setType(Bundle.Type.Series.toId());
        bundle.setId(bundle.getType() + "_" + bundle.getVersion());
        bundle.setUri("v4");
        // The bundle is written even when no series end up changing.
        realm.insert(bundle);

        for (final IsSeries current : series) {
            // For example, incoming "midpost" becomes "mid_post_moves". A skill ID missing from
            // the table, or mapped to an empty value, keeps its incoming value.
            final String transliteratedId = SkillProxiesHolder.transliterations.get(current.getSkillId());
            final String skillId = Strings.isNullOrEmpty(transliteratedId) ? current.getSkillId() :
                    transliteratedId;

            final SeriesProxy proxy = existingSeries.get(current.getId());

            if (current.getActive()) {
                if (proxy == null) {
                    final SeriesProxy entry = SeriesProxy.from(current, skillId);
                    realm.insert(entry);
                    process.add(entry);
                } else if (needsUpdate(proxy, current, skillId)) {
                    // proxy is a managed object, so these setters write straight into the open
                    // transaction.
                    proxy.setSkillId(skillId);
                    proxy.setName(current.getName());
                    proxy.setLevel(current.getLevel());
                    proxy.setPartner(current.getPartner());
                    realm.insertOrUpdate(proxy);
                    // A detached copy is reported so the handler can read it after the Realm
                    // closes.
                    process.add(realm.copyFromRealm(proxy));
                }
            } else if (proxy != null) {
                // The copy must be taken before deleteFromRealm, because the managed object
                // becomes invalid once it is deleted.
                process.add(realm.copyFromRealm(proxy));
                proxy.deleteFromRealm();
            }
        }

        handler.onSuccess(process);
    }

    private boolean needsUpdate(final IsSeries left, final IsSeries right, final String skillId) {
        // The stored skill ID is compared with the mapped one, not the incoming one. A null stored
        // name counts as empty, so it matches an incoming empty name. Level and partner are
        // compared with !=.
        return !Strings.nullToEmpty(left.getSkillId()).equals(skillId) ||
               !Strings.nullToEmpty(left.getName()).equals(right.getName()) ||
               left.getLevel() != right.getLevel() ||
               left.getPartner() != right.getPartner();
    }

    /** Maps incoming skill IDs to the IDs stored locally. */
    private static final class SkillProxiesHolder {
        /**
         * Keys are incoming skill IDs and values are local ones. The nested holder class is
         * initialized on first access, so the map is built when synchronize first uses it.
         */
        static final ImmutableMap<String, String> transliterations = new ImmutableMap.Builder<String,
                String>()
                .put("midpost", "mid_post_moves")
                .put("midrange", "mid_range_moves")
                .put("finishing", "finishing_moves")
                .build();
    }
}
