/*
 * Builds FirstWorkoutJob for the job library and schedules it. Unlike the other creators here,
 * schedule replaces any pending request, so each call restarts the one-day window.
 */
package com.milanex.puresweat.service.jobs;

import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.common.base.Strings;
import com.milanex.puresweat.service.MessageServiceStrategy;
import com.milanex.puresweat.service.UserLookupStrategy;
import com.milanex.puresweat.service.WorkoutSummarizorStrategy;

import java.util.concurrent.TimeUnit;

public final class FirstWorkoutJobCreator implements JobCreator {

    private final LocalBroadcastManager broadcastManager;
    private final MessageServiceStrategy messageService;
    private final Resources resources;
    private final WorkoutSummarizorStrategy summariesService;
    private final UserLookupStrategy usersService;

    public FirstWorkoutJobCreator(LocalBroadcastManager broadcastManager,
                                                MessageServiceStrategy messageService,
                                                Resources resources,
                                                WorkoutSummarizorStrategy summariesService,
                                                UserLookupStrategy usersService) {
        this.broadcastManager = broadcastManager;
        this.messageService = messageService;
        this.resources = resources;
        this.summariesService = summariesService;
        this.usersService = usersService;
    }
    @Override
    public Job create(String tag) {
        // Prefix match on the tag, with null treated as empty; null is returned for any tag this
        // creator does not handle.
        if (Strings.nullToEmpty(tag).startsWith(FirstWorkoutJob.TAG)) {
            return new FirstWorkoutJob(broadcastManager, messageService, resources, summariesService, usersService);
        }
        return null;
    }

    public static void schedule() {
        // The window runs from 1 ms to 86,400,000 ms, and enforced requirements hold the run until
        // the network is connected and the battery is not low.
        JobRequest request = new JobRequest.Builder(FirstWorkoutJob.TAG)
                .setUpdateCurrent(true)
                .setExecutionWindow(1, TimeUnit.DAYS.toMillis(1))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .setRequirementsEnforced(true)
                .build();

        // Cancelling every request with this tag before scheduling leaves only the new one
        // pending; in the reverse order, the request just scheduled would be cancelled.
        JobManager.instance().cancelAllForTag(FirstWorkoutJob.TAG);
        request.schedule();
    }

}
