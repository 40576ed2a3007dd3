/*
 * Raises a one-time message when the user's overall workout total reaches THRESHOLD. The message
 * service is queried first by ID. Only its failure callback starts the chain: list the scores,
 * total them, fetch the profile, create the message, then broadcast a badge intent. Each step runs
 * inside the success handler of the one before it, so a failure at any point ends the chain
 * without a message. onRunJob returns SUCCESS no matter how these callbacks turn out.
 */
package com.milanex.puresweat.service.jobs;

import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evernote.android.job.Job;
import com.google.common.collect.Lists;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.model.IsWorkoutScore;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.service.MessageServiceStrategy;
import com.milanex.puresweat.service.UserLookupStrategy;
import com.milanex.puresweat.service.WorkoutSummarizorStrategy;
import com.milanex.puresweat.service.WorkoutSummaryScoreProcessor;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;
import com.milanex.puresweat.service.model.MessageProxy;
import com.milanex.puresweat.shared.BroadcastIntents;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

final class WorkoutTotalJob extends Job {
  public static final String ID = "msg_3";
  public static final String TAG = "totalWorkout";
  /**
   * Compared with the total after it has been divided by 60 and rounded, not with the raw sum from
   * the processor.
   */
  public static final Integer THRESHOLD = 300;

  private final LocalBroadcastManager broadcastManager;
  private final MessageServiceStrategy messageService;
  private final Resources resources;
  private final WorkoutSummarizorStrategy summariesService;
  private final UserLookupStrategy usersService;

  public WorkoutTotalJob(LocalBroadcastManager broadcastManager, MessageServiceStrategy messageService,
      Resources resources, WorkoutSummarizorStrategy summariesService,
      UserLookupStrategy usersService) {
    this.broadcastManager = broadcastManager;
    this.messageService = messageService;
    this.resources = resources;
    this.summariesService = summariesService;
    this.usersService = usersService;
  }

  @Override
  protected Result onRunJob(Params params) {
    // The success handler below is empty, so when the message with this ID is already found,
    // nothing else happens on this run.
    messageService.get(ID, new AbstractSilentHandler<MessageProxy>() {
      // The message has not been created yet.
      @Override
      public void onFailure(Integer code, String message) {
        summariesService.list(new AbstractLoggingHandler<Iterable<IsWorkoutScore>>() {
          @Override
          public void onSuccess(Iterable<IsWorkoutScore> scores) {
            ArrayList<IsWorkoutScore> scoreList = Lists.newArrayList(scores);
            Integer total = new WorkoutSummaryScoreProcessor().processWorkoutTotal(scoreList);
            // Divides as a double and then rounds half up to a whole number. For example, 17970 /
            // 60.0 = 299.5 rounds to 300 and meets the threshold, while 17940 / 60.0 = 299 does
            // not.
            final Integer totalScore = new BigDecimal(total / 60.0)
                .setScale(0, RoundingMode.HALF_UP).intValue();
            if (totalScore >= THRESHOLD) {
              // The profile is fetched only after the threshold passes, because its first name is
              // needed for the message body.
              usersService.get(new AbstractLoggingHandler<IsUserProfile>() {
                @Override
                public void onSuccess(IsUserProfile profile) {
                  MessageProxy message = new MessageProxy();
                  message.setId(ID);
                  message.setFrom(resources.getString(R.string.msg_from));
                  message.setTitle(resources.getString(R.string.msg_three_title));
                  // The body format receives the first name and the rounded total, in that order.
                  message.setContent(resources.getString(R.string.msg_three_body,
                      profile.getFirstName(), totalScore));
                  message.setCreated(new Date());
                  // Stored as unread so it shows as new.
                  message.setRead(false);
                  messageService.create(message, new AbstractLoggingHandler<MessageProxy>() {
                    @Override
                    public void onSuccess(MessageProxy object) {
                      // Sent only after create succeeds, so the badge never appears for a message
                      // that failed to save.
                      broadcastManager.sendBroadcast(BroadcastIntents.ShowBadge.getIntent().putExtra(
                          "show", true));
                    }
                  });
                }
              });
            }
          }
        });
      }

      @Override
      public void onSuccess(MessageProxy object) {
      }
    });

    // Returned straight away. It does not report the outcome of the lookups or the create.
    return Result.SUCCESS;
  }
}
