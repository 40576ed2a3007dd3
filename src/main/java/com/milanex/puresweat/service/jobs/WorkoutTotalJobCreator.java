/*
 * Supplies WorkoutTotalJob to the job library and schedules it. create receives a tag from the
 * library and builds a job from the five dependencies held here. Every job it builds therefore
 * shares the same broadcast manager, services and resources. schedule queues one request under the
 * job's tag, but only when none is already pending.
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

public final class WorkoutTotalJobCreator implements JobCreator {
  private final LocalBroadcastManager broadcastManager;
  private final MessageServiceStrategy messageService;
  private final Resources resources;
  private final WorkoutSummarizorStrategy summariesService;
  private final UserLookupStrategy usersService;

  public WorkoutTotalJobCreator(LocalBroadcastManager broadcastManager,
      MessageServiceStrategy messageService, Resources resources,
      WorkoutSummarizorStrategy summariesService, UserLookupStrategy usersService) {
    this.broadcastManager = broadcastManager;
    this.messageService = messageService;
    this.resources = resources;
    this.summariesService = summariesService;
    this.usersService = usersService;
  }

  @Override
  public Job create(String tag) {
    // Matches any tag that begins with the job's tag, not only an exact match. A null tag becomes
    // empty and falls through to null.
    if (Strings.nullToEmpty(tag).startsWith(WorkoutTotalJob.TAG)) {
      return new WorkoutTotalJob(broadcastManager, messageService, resources, summariesService,
          usersService);
    }

    // Null tells the library that this creator does not build jobs for the tag.
    return null;
  }

  public static void schedule() {
    // Skipped when any request with this tag already exists, so repeated calls do not pile up
    // duplicate requests.
    if (JobManager.instance().getAllJobRequestsForTag(WorkoutTotalJob.TAG).isEmpty()) {
      // Runs once, at some point from 1 ms to one day after scheduling. It needs a connected
      // network and a battery that is not low, and the library enforces these requirements.
      // setUpdateCurrent replaces any pending request with the same tag.
      new JobRequest.Builder(WorkoutTotalJob.TAG)
          .setUpdateCurrent(true)
          .setExecutionWindow(1L, TimeUnit.DAYS.toMillis(1L))
          .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
          .setRequiresBatteryNotLow(true)
          .setRequirementsEnforced(true)
          .build()
          .schedule();
    }
  }
}
