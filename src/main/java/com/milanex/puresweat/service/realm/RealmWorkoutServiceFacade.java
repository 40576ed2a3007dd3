/*
 * Serves workouts from the default Realm: get, head and list read stored WorkoutProxy rows, lookup
 * returns the highest-version workout for a length, level, partner and skills key or generates and
 * inserts one, and synchronize writes incoming series into stored workouts. Each public method
 * opens its own Realm in try-with-resources and answers through the caller's handler, turning any
 * RuntimeException into a logged onFailure(-1, message). The nested predicates and comparator
 * decide which workouts and series take part in synchronize and in what order the series are kept.
 */
package com.milanex.puresweat.service.realm;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.IsWorkout;
import com.milanex.puresweat.model.IsWorkoutParameters;
import com.milanex.puresweat.model.Length;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;
import com.milanex.puresweat.service.AbstractReadOnlyServiceFacade;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.generator.WorkoutGenerator;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.SeriesProxy;
import com.milanex.puresweat.service.model.WorkoutProxy;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import timber.log.Timber;

/**
 * A Realm-based read-only service facade for {@link WorkoutProxy} instances.
 *
 * Lookups return the newest stored workout matching the given parameters, generating and storing one with a
 * {@link WorkoutGenerator} when no stored workout matches.
 */
public final class RealmWorkoutServiceFacade extends AbstractReadOnlyServiceFacade<WorkoutProxy> {

