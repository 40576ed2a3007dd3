/*
 * Builds, reads, updates and synchronizes workout result records through Realm-backed facades, and
 * picks the series that make up a new workout. Creating a workout result first selects series with
 * findSeriesForWorkout, looks up their drills, then stores a result stamped with the user id from
 * the token provider. Reads are posted to thread() and hand the facade's answer to the caller's
 * handler. Syncing reduces a result to drill runs, stores them as an unpushed summary and
 * schedules background jobs. Each facade call is wrapped in an AbstractFallbackHandler built on
 * the caller's handler, and only onSuccess is overridden here.
 */
package com.milanex.puresweat.service;

import android.os.SystemClock;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsSkillResult;
import com.milanex.puresweat.model.IsWorkout;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.model.Length;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;
import com.milanex.puresweat.service.jobs.FirstWorkoutJobCreator;
import com.milanex.puresweat.service.jobs.WorkoutResultJobCreator;
import com.milanex.puresweat.service.jobs.WorkoutTotalJobCreator;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.service.model.DrillRunProxy;
import com.milanex.puresweat.service.model.SkillResult;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.model.WorkoutProxy;
import com.milanex.puresweat.service.model.WorkoutResult;
import com.milanex.puresweat.service.model.WorkoutSummary;
import com.milanex.puresweat.service.realm.RealmDrillServiceFacade;
import com.milanex.puresweat.service.realm.RealmSkillResultServiceFacade;
import com.milanex.puresweat.service.realm.RealmWorkoutResultServiceFacade;
import com.milanex.puresweat.service.realm.RealmWorkoutSummaryServiceFacade;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.inject.Provider;

import timber.log.Timber;

final class WorkoutUpdateStrategyImpl extends AbstractReadOnlyServiceFacade<IsWorkoutResults> implements WorkoutUpdateStrategy {
    private final RealmDrillServiceFacade realmDrills;
    private final RealmSkillResultServiceFacade realmSkillResults;
    private final RealmWorkoutResultServiceFacade realmWorkoutResults;
    final RealmWorkoutSummaryServiceFacade realmWorkoutSummaries;
    private final Provider<Token> tokenProvider;

    public WorkoutUpdateStrategyImpl(RealmDrillServiceFacade realmDrills, RealmSkillResultServiceFacade realmSkillResults, RealmWorkoutResultServiceFacade realmWorkoutResults, RealmWorkoutSummaryServiceFacade realmWorkoutSummaries, Provider<Token> tokenProvider) {
        this.realmDrills = realmDrills;
        this.realmSkillResults = realmSkillResults;
        this.realmWorkoutResults = realmWorkoutResults;
        this.realmWorkoutSummaries = realmWorkoutSummaries;
        this.tokenProvider = tokenProvider;
    }

    @Override
    public void createSkillResults(IsWorkoutResults workoutResults, IsDrill drill, final Handler<IsSkillResult> createHandler) {
        final SkillResult skillResult = new SkillResult();

        // Rank is the index of the first listed drill whose name equals this drill's name, or -1
        // if none matches. For drills [A, B, C] and drill B it is 1; with duplicate names the
        // first match wins.
        int rank = Iterables.indexOf(Lists.newArrayList(workoutResults.getDrills()), listed -> drill.getName().equals(listed.getName()));

        // The id is the wall-clock time in milliseconds at creation, not a value from a counter.
        skillResult.setId(System.currentTimeMillis());
        // The drill must be a DrillProxy, or this cast throws ClassCastException before anything
        // is stored.
        skillResult.setDrill((DrillProxy) drill);
        skillResult.setSkill(((DrillProxy) drill).getSkillProxy());
        skillResult.setStarted(new Date());
        skillResult.setRank(rank);
        skillResult.setCompleted(false);
        skillResult.setSkipped(false);

        realmSkillResults.create(skillResult, new AbstractFallbackHandler<SkillResult>(createHandler) {
            @Override
            public void onSuccess(SkillResult created) {
                createHandler.onSuccess(created);
            }
        });
    }

