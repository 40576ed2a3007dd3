/*
 * Loads one workout result by id and turns it into the values the summary screen shows, then syncs
 * the result and enables or disables the create-workout button by the user's subscription state.
 * fetchById runs the chain: on a successful lookup it may post an EndWorkoutEvent and fills time,
 * points, skills, date and drill count. It then starts a result sync and a profile fetch whose
 * outcome sets the button. The remaining methods start other activities, the four navigation ones
 * with the controller's transition.
 */
package com.milanex.puresweat.ui.summary;

import android.content.Intent;
import android.content.res.Resources;

import androidx.core.app.ActivityOptionsCompat;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSkillResult;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.mvp.ForgetfulSilentHandler;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;
import com.milanex.puresweat.shared.SkillProgressProcessor;
import com.milanex.puresweat.shared.event.EndWorkoutEvent;
import com.milanex.puresweat.ui.choices.ChoicesActivity;
import com.milanex.puresweat.ui.equity.EquityActivity;
import com.milanex.puresweat.ui.inbox.InboxActivity;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.profile.ProfileActivity;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SummaryActivityPresenter implements SummaryActivityView.Presenter {

    private final ActivityController activityController;
    private final EventBus eventBus;
    private final ApplicationMediator applicationMediator;
    private final SummaryActivity view;

    public SummaryActivityPresenter(ActivityController activityController,
                                    ApplicationMediator applicationMediator,
                                    SummaryActivity view) {
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
        // Uses the default EventBus instance, shared with other code that registers on it.
        this.eventBus = EventBus.getDefault();
        this.view = view;
    }

    @Override
    public void createWorkout() {
        Intent intent = activityController.createIntent(ChoicesActivity.class);
        // With FLAG_ACTIVITY_NO_HISTORY the choices screen is not kept on the back stack once the
        // user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activityController.startActivity(intent);
    }

    @Override
    public void fetchById(final String workoutId) {
        applicationMediator.workoutResults().get(workoutId, new AbstractSilentHandler<IsWorkoutResults>() {
            @Override
            public void onSuccess(final IsWorkoutResults workout) {
                // Posting is skipped when no subscriber is registered for EndWorkoutEvent.
                if (eventBus.hasSubscriberForEvent(EndWorkoutEvent.class)) {
                    eventBus.post(new EndWorkoutEvent(workoutId, Integer.MAX_VALUE));
                }
                // A null result shows zero of zero drills, zero minutes and the current date; no
                // sync or profile fetch is started, so the button keeps its state.
                if (null == workout) {
                    view.setDrillsDone(0, 0);
                    view.setTime(0);
                    view.setDate(new Date());
                } else {
                    final IsSkillResult[] results = workout.getSkillResults();
                    // The processor gets a one-element list; its total is used both as the time in
                    // minutes and as the points, with null shown as 0.
                    final Integer total = new SkillProgressProcessor().processWorkoutTotal(
                            Lists.newArrayList(workout));

                    int drills = (workout.getDrills() == null) ? 0 : workout.getDrills().length;

                    view.setTime(total == null ? 0 : total);
                    view.setSummaryPoints(total == null ? 0 : total);
                    view.showSkills(findWorkoutSkills(workout));
                    // The end date is preferred; the start date is shown only when the workout has
                    // no end.
                    view.setDate(workout.getEnded() == null ? workout.getStarted() : workout.getEnded());

                    // Drills done counts distinct ranks among completed results, capped at the
                    // drill count: completed ranks 1, 1, 2 give 2, and with only 1 drill the view
                    // shows 1 of 1.
                    if (null != results && results.length > 0) {
                        // Find how many rankings are completed.
                        Iterable<IsSkillResult> filtered =
                                Iterables.filter(Lists.newArrayList(workout.getSkillResults()), IsSkillResult::isCompleted);
                        Map<Integer, Boolean> completedForRank = Maps.newHashMap();
                        for (IsSkillResult r : filtered) {
                            Boolean completed = completedForRank.get(r.getRank());
                            // Only completed results pass the filter, so every stored value is
                            // true; the count comes from the number of keys.
                            completedForRank.put(r.getRank(), completed == null ? r.isCompleted() : completed || r.isCompleted());
                        }
                        int completedCount = completedForRank.size();
                        view.setDrillsDone(completedCount <= drills ? completedCount : drills, drills);
                    } else {
                        view.setDrillsDone(0, drills);
                    }

                    // The sync outcome is not used here; ForgetfulSilentHandler is given this
                    // handler.
                    applicationMediator.workoutResults().syncWorkoutResults(workout, new ForgetfulSilentHandler(this));
                    applicationMediator.userProfiles().get(new AbstractLoggingHandler<IsUserProfile>() {
                        @Override
                        public void onFailure(Integer errorCode, String errorMessage) {
                            super.onFailure(errorCode, errorMessage);
                            view.setWorkoutsEnabled(false);
                        }

                        @Override
                        public void onSuccess(IsUserProfile entity) {
                            // A null subscription flag counts as inactive, and a failed profile
                            // fetch also disables the button.
                            boolean subActive = entity.getSubscriptionActive() == null ? false : entity.getSubscriptionActive();
                            view.setWorkoutsEnabled(subActive);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a bullet-separated list of localized skill names, one per distinct drill description
     * in first-seen order, looking each up as the string resource "skill_" plus the description;
     * null drills give an empty string.
     */
    private String findWorkoutSkills(IsWorkoutResults results) {
        final Set<String> cache = Sets.newHashSetWithExpectedSize(3);
        final List<String> skillsDone = Lists.newArrayListWithCapacity(3);
        if (results.getDrills() == null) {
            return "";
        }
        for (IsDrill drill : results.getDrills()) {
            String description = drill.getDescription();

            // Set.add returns false for a description already seen, so repeats add no second name.
            if (cache.add(drill.getDescription())) {
                final Resources resources = view.getResources();
                final String packageName = view.getPackageName();
                int stringId = resources.getIdentifier("skill_" + description, "string", packageName);
                skillsDone.add(resources.getString(stringId));
            }
        }

        // Names are joined with a space, a bullet and a space between them.
        return Joiner.on(" \u2022 ").skipNulls().join(skillsDone);
    }

    @Override
    public void onActivitySelected() {
        ActivityOptionsCompat transition = activityController.createTransition();
        Intent intent = activityController.createIntent(EquityActivity.class);
        activityController.startActivity(intent, transition.toBundle());
    }

    @Override
    public void onInboxSelected() {
        ActivityOptionsCompat transition = activityController.createTransition();
        Intent intent = activityController.createIntent(InboxActivity.class);
        activityController.startActivity(intent, transition.toBundle());
    }

    @Override
    public void onProfileSelected() {
        ActivityOptionsCompat transition = activityController.createTransition();
        Intent intent = activityController.createIntent(ProfileActivity.class);
        activityController.startActivity(intent, transition.toBundle());
    }

    @Override
    public void onWorkoutSelected() {
        ActivityOptionsCompat transition = activityController.createTransition();
        Intent intent = activityController.createIntent(LandingActivity.class);
        activityController.startActivity(intent, transition.toBundle());
    }
}
