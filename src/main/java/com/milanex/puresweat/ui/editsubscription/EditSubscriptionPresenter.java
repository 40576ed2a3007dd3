/*
 * Connects the membership screen to the mediator's subscription facade and to the bottom bar.
 * fetchSubscription sends both outcomes to the view, and a failure shows the same no-subscription
 * text as a null success. Each tab it leaves by starts its target with the stored workout id and
 * drill rank as extras, so setWorkout must run before a tab is picked for them to carry values.
 */
package com.milanex.puresweat.ui.editsubscription;

import android.content.Intent;
import android.os.Bundle;

import com.google.common.base.Strings;
import com.milanex.puresweat.model.IsSubscription;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;
import com.milanex.puresweat.ui.equity.EquityActivity;
import com.milanex.puresweat.ui.inbox.InboxActivity;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.overview.OverviewActivity;

/**
 * Loads the subscription for the membership screen and handles its bottom bar, carrying the
 * workout id and drill rank along.
 */
public class EditSubscriptionPresenter implements BottomNavBarFragment.Delegate {

    private final ActivityController activityController;
    private final ApplicationMediator applicationMediator;
    private final EditSubscriptionActivity view;
    /**
     * Null and 0 until setWorkout runs; the workout tab treats a null or empty id as no workout.
     */
    private String workoutId;
    private int drillRank;

    public EditSubscriptionPresenter(ActivityController activityController,
                                     ApplicationMediator applicationMediator,
                                     EditSubscriptionActivity view) {
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
        this.view = view;
    }

    public void fetchSubscription() {
        // The activity controller wraps the handler before the facade gets it, and the facade's
        // answer arrives through that wrapper.
        applicationMediator.subscription().get(activityController.createNotificationHandler(
                new AbstractSilentHandler<IsSubscription>() {
                    @Override
                    public void onFailure(Integer code, String message) {
                        // The silent base handler gets the failure first; then the view shows its
                        // no-subscription text, so an error and a missing subscription look alike.
                        super.onFailure(code, message);
                        view.showSubscription(null);
                    }

                    @Override
                    public void onSuccess(IsSubscription subscription) {
                        // A null subscription, which the API sends when the user has none, also
                        // reaches the view's null branch.
                        view.showSubscription(subscription);
                    }
                }));
    }

    public void setWorkout(String value, int rank) {
        workoutId = value;
        drillRank = rank;
    }

    @Override
    public void onActivitySelected() {
        startWithWorkout(activityController.createIntent(EquityActivity.class));
    }

    @Override
    public void onInboxSelected() {
        startWithWorkout(activityController.createIntent(InboxActivity.class));
    }

    @Override
    public void onProfileSelected() {
        // Already on the profile tab.
    }

    @Override
    public void onWorkoutSelected() {
        // For example, with no workout id this tab opens Landing with no extras; with id "w1" and
        // rank 3 it opens Overview carrying both.
        if (Strings.isNullOrEmpty(workoutId)) {
            activityController.startActivity(activityController.createIntent(LandingActivity.class),
                    activityController.createTransition().toBundle());
        } else {
            Intent intent = activityController.createIntent(OverviewActivity.class);
            // CLEAR_TOP closes the screens above an Overview already in the task, so the stack
            // returns to it instead of growing.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            startWithWorkout(intent);
        }
    }

    /**
     * Puts both values even when the id is null, so the receiving screen finds a drill_rank, 0 if
     * setWorkout never ran.
     */
    private void startWithWorkout(Intent intent) {
        Bundle args = new Bundle();
        args.putString("workout_id", workoutId);
        args.putInt("drill_rank", drillRank);
        intent.putExtras(args);
        activityController.startActivity(intent, activityController.createTransition().toBundle());
    }
}
