/*
 * Saves a batch of workout summaries, handed over by its creator, into the local store, and
 * reports each result through its own callbacks.
 */
package com.milanex.puresweat.service.jobs;

import com.evernote.android.job.Job;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.WorkoutSummary;
import com.milanex.puresweat.service.realm.RealmWorkoutSummaryServiceFacade;

import timber.log.Timber;

final class WorkoutSummaryJob extends Job implements ApplicationServiceFacade.Handler<WorkoutSummary> {

    public static final String JobTag = "workoutSummary";

    private final RealmWorkoutSummaryServiceFacade realmWorkoutSummaries;

    /**
     * The batch polled by WorkoutSummaryJobCreator; it is emptied after all the saves are
     * requested.
     */
    private final Iterable<WorkoutSummary> workoutSummaries;

    public WorkoutSummaryJob(final RealmWorkoutSummaryServiceFacade realmWorkoutSummaries,
                             final Iterable<WorkoutSummary> workoutSummaries) {
        this.realmWorkoutSummaries = realmWorkoutSummaries;
        this.workoutSummaries = workoutSummaries;
    }

    @Override
    protected Result onRunJob(final Params params) {

        if (null != workoutSummaries) {
            for (WorkoutSummary summary: workoutSummaries) {
                // Each summary goes to create with this job as the handler, so every save reports
                // through onSuccess or onFailure.
                realmWorkoutSummaries.create(summary, this);
            }
            // Removes every element through the iterable's iterator, so the same batch is empty if
            // iterated again.
            Iterables.removeIf(workoutSummaries, Predicates.alwaysTrue());
        }

        return Result.SUCCESS;
    }

    @Override
    public void onFailure(final Integer code, final String message) {
        Timber.e("Failed importing workout state [%d] %s", code, message);
    }

    @Override
    public void onSuccess(final WorkoutSummary result) {
        Timber.i("Imported workout summary %s from external source", result.getId());
    }
}
