/*
 * Runs a full synchronization as a chain of callbacks. Series are synchronized on the base's
 * single-thread executor, skills are listed from the local skill facade, series are listed again,
 * then drills and then workouts are synchronized, and finally workout results are synchronized.
 * Each step's success handler starts the next one. Each handler carries the caller's handler and
 * passes it to its AbstractFallbackHandler base. The caller is told of success once workouts are
 * synchronized, before results sync starts. When results sync returns a non-empty list, partial
 * scores are scheduled.
 */
package com.milanex.puresweat.service;

import com.google.common.collect.Iterables;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsWorkout;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;
import com.milanex.puresweat.service.realm.RealmSkillServiceFacade;

/**
 * Implementation for synchronizing from the backing api.
 */
final class ApiSynchronizeStrategyImpl extends AbstractThreadingServiceFacade implements ApiSynchronizeStrategy {

    /**
     * The five strategies and the skill facade are set once in the constructor and afterwards only
     * read by the inner handlers.
     */
    private final DrillSynchronizorStrategy drillSynchronizorStrategy;
    private final SeriesSynchronizorStrategy seriesSynchronizorStrategy;
    private final WorkoutSummarizorStrategy workoutSummarizorStrategy;
    private final WorkoutSynchronizorStrategy workoutSynchronizorStrategy;
    private final WorkoutUpdateStrategy workoutUpdateStrategy;

    private final RealmSkillServiceFacade realmSkills;

    /**
     * Creates a new strategy for API synchronization.
     * @param drillSynchronizorStrategy the drill synchronizor strategy implementation
     * @param seriesSynchronizorStrategy the series synchronizor strategy implementation
     * @param realmSkills the realm skill service facade instance
     * @param workoutSummarizorStrategy the workout summarizor strategy instance
     * @param workoutSynchronizorStrategy the workout synchronizor strategy instance
     * @param workoutUpdateStrategy the workout update strategy instance
     */

    public ApiSynchronizeStrategyImpl(final DrillSynchronizorStrategy drillSynchronizorStrategy, SeriesSynchronizorStrategy seriesSynchronizorStrategy, final RealmSkillServiceFacade realmSkills,
                                      final WorkoutSummarizorStrategy workoutSummarizorStrategy, final WorkoutSynchronizorStrategy workoutSynchronizorStrategy, final WorkoutUpdateStrategy workoutUpdateStrategy) {
        // Names the base's handler thread. synchronizeAll queues its first step through
        // executor(), whose single thread runs queued calls one after another, so overlapping
        // synchronizeAll calls start their series sync in order.
        super("ApiSynchronizeStrategy");
        this.drillSynchronizorStrategy = drillSynchronizorStrategy;
        this.seriesSynchronizorStrategy = seriesSynchronizorStrategy;
        this.workoutSummarizorStrategy = workoutSummarizorStrategy;
        this.workoutSynchronizorStrategy = workoutSynchronizorStrategy;
        this.workoutUpdateStrategy = workoutUpdateStrategy;
        this.realmSkills = realmSkills;
    }

    @Override
    public void synchronizeAll(ApplicationServiceFacade.Handler<Void> handler) {
        final IsSeriesHandler seriesHandler = new IsSeriesHandler(handler);
        this.executor().execute(() -> {
            this.seriesSynchronizorStrategy.synchronizeApiSeries(seriesHandler);
        });
    }

    /**
     * Second link: it keeps the series from the first step, while the series strategy's list
     * supplies the deltas that go to drill sync.
     */
    private final class IsSkillHandler extends AbstractFallbackHandler<Iterable<IsSkill>> {
            private final Iterable<IsSeries> series;
            private final ApplicationServiceFacade.Handler<?> syncHandler;

            public IsSkillHandler(Iterable<IsSeries> series, ApplicationServiceFacade.Handler<?> handler) {
                super(handler);
                this.series = series;
                this.syncHandler = handler;
            }

            @Override
            public void onSuccess(final Iterable<IsSkill> skills) {
                // The listed series become the drill deltas. The series from the first step are a
                // separate result; they travel on to IsDrillHandler and later reach the workout
                // sync.
                ApiSynchronizeStrategyImpl.this.seriesSynchronizorStrategy.list(new AbstractFallbackHandler<Iterable<IsSeries>>(syncHandler) {
                    @Override
                    public void onSuccess(Iterable<IsSeries> deltas) {
                        final IsDrillHandler drillHandler = new IsDrillHandler(IsSkillHandler.this.series, skills, IsSkillHandler.this.syncHandler);
                        ApiSynchronizeStrategyImpl.this.drillSynchronizorStrategy.synchronizeApiDrills(deltas, skills, drillHandler);
                    }
                });
            }

    }

    /**
     * First link: it takes the synchronized series and starts the skill lookup, keeping the
     * caller's handler for the rest of the chain.
     */
    private final class IsSeriesHandler extends AbstractFallbackHandler<Iterable<IsSeries>> {

        private final ApplicationServiceFacade.Handler<Void> syncHandler;

        /**
         * Creates an instance of the new series result handler.
         * @param handler the handler instance
         */
        public IsSeriesHandler(ApplicationServiceFacade.Handler<Void> handler) {
            super(handler);
            this.syncHandler = handler;
        }

        @Override
        public void onSuccess(final Iterable<IsSeries> series) {
            final IsSkillHandler skillHandler = new IsSkillHandler(series, this.syncHandler);
            ApiSynchronizeStrategyImpl.this.realmSkills.list(skillHandler);
        }
    }

    private final class IsDrillHandler extends AbstractFallbackHandler<Iterable<IsDrill>> {

        /**
         * Holds the series from the first step, not the listed deltas, for the workout sync.
         */
        private final Iterable<IsSeries> deltas;
        private final Iterable<IsSkill> skills;
        private final ApplicationServiceFacade.Handler<?> syncHandler;

        /**
         * Creates an instance of the drill result handler.
         * @param deltas the series
         * @param skills the skills
         * @param handler the handler instance
         */
        public IsDrillHandler(Iterable<IsSeries> deltas, Iterable<IsSkill> skills, ApplicationServiceFacade.Handler<?> handler) {
            super(handler);
            this.deltas = deltas;
            this.skills = skills;
            this.syncHandler = handler;
        }

        @Override
        public void onSuccess(final Iterable<IsDrill> drills) {
            ApiSynchronizeStrategyImpl.this.workoutSynchronizorStrategy.synchronizeApiWorkouts(drills, this.deltas, this.skills, new AbstractFallbackHandler<Iterable<IsWorkout>>(this.syncHandler) {

                @Override
                public void onSuccess(final Iterable<IsWorkout> workouts) {
                    // Success is reported before workout results sync starts, so the caller's
                    // handler sees completion whatever the later step does. It receives null
                    // because its result type is Void.
                    IsDrillHandler.this.syncHandler.onSuccess(null);
                    // A logging handler, not the caller's handler, receives this step's outcome.
                    ApiSynchronizeStrategyImpl.this.workoutUpdateStrategy.syncWorkoutResults(new AbstractLoggingHandler<Iterable<IsWorkoutResults>>() {
                        @Override
                        public void onSuccess(Iterable<IsWorkoutResults> results) {
                            // Partial scores are scheduled only when at least one result came
                            // back.
                            if (!Iterables.isEmpty(results)) {
                                ApiSynchronizeStrategyImpl.this.workoutSummarizorStrategy.schedulePartialScores();
                            }
                        }
                    });
                }
            });
        }

    }

}