    @Override
    public void createWorkoutResults(final IsWorkout workout, final Handler<IsWorkoutResults> createHandler) {
        final Iterable<IsSeries> series = findSeriesForWorkout(workout);
        // With no matching series the caller gets a 404 failure and no drill lookup or Realm write
        // happens.
        if (Iterables.isEmpty(series)) {
            createHandler.onFailure(404, "No Series Found");
        } else {
            realmDrills.lookup(series, new AbstractFallbackHandler<Iterable<DrillProxy>>(createHandler) {
                @Override
                public void onSuccess(Iterable<DrillProxy> drills) {
                    WorkoutResult created = new WorkoutResult();
                    created.setId(UUID.randomUUID().toString());
                    created.setDrillList(Lists.newArrayList(drills));
                    created.setWorkout((WorkoutProxy) workout);
                    created.setStarted(new Date());
                    // The token provider is read only after the drill lookup succeeds, so the user
                    // id is the one current at save time.
                    created.setUserId(tokenProvider.get().getUserId());

                    realmWorkoutResults.create(created, new AbstractFallbackHandler<WorkoutResult>(createHandler) {
                        @Override
                        public void onSuccess(WorkoutResult saved) {
                            // The caller receives the object built above, not the instance the
                            // facade passed back as saved.
                            createHandler.onSuccess(created);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void get(final String id, final Handler<IsWorkoutResults> handler) {
        // The Realm read runs inside the posted task, on whatever thread() schedules it, not on
        // the caller's thread.
        thread().post(() -> realmWorkoutResults.get(id, new AbstractFallbackHandler<WorkoutResult>(handler) {
            @Override
            public void onSuccess(WorkoutResult workoutResult) {
                handler.onSuccess(workoutResult);
            }
        }));
    }

    @Override
    public void head(final String id, final Handler<String> handler) {
        thread().post(() -> realmWorkoutResults.head(id, new AbstractFallbackHandler<String>(handler) {
            @Override
            public void onSuccess(String workoutResult) {
                handler.onSuccess(workoutResult);
            }
        }));
    }

    @Override
    public void list(final Handler<Iterable<IsWorkoutResults>> handler) {
        thread().post(() -> realmWorkoutResults.list(new AbstractFallbackHandler<Iterable<WorkoutResult>>(handler) {
            @Override
            public void onSuccess(Iterable<WorkoutResult> input) {
                // The identity transform only widens Iterable<WorkoutResult> to
                // Iterable<IsWorkoutResults>; it is a lazy view, not a copy.
                handler.onSuccess(Iterables.transform(input, from -> from));
            }
        }));
    }

    @Override
    public void page(final int page, final int pageSize, final Handler<Iterable<IsWorkoutResults>> handler) {
        thread().post(() -> realmWorkoutResults.page(page, pageSize, new AbstractFallbackHandler<Iterable<WorkoutResult>>(handler) {
            @Override
            public void onSuccess(Iterable<WorkoutResult> input) {
                handler.onSuccess(Iterables.transform(input, from -> from));
            }
        }));
    }

    @Override
    public void syncWorkoutResults(final Handler<Iterable<IsWorkoutResults>> handler) {
        // Finds every stored workout result that has no summary yet, syncs each one without
        // scheduling the first-workout and total jobs, and reports the unsynced set to the caller.
        thread().post(() -> realmWorkoutResults.list(new AbstractFallbackHandler<Iterable<WorkoutResult>>(handler) {
            @Override
            public void onSuccess(Iterable<WorkoutResult> input) {
                realmWorkoutSummaries.list(new AbstractFallbackHandler<Iterable<WorkoutSummary>>(handler) {
                    @Override
                    public void onSuccess(Iterable<WorkoutSummary> workoutSummaries) {
                        // uniqueIndex throws IllegalArgumentException if two summaries share a
                        // workout result id, so that case ends this callback with an exception
                        // instead of a result.
                        Map<String, WorkoutSummary> summaryMap = Maps.uniqueIndex(workoutSummaries, WorkoutSummary::getWorkoutResultId);
                        // filtered is a lazy view over the fixed summaryMap, so the loop below and
                        // the list given to the handler both see the same set of results.
                        Iterable<WorkoutResult> filtered = Iterables.filter(input, workoutResult -> !summaryMap.containsKey(workoutResult.getId()));

                        for (WorkoutResult workoutResult : filtered) {
                            // The outcome of each per-result sync only goes to a logging handler;
                            // the caller's handler is not told if one of them fails.
                            syncWorkoutResults(workoutResult, false, new AbstractLoggingHandler<IsWorkoutResults>() {
                            });
                        }

                        handler.onSuccess(Iterables.transform(filtered, from -> from));
                    }
                });
            }
        }));
    }

    @Override
    public void syncWorkoutResults(final IsWorkoutResults workoutResults, final Handler<IsWorkoutResults> syncHandler) {
        // A single result synced through the public method always schedules the first-workout and
        // total jobs as well.
        syncWorkoutResults(workoutResults, true, syncHandler);
    }

    protected void syncWorkoutResults(final IsWorkoutResults workoutResults, final boolean scheduleJob, final Handler<IsWorkoutResults> syncHandler) {
        final WorkoutSummary workoutSummary = new WorkoutSummary();
        final WorkoutResultSyncProcessor syncProcessor = new WorkoutResultSyncProcessor(tokenProvider);
        // If reduction yields no drill runs, the caller gets failure -1 and no summary is created.
        List<DrillRunProxy> runs = syncProcessor.reduce(workoutResults);

        if (runs.isEmpty()) {
            syncHandler.onFailure(-1, "No Results to push");
        } else {
            final String workoutResultId = workoutResults.getId();
            workoutSummary.setId(UUID.randomUUID().toString());
            workoutSummary.setPushed(false);
            workoutSummary.setWorkoutResultId(workoutResultId);
            // The summary starts unpushed and holds the reduced runs; it is linked to its workout
            // result by id, which is what the bulk sync uses to skip results already summarized.
            workoutSummary.setDrills(runs);
            workoutSummary.setUserId(tokenProvider.get().getUserId());

            Timber.d("Synchronizing workout result %s", workoutResultId);

            realmWorkoutSummaries.create(workoutSummary, new AbstractFallbackHandler<WorkoutSummary>(syncHandler) {
                @Override
                public void onSuccess(WorkoutSummary workoutSummary) {
                    // Only the single-result path sets scheduleJob, while the result job below is
                    // scheduled on every successful create, using the summary as saved.
                    if (scheduleJob) {
                        FirstWorkoutJobCreator.schedule();
                        WorkoutTotalJobCreator.schedule();
                    }

                    WorkoutResultJobCreator.schedule(workoutSummary);

                    // The handler is given the workout results that were passed in, not the
                    // summary.
                    syncHandler.onSuccess(workoutResults);
                }
            });
        }
    }

    @Override
    public void updateWorkoutResults(final IsWorkoutResults workoutResults, final IsSkillResult skillResult, final Handler<IsWorkoutResults> updateHandler) {
        // Copies every field into a fresh SkillResult so the facade receives its concrete type;
        // the drill must be a DrillProxy or the cast throws.
        final SkillResult toUpdate = new SkillResult();

        toUpdate.setId(skillResult.getId());
        toUpdate.setDrill((DrillProxy) skillResult.getDrill());
        toUpdate.setSkill(((DrillProxy) skillResult.getDrill()).getSkillProxy());
        toUpdate.setStarted(skillResult.getStarted());
        toUpdate.setEnded(skillResult.getEnded());
        toUpdate.setRank(skillResult.getRank());
        toUpdate.setCompleted(skillResult.isCompleted());
        toUpdate.setSkipped(skillResult.isSkipped());

        realmWorkoutResults.update(toUpdate, workoutResults, new AbstractFallbackHandler<WorkoutResult>(updateHandler) {
            @Override
            public void onSuccess(WorkoutResult workoutResult) {
                updateHandler.onSuccess(workoutResult);
            }
        });
    }

    @Override
    public void updateWorkoutResults(final IsWorkoutResults workoutResults, final int position, final boolean skipped, final Handler<IsWorkoutResults> updateHandler) {
        final SkillResult toUpdate = new SkillResult();

        // position must be a valid index into getDrills(), or an ArrayIndexOutOfBoundsException is
        // thrown before the update.
        IsDrill drillToUpdate = workoutResults.getDrills()[position];
        final Date now = new Date();

        toUpdate.setId(System.currentTimeMillis());
        toUpdate.setDrill((DrillProxy) drillToUpdate);
        toUpdate.setSkill(((DrillProxy) drillToUpdate).getSkillProxy());
        toUpdate.setStarted(now);
        // Start and end share one timestamp, so this records a zero-length attempt that is never
        // completed, with rank equal to its position and the given skipped flag.
        toUpdate.setEnded(now);
        toUpdate.setRank(position);
        toUpdate.setCompleted(false);
        toUpdate.setSkipped(skipped);

        realmWorkoutResults.update(toUpdate, workoutResults, new AbstractFallbackHandler<WorkoutResult>(updateHandler) {
            @Override
            public void onSuccess(WorkoutResult workoutResult) {
                updateHandler.onSuccess(workoutResult);
            }
        });
    }

    /**
     * Returns an empty list when the workout has no series. A Quick workout that has series ending
     * in "15" gets only the one with the lowest count. Any other case takes a per-skill number of
     * lowest-count series from a pool that depends on length and skill count.
     */
    private Iterable<IsSeries> findSeriesForWorkout(final IsWorkout workout) {
        List<IsSeries> all = Lists.newArrayList(workout.getSeries());
        List<IsSeries> series = Lists.newArrayList();
        if (!all.isEmpty()) {
            // Series are ordered by count ascending. Null counts sort first inside
            // SeriesComparator, and null series elements sort last.
            Ordering<IsSeries> ordering = Ordering.from(new SeriesComparator()).nullsLast();
            List<IsSeries> quickSeries = Lists.newArrayList(Iterables.filter(all, isSeries -> isSeries.getName().endsWith("15")));
            // The "15" series remain the pool whenever a branch below does not replace it. For
            // example, Short with one skill takes 2 of them per skill, and Long with two skills
            // takes 2 per skill.
            Iterable<IsSeries> specific = quickSeries;
            // A Quick workout without any "15" series falls through to the else branch, where it
            // is handled by the final length branch.
            if (workout.getLength() == Length.Quick && !quickSeries.isEmpty()) {
                series.add(ordering.min(specific));
            } else {
                // This counts entries in getSkills(), so a skill listed twice counts twice and
                // gets its own picks each time.
                int skillOccurrences = workout.getSkills().length;
                int drillsPerSkill;
                // Series pool and number of series per skill depend on the workout length and skill count
                if (workout.getLength() == Length.Short) {
                    // Short with 3 skills draws 1 per skill from series ending in "10". Short with
                    // 2 skills draws 1 per skill from the "15" pool.
                    if (skillOccurrences == 3) {
                        specific = Iterables.filter(all, isSeries -> isSeries.getName().endsWith("10"));
                    }
                    drillsPerSkill = skillOccurrences == 1 ? 2 : 1;
                } else if (workout.getLength() == Length.Medium) {
                    if (skillOccurrences == 2) {
                        specific = Iterables.filter(all, isSeries -> isSeries.getName().endsWith("20"));
                    }
                    drillsPerSkill = skillOccurrences == 1 ? 3 : 1;
                } else {
                    // Every length other than Short and Medium lands here. Any skill count except
                    // 2 switches to the "20" pool: 1 skill takes 3, and 3 or more skills take 1
                    // each.
                    if (skillOccurrences != 2) {
                        specific = Iterables.filter(all, isSeries -> isSeries.getName().endsWith("20"));
                    }
                    if (skillOccurrences == 1) {
                        drillsPerSkill = 3;
                    } else if (skillOccurrences == 2) {
                        drillsPerSkill = 2;
                    } else {
                        drillsPerSkill = 1;
                    }
                }

                for (final IsSkill skill : workout.getSkills()) {
                    List<IsSeries> skillSeries = Lists.newArrayList(
                            Iterables.filter(specific, isSeries -> isSeries.getSkillId().equals(skill.getName())));
                    // Shuffling first means that, among series with equal counts, the ones taken
                    // are not fixed by list order and can vary between calls.
                    Collections.shuffle(skillSeries, new Random(SystemClock.uptimeMillis()));
                    // If a skill has fewer matching series than drillsPerSkill, all of them are
                    // taken; if it has none, that skill adds nothing. Results are appended in
                    // skill order.
                    series.addAll(ordering.leastOf(skillSeries, drillsPerSkill));
                }
            }
        }

        return series;
    }

    private class SeriesComparator implements Comparator<IsSeries> {

        /**
         * Compares only getCount values in natural order, with a null count sorting before any
         * number.
         */
        @Override
        public int compare(IsSeries o1, IsSeries o2) {
            return Ordering.natural().nullsFirst().compare(o1.getCount(), o2.getCount());
        }
    }
}
