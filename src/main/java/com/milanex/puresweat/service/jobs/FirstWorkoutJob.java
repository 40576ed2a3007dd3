/*
 * Posts a one-time message to a user whose summed workout score, divided by 60 and rounded, is
 * still under 300. It looks the message up by its fixed id and goes on only on failure. It then
 * lists the workout scores and totals them. When there is at least one score and the rounded total
 * is below the threshold, it fetches the profile, saves a message naming the user and the total,
 * and sends a badge intent. Each step runs in an asynchronous callback, so onRunJob returns before
 * any of them finishes.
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
import java.util.Date;
import java.util.List;

final class FirstWorkoutJob extends Job {
    /**
     * Fixed id shared by the lookup and the created message, so after one save, later runs stop at
     * the lookup.
     */
    public static final String ID = "msg_2";
    public static final String TAG = "firstWorkout";
    /**
     * Compared against the rounded total with a strict less-than, so a total of exactly 300 sends
     * nothing.
     */
    public static final Integer THRESHOLD = 300;

    private final LocalBroadcastManager broadcastManager;
    private final MessageServiceStrategy messageService;
    private final Resources resources;
    private final WorkoutSummarizorStrategy summariesService;
    private final UserLookupStrategy usersService;

    public FirstWorkoutJob(LocalBroadcastManager broadcastManager,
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
    protected Result onRunJob(Params params) {
        // The message is only created when it does not exist yet.
        messageService.get(ID, new AbstractSilentHandler<MessageProxy>() {
            @Override
            public void onFailure(Integer code, String message) {
                // Reached on any lookup failure, not only when the message is absent.
                summariesService.list(new AbstractLoggingHandler<Iterable<IsWorkoutScore>>() {
                    @Override
                    public void onSuccess(Iterable<IsWorkoutScore> scores) {
                        // Copied into a list so the same scores can be passed to the processor and
                        // checked for emptiness.
                        final List<IsWorkoutScore> scoreList = Lists.newArrayList(scores);
                        Integer workoutTotal = new WorkoutSummaryScoreProcessor().processWorkoutTotal(scoreList);
                        Double totalScoreInMinutes = workoutTotal / 60.0;
                        BigDecimal decimal = new BigDecimal(totalScoreInMinutes);
                        // Rounds half-up to a whole number: a total of 17,970 gives 299.5, which
                        // rounds to 300, so no message is sent; 17,969 gives about 299.48, which
                        // rounds to 299, so a message is sent.
                        final Integer totalScore = decimal.setScale(0, RoundingMode.HALF_UP).intValue();

                        // With no scores at all, nothing is sent, whatever the computed total is.
                        if (!scoreList.isEmpty() && totalScore < THRESHOLD) {
                            usersService.get(new AbstractLoggingHandler<IsUserProfile>() {
                                @Override
                                public void onSuccess(IsUserProfile profile) {
                                    MessageProxy proxy = new MessageProxy();
                                    proxy.setId(ID);
                                    proxy.setFrom(resources.getString(R.string.msg_from));
                                    proxy.setTitle(resources.getString(R.string.msg_two_title));
                                    // The body resource takes two arguments: the first name, then
                                    // the rounded total.
                                    proxy.setContent(resources.getString(R.string.msg_two_body,
                                            profile.getFirstName(),
                                            totalScore));
                                    proxy.setCreated(new Date());
                                    proxy.setRead(false);

                                    messageService.create(proxy, new AbstractLoggingHandler<MessageProxy>() {
                                        @Override
                                        public void onSuccess(MessageProxy proxy) {
                                            // Sent only after the save succeeds, so the badge
                                            // always follows a message that was stored.
                                            broadcastManager.sendBroadcast(BroadcastIntents.ShowBadge
                                                    .getIntent().putExtra("show", true));
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onSuccess(MessageProxy proxy) {
                // No op
            }
        });

        // Returned before the callbacks finish, so the library does not retry this run.
        return Result.SUCCESS;
    }


}
