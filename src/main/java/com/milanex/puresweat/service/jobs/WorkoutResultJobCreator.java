/*
 * Builds WorkoutResultJob instances and schedules one upload request for each workout summary.
 * Each request's tag carries the summary id after the job's prefix, and that is how the job learns
 * which summary to load.
 */
package com.milanex.puresweat.service.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.common.base.Strings;
import com.milanex.puresweat.service.model.WorkoutSummary;
import com.milanex.puresweat.service.realm.RealmWorkoutSummaryServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitRunsServiceFacade;

import java.util.concurrent.TimeUnit;

public final class WorkoutResultJobCreator implements JobCreator {
    private final RealmWorkoutSummaryServiceFacade realmWorkoutSummaries;
    private final RetrofitRunsServiceFacade retrofitRuns;

    public WorkoutResultJobCreator(final RealmWorkoutSummaryServiceFacade realmWorkoutSummaries,
                                   final RetrofitRunsServiceFacade retrofitRuns) {
        this.realmWorkoutSummaries = realmWorkoutSummaries;
        this.retrofitRuns = retrofitRuns;
    }
    @Override
    public Job create(String tag) {
        // A prefix match lets every per-summary tag, such as workoutResult_42, reach this creator.
        if (Strings.nullToEmpty(tag).startsWith(WorkoutResultJob.JobTag)) {
            return new WorkoutResultJob(realmWorkoutSummaries, retrofitRuns);
        }
        return null;
    }

    public static void schedule(final WorkoutSummary summary) {
        // One tag per summary, so each summary is scheduled independently of the others.
        final String jobTag = WorkoutResultJob.JobTag + "_" + summary.getId();
        // A summary that already has a pending request is not scheduled again.
        boolean unscheduled = JobManager.instance().getAllJobRequestsForTag(jobTag).isEmpty();
        if (unscheduled) {
            // The window runs from 1 ms to one day, and the job runs only on a connected network
            // while the battery is not low.
            new JobRequest.Builder(jobTag)
                    .setUpdateCurrent(true)
                    .setExecutionWindow(1, TimeUnit.DAYS.toMillis(1))
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .setRequirementsEnforced(true)
                    .build()
                    .schedule();
        }
    }
}
