/*
 * Builds FirstLoginJob for the job library and schedules it at most once at a time. The creator
 * holds the services the job needs and passes them to each new job it builds; schedule is static
 * and reads only the library's pending requests.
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
import com.milanex.puresweat.service.TokenLookupStrategy;
import com.milanex.puresweat.service.UserLookupStrategy;

import java.util.concurrent.TimeUnit;

public final class FirstLoginJobCreator implements JobCreator {

    private final LocalBroadcastManager broadcastManager;
    private final MessageServiceStrategy messageService;
    private final Resources resources;
    private final TokenLookupStrategy tokensService;
    private final UserLookupStrategy usersService;

    public FirstLoginJobCreator(LocalBroadcastManager broadcastManager,
                                          MessageServiceStrategy messageService,
                                          Resources resources,
                                          TokenLookupStrategy tokensService,
                                          UserLookupStrategy usersService) {
        this.broadcastManager = broadcastManager;
        this.messageService = messageService;
        this.resources = resources;
        this.tokensService = tokensService;
        this.usersService = usersService;
    }
    @Override
    public Job create(String tag) {
        // Prefix match with a null tag treated as empty; returning null for any other tag leaves
        // it to the other registered creators.
        if (Strings.nullToEmpty(tag).startsWith(FirstLoginJob.TAG)) {
            return new FirstLoginJob(broadcastManager, messageService, resources, tokensService, usersService);
        }
        return null;
    }

    public static void schedule() {
        // If a request for the tag is already pending, nothing new is scheduled, so repeated calls
        // keep the first window.
        boolean unscheduled = JobManager.instance().getAllJobRequestsForTag(FirstLoginJob.TAG).isEmpty();
        if (unscheduled) {
            // The request may run from 1 ms up to 86,400,000 ms (one day) after scheduling, and
            // because requirements are enforced, only while the network is connected and the
            // battery is not low.
            new JobRequest.Builder(FirstLoginJob.TAG)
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
