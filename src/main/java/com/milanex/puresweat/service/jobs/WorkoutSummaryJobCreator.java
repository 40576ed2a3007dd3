/*
 * Hands batches of summaries from schedule to WorkoutSummaryJob through a static in-memory queue.
 * schedule adds a batch and submits a request, and create takes one batch for each job it builds.
 */
package com.milanex.puresweat.service.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.common.base.Strings;
import com.google.common.collect.Queues;
import com.milanex.puresweat.service.model.WorkoutSummary;
import com.milanex.puresweat.service.realm.RealmWorkoutSummaryServiceFacade;

import java.util.Queue;
import java.util.concurrent.TimeUnit;

public final class WorkoutSummaryJobCreator implements JobCreator {

    /**
     * Static and concurrent, so every creator instance and caller, on any thread, shares the same
     * batches.
     */
    private final static Queue<Iterable<WorkoutSummary>> jobs = Queues.newConcurrentLinkedQueue();

    private final RealmWorkoutSummaryServiceFacade realmWorkoutSummaries;

    public WorkoutSummaryJobCreator(final RealmWorkoutSummaryServiceFacade realmWorkoutSummaries) {
        this.realmWorkoutSummaries = realmWorkoutSummaries;
    }

    @Override
    public Job create(String tag) {
        if (Strings.nullToEmpty(tag).startsWith(WorkoutSummaryJob.JobTag)) {
            // When no batch is waiting, null is returned and no job is built for this tag.
            Iterable<WorkoutSummary> summaries = jobs.poll();
            if (null != summaries) {
                return new WorkoutSummaryJob(realmWorkoutSummaries, summaries);
            }
        }
        return null;
    }

    public static void schedule(final Iterable<WorkoutSummary> summaries) {
        boolean unscheduled = JobManager.instance().getAllJobRequestsForTag(WorkoutSummaryJob.JobTag).isEmpty();
        // The batch is queued only when no request with this tag is pending; otherwise the call
        // changes nothing.
        if (unscheduled) {
            JobRequest.Builder builder = new JobRequest.Builder(WorkoutSummaryJob.JobTag)
                    .setUpdateCurrent(true)
                    .setExecutionWindow(1, TimeUnit.DAYS.toMillis(1))
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .setRequirementsEnforced(true);
            // Queued before scheduling so that the batch is already there when the library asks
            // create for the job.
            jobs.add(summaries);
            builder.build().schedule();
        }
    }
}
