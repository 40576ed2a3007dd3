/*
 * Loads the inbox, marks messages read, and handles bottom-bar navigation for the inbox screen.
 * Messages come asynchronously from the mediator's messages service and are passed to the view as
 * a list. A clicked message is flagged read locally, then on the server, and after the server
 * confirms, the unread count is checked to hide the badge. The workout id and drill rank set from
 * the activity's extras are forwarded to every screen opened here.
 */
package com.milanex.puresweat.ui.inbox;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.model.MessageProxy;
import com.milanex.puresweat.shared.BroadcastIntents;
import com.milanex.puresweat.ui.equity.EquityActivity;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.overview.OverviewActivity;
import com.milanex.puresweat.ui.profile.ProfileActivity;

import java.util.ArrayList;

public class InboxActivityPresenter implements InboxActivityView.Presenter, InboxListAdapter.Delegate {

    private final ActivityController activityController;
    private final ApplicationMediator applicationMediator;
    private final InboxActivity view;
    /**
     * Null and 0 until setWorkout is called; they stay that way when the activity had no extras.
     */
    private String workoutId;
    private int drillRank;

    public InboxActivityPresenter(ActivityController activityController, ApplicationMediator applicationMediator, InboxActivity view) {
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
        this.view = view;
    }

    @Override
    public void fetchInbox() {
        // Only a successful, non-null result reaches the view; a null result leaves the list
        // unset.
        applicationMediator.messages().list(new AbstractSilentHandler<Iterable<MessageProxy>>() {
            @Override
            public void onSuccess(Iterable<MessageProxy> messages) {
                if (messages != null) {
                    // Copied into an ArrayList because the adapter reads rows by index and needs a
                    // size.
                    ArrayList<MessageProxy> list = Lists.newArrayList(messages);
                    view.setupInbox(list);
                }
            }
        });
    }

    @Override
    public void onItemClicked(MessageProxy message) {
        // Set before the server call, so the adapter's rebind right after the tap already hides
        // the badge, whatever the server replies. Tapping an already read message sends the update
        // again.
        message.setRead(true);
        applicationMediator.messages().updateMessageRead(message, new AbstractSilentHandler<MessageProxy>() {
            @Override
            public void onSuccess(MessageProxy messageProxy) {
                // The badge is only checked after the server accepts the update.
                updateBadge();
            }
        });
    }

    @Override
    public void setWorkout(String workoutId, int drillRank) {
        this.workoutId = workoutId;
        this.drillRank = drillRank;
    }

    /**
     * Opens the equity screen with the current workout extras, including a null id if none was
     * set.
     */
    @Override
    public void onActivitySelected() {
        ActivityOptionsCompat options = activityController.createTransition();
        Intent intent = activityController.createIntent(EquityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("workout_id", workoutId);
        bundle.putInt("drill_rank", drillRank);
        intent.putExtras(bundle);
        activityController.startActivity(intent, options.toBundle());
    }

    @Override
    public void onProfileSelected() {
        ActivityOptionsCompat options = activityController.createTransition();
        Intent intent = activityController.createIntent(ProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("workout_id", workoutId);
        bundle.putInt("drill_rank", drillRank);
        intent.putExtras(bundle);
        activityController.startActivity(intent, options.toBundle());
    }

    /**
     * Selecting the inbox while already in it does nothing.
     */
    @Override
    public void onInboxSelected() {
    }

    /**
     * With no workout (null or empty id), the landing screen opens without extras. Otherwise the
     * overview opens with the workout extras and CLEAR_TOP, so an overview already in the task is
     * reused and the activities above it are cleared.
     */
    @Override
    public void onWorkoutSelected() {
        ActivityOptionsCompat options = activityController.createTransition();
        if (Strings.isNullOrEmpty(workoutId)) {
            Intent intent = activityController.createIntent(LandingActivity.class);
            activityController.startActivity(intent, options.toBundle());
        } else {
            Intent intent = activityController.createIntent(OverviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("workout_id", workoutId);
            bundle.putInt("drill_rank", drillRank);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            activityController.startActivity(intent, options.toBundle());
        }
    }

    /**
     * Only hides the badge: a count of 0 broadcasts show=false, and any other count sends nothing.
     */
    private void updateBadge() {
        applicationMediator.messages().countUnreadMessages(new AbstractSilentHandler<Long>() {
            @Override
            public void onSuccess(Long unreadCount) {
                if (unreadCount == 0) {
                    LocalBroadcastManager.getInstance(applicationMediator.getContext())
                                         .sendBroadcast(BroadcastIntents.ShowBadge.getIntent().putExtra("show", false));
                }
            }
        });
    }

}