    @Override
    public void get(final String workoutId, final ApplicationServiceFacade.Handler<WorkoutProxy> handler) {
        // Rows are matched by id and sorted by "ended" descending, so if several share an id the
        // latest-ended one wins. The handler runs inside the transaction while the realm is open
        // and gets the managed object, not a copyFromRealm copy as in lookup.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                final RealmResults<WorkoutProxy> workouts = realm
                        .where(WorkoutProxy.class)
                        .equalTo("id", workoutId)
                        .sort("ended", Sort.DESCENDING).findAll();

                if (workouts.isEmpty())
                    handler.onFailure(404, "Not Found");
                else
                    handler.onSuccess(workouts.get(0));
            });
        } catch (final RuntimeException e) {
            // Exceptions thrown inside the transaction, including from the handler, end up here
            // and are reported with code -1.
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    /**
     * Reuses get and reports only the version as text, e.g. version 3 becomes "3"; only onSuccess
     * is overridden, so failures go to AbstractFallbackHandler built around headHandler.
     */
    @Override
    public void head(final String workoutId, final ApplicationServiceFacade.Handler<String> headHandler) {
        get(workoutId, new AbstractFallbackHandler<WorkoutProxy>(headHandler) {
            @Override
            public void onSuccess(final WorkoutProxy workout) {
                headHandler.onSuccess(String.valueOf(workout.getVersion()));
            }
        });
    }

    @Override
    public void list(final ApplicationServiceFacade.Handler<Iterable<WorkoutProxy>> listHandler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                final RealmResults<WorkoutProxy> workouts = realm.where(WorkoutProxy.class).findAll();
                // The live RealmResults of every workout are handed over uncopied while the
                // transaction is still open.
                listHandler.onSuccess(workouts);
            });
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            listHandler.onFailure(-1, e.getMessage());
        }
    }

    public void lookup(final IsWorkoutParameters parameters, final ApplicationServiceFacade.Handler<WorkoutProxy> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                final Length length = parameters.getLength();
                final Level level = parameters.getLevel();
                final Partner partner = parameters.getPartner();

                // A null length, level or partner throws IllegalArgumentException, a
                // RuntimeException, so the caller receives onFailure(-1, ...) rather than an
                // exception.
                Preconditions.checkArgument(length != null);
                Preconditions.checkArgument(level != null);
                Preconditions.checkArgument(partner != null);

                // All four keys must match exactly; sorting by version descending makes first()
                // the highest version.
                final RealmResults<WorkoutProxy> workouts = realm.where(WorkoutProxy.class)
                        .equalTo("length", length.getDuration())
                        .equalTo("level", level.toApiString())
                        .equalTo("partner", partner.toApiValue())
                        .equalTo("skillsKey", WorkoutProxy.skillsKey(parameters))
                        .sort("version", Sort.DESCENDING).findAll();

                if (workouts.isEmpty()) {
                    // The generator gets the transaction realm r and the same four key values used
                    // by the query.
                    final WorkoutProxy generatedWorkout = new WorkoutGenerator(r,
                            length.getDuration(), level.toApiString(),
                            partner.toApiValue(),
                            WorkoutProxy.skillsKey(parameters)).build();
                    realm.insert(generatedWorkout);

                    // Re-query the inserted workout and hand out a detached copy of it.
                    final WorkoutProxy workout = realm.where(WorkoutProxy.class)
                            .equalTo("id", generatedWorkout.getId())
                            .findFirst();
                    // findFirst yields null when no row has the generated id, which is reported as
                    // 404.
                    if (workout != null)
                        handler.onSuccess(realm.copyFromRealm(workout));
                    else
                        handler.onFailure(404, "No Workout Found");
                } else {
                    // The results are non-empty here; copyFromRealm gives a detached copy that
                    // outlives the realm closed by try-with-resources.
                    final WorkoutProxy workout = workouts.first();
                    handler.onSuccess(workout == null ? null : realm.copyFromRealm(workout));
                }
            });
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    /**
     * With an empty deltaSeries, steps 1 to 3 are skipped and the stored workouts are returned
     * unchanged as detached copies.
     */
    public void synchronize(final Iterable<IsSeries> deltaSeries,
                            final ApplicationServiceFacade.Handler<Iterable<IsWorkout>> synchronizeHandler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (!Iterables.isEmpty(deltaSeries)) {
                // Step 1 - Find workouts without series or with series among the deltas
                final Iterable<WorkoutProxy> workouts = Iterables.filter(
                    realm.where(WorkoutProxy.class).findAll(),
                    new WorkoutPredicate(deltaSeries)
                );

                // Step 2 - Sync delta series to workouts
                final List<WorkoutProxy> workoutProxies = Lists.newArrayList();
                for (final WorkoutProxy workout : workouts) {
                    // The TreeSet both orders by numeric id and drops entries the comparator calls
                    // equal, so two deltas with id "7" leave one, and all ids that fail to parse
                    // collapse to a single entry.
                    TreeSet<SeriesProxy> series = Sets.newTreeSet(new SeriesComparator());
                    final Iterable<IsSeries> matchingSeries = Iterables.filter(deltaSeries, new SeriesPredicate(workout));
                    // A detached copy is edited because the managed workout is read outside any
                    // transaction here; its series list is replaced by the matching deltas, not
                    // merged with its current series.
                    final WorkoutProxy copy = realm.copyFromRealm(workout);
                    // The cast runs lazily during addAll; a delta that is not a SeriesProxy throws
                    // ClassCastException, reported as onFailure(-1, ...).
                    Iterables.addAll(series, Iterables.transform(matchingSeries, SeriesProxy.class::cast));
                    copy.setSeriesList(Lists.newArrayList(series));
                    workoutProxies.add(copy);
                }

                // Step 3 - Batch sync workouts
                for (int idx = 0, size = workoutProxies.size(), batchSize = 100; idx < size; idx += batchSize) {
                    // Batches of 100 are cut by skip and limit, e.g. 250 workouts give batches
                    // starting at 0, 100 and 200 with sizes 100, 100 and 50.
                    final Iterable<WorkoutProxy> batch = Iterables.limit(Iterables.skip(workoutProxies, idx), batchSize);
                    // Written before step 4 reads them back; an open transaction is joined.
                    if (realm.isInTransaction()) {
                        synchronizeAsync(realm, batch);
                    } else {
                        realm.executeTransaction((Realm r) -> synchronizeAsync(r, batch));
                    }
                }
            }

            // Step 4 - Return synchronized workouts
            final RealmResults<WorkoutProxy> workouts = realm.where(WorkoutProxy.class).findAll();
            // newArrayList forces the lazy transform while the realm is open, so every workout is
            // copied out before the handler sees it.
            Iterable<IsWorkout> synchronizedWorkouts = Lists.newArrayList(Iterables.transform(workouts, realm::copyFromRealm));
            synchronizeHandler.onSuccess(synchronizedWorkouts);
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            synchronizeHandler.onFailure(-1, e.getMessage());
        }
    }

    /**
     * Runs synchronously on the given realm and must be called inside a transaction; each workout
     * is inserted or updates its stored row.
     */
    protected void synchronizeAsync(final Realm realm, Iterable<WorkoutProxy> batch){
        for (final WorkoutProxy workout : batch) {
            realm.insertOrUpdate(workout);
        }
    }

    /**
     * Ids that Ints.tryParse cannot read become null and sort first, and the rest sort
     * numerically, e.g. "x", "2", "10" rather than the text order "10", "2", "x".
     */
    private static final class SeriesComparator implements Comparator<IsSeries> {
        private final Ordering<Integer> ordering = Ordering.natural().nullsFirst();

        @Override
        public int compare(final IsSeries s1, final IsSeries s2) {
            final Integer id1 = Ints.tryParse(s1.getId());
            final Integer id2 = Ints.tryParse(s2.getId());
            return ordering.compare(id1, id2);
        }
    }

    /**
     * Captures the workout's applicable series durations, level, partner and skills key once, so
     * each series test compares against fixed values.
     */
    private static final class SeriesPredicate implements Predicate<IsSeries> {
        private final List<Integer> seriesDurations;
        private final Level level;
        private final Partner partner;
        private final String skillsKey;

        public SeriesPredicate(final WorkoutProxy workout) {
            seriesDurations = Lists.newArrayList(workout.getLength().getApplicableSeries());
            level = workout.getLevel();
            partner = workout.getPartner();
            skillsKey = workout.getSkillsKey();
        }

        @Override
        public boolean apply(final IsSeries techniqueFromSeries) {
            boolean matches = false;
            final String key = techniqueFromSeries.getName();
            if (!Strings.isNullOrEmpty(key)) {
                // The duration is the text after the last '-', e.g. "push-30" gives 30; with no
                // '-' the whole name is parsed, and an unparseable suffix gives null, which equals
                // no listed duration.
                final String durationString = key.substring(key.lastIndexOf('-') + 1, key.length());
                final Integer duration = Ints.tryParse(durationString);
                final Optional<Integer> seriesDuration = Iterables.tryFind(seriesDurations, new Predicate<Integer>() {
                    @Override
                    public boolean apply(Integer input) {
                        return input.equals(duration);
                    }
                });
                // A Single-partner series matches whatever partner the workout has, while any
                // other series must also equal the workout's partner; the skill check is a
                // substring test on the skills key.
                if (techniqueFromSeries.getPartner() == Partner.Single)
                    matches = seriesDuration.isPresent()
                            && skillsKey.contains(techniqueFromSeries.getSkillId())
                            && techniqueFromSeries.getLevel() == level;
                else
                    matches = seriesDuration.isPresent()
                            && skillsKey.contains(techniqueFromSeries.getSkillId())
                            && techniqueFromSeries.getLevel() == level
                            && techniqueFromSeries.getPartner() == partner;
            }
            return matches;
        }
    }

    private static final class WorkoutPredicate implements Predicate<IsWorkout> {
        private final Set<IsSeries> deltas;

        public WorkoutPredicate(final Iterable<IsSeries> deltas) {
            // Deltas are copied into a HashSet once, so membership relies on the series' equals
            // and hashCode.
            this.deltas = Sets.newHashSet(deltas);
        }

        @Override
        public boolean apply(final IsWorkout workout) {
            // A workout qualifies when it has no series yet, or shares at least one equal series
            // with the deltas.
            return Sets.newHashSet(workout.getSeries()).isEmpty()
                    || !Sets.intersection(deltas, Sets.newHashSet(workout.getSeries())).isEmpty();
        }
    }
}
