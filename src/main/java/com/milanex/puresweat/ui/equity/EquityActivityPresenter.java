/*
 * Loads the skill list and the skill score summaries through the application mediator, merges them
 * into a sorted list with a rounded total, and pushes both to the view. Each fetch is two chained
 * asynchronous calls: first the skills, then the summaries for the chosen range. Only the inner
 * callback merges the results. The presenter also answers bottom-bar selections by starting other
 * activities through the activity controller, forwarding the workout id and drill rank stored by
 * setWorkout.
 */
package com.milanex.puresweat.ui.equity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsSkillScore;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;
import com.milanex.puresweat.shared.SkillProgressScore;
import com.milanex.puresweat.ui.inbox.InboxActivity;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.overview.OverviewActivity;
import com.milanex.puresweat.ui.profile.ProfileActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class EquityActivityPresenter implements EquityActivityView.Presenter {

    private final ApplicationMediator applicationMediator;
    private final ActivityController activityController;
    private final EquityActivityView view;
    /**
     * These stay at 0 and null until setWorkout is called.
     */
    private int drillRank;
    private String workoutId;

    public EquityActivityPresenter(
            final ActivityController activityController,
            final ApplicationMediator applicationMediator,
            final EquityActivityView view) {
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
        this.view = view;
    }

    @Override
    public void fetchAll() {
        // The summary request starts only after the skill list arrives, so both results are in
        // scope when they are merged.
        applicationMediator.skills().list(new AbstractLoggingHandler<Iterable<IsSkill>>() {

            @Override
            public void onSuccess(@Nullable final Iterable<IsSkill> skills) {
                applicationMediator.workoutSummaries()
                        .summarizeSkillScores(new AbstractLoggingHandler<Map<String,
                                IsSkillScore>>() {

                            @Override
                            public void onSuccess(
                                    @Nullable final Map<String, IsSkillScore> workoutSummaries) {
                                processWorkoutSummaries(skills, workoutSummaries);
                            }

                        });
            }

        });
    }

    @Override
    public void fetchDays(final int days) {
        applicationMediator.skills().list(new AbstractLoggingHandler<Iterable<IsSkill>>() {

            @Override
            public void onSuccess(@Nullable final Iterable<IsSkill> skills) {
                // Same as fetchAll, except the day count goes to summarizeSkillScores.
                applicationMediator.workoutSummaries()
                        .summarizeSkillScores(days, new AbstractLoggingHandler<Map<String,
                                IsSkillScore>>() {

                            @Override
                            public void onSuccess(
                                    @Nullable final Map<String, IsSkillScore> workoutSummaries) {
                                processWorkoutSummaries(skills, workoutSummaries);
                            }

                        });
            }

        });
    }

    @Override
    public void onActivitySelected() {/* no-op */ }

    @Override
    public void onInboxSelected() {
        final ActivityOptionsCompat activityOptions = activityController.createTransition();
        final Intent intent = activityController.createIntent(InboxActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("workout_id", workoutId);
        bundle.putInt("drill_rank", drillRank);
        intent.putExtras(bundle);
        activityController.startActivity(intent, activityOptions.toBundle());
    }

    @Override
    public void onProfileSelected() {
        final ActivityOptionsCompat activityOptions = activityController.createTransition();
        final Intent intent = activityController.createIntent(ProfileActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("workout_id", workoutId);
        bundle.putInt("drill_rank", drillRank);
        intent.putExtras(bundle);
        activityController.startActivity(intent, activityOptions.toBundle());
    }

    @Override
    public void onWorkoutSelected() {
        final ActivityOptionsCompat activityOptions = activityController.createTransition();
        // With a null or empty workout id the user goes to the landing screen with no extras;
        // otherwise to the overview for that workout.
        if (Strings.isNullOrEmpty(workoutId)) {
            final Intent intent = activityController.createIntent(LandingActivity.class);
            activityController.startActivity(intent, activityOptions.toBundle());
        } else {
            final Intent intent = activityController.createIntent(OverviewActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putString("workout_id", workoutId);
            bundle.putInt("drill_rank", drillRank);
            intent.putExtras(bundle);
            // CLEAR_TOP brings an existing overview in the task back to the front, finishing the
            // activities above it instead of stacking a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            activityController.startActivity(intent, activityOptions.toBundle());
        }
    }

    @Override
    public void setWorkout(@Nullable final String workoutId, final int drillRank) {
        this.drillRank = drillRank;
        this.workoutId = workoutId;
    }

    private void processWorkoutSummaries(final Iterable<IsSkill> skills,
                                         final Map<String, IsSkillScore> workoutSummaries) {
        // Every listed skill yields one entry: its summary if the map holds one under the skill's
        // name, or otherwise a zero-score SkillProgressScore.
        final List<IsSkillScore> skillScores = Lists.newArrayList();
        final Comparator<IsSkillScore> skillSummaryComparator =
                Ordering.from(new SkillPointsComparator()).nullsLast();
        int totalPointsAcrossSummaries = 0;

        // Sums the raw scores of every summary in the map, including any whose key matches no
        // listed skill, so the total can exceed the sum of the shown bars.
        for (final IsSkillScore skillScore : workoutSummaries.values()) {
            totalPointsAcrossSummaries += skillScore.getRawScore();
        }

        for (final IsSkill skill : skills) {
            final IsSkillScore summary = workoutSummaries.get(skill.getName());

            if (summary == null) {
                // The placeholder takes the full sum as its third argument, since the sum is
                // finished before this loop starts.
                skillScores.add(new SkillProgressScore(0, skill.getName(),
                        totalPointsAcrossSummaries));
            } else {
                skillScores.add(summary);
            }
        }

        // Puts the highest raw score first and any null entry last.
        Collections.sort(skillScores, skillSummaryComparator);

        // Divides by 60 and rounds half up. For example, 150 raw points gives 2.5, shown as 3, and
        // 89 gives about 1.48, shown as 1.
        final int equityPoints = new BigDecimal(totalPointsAcrossSummaries / 60d).
                setScale(0, RoundingMode.HALF_UP).intValue();

        view.showTotal(equityPoints);
        view.showSkills(skillScores);
    }

    /**
     * Orders by raw score, highest first, by reversing natural Integer order. Ties keep their list
     * order because Collections.sort is stable.
     */
    private static final class SkillPointsComparator implements Comparator<IsSkillScore> {

        @Override
        public int compare(final IsSkillScore lhs, final IsSkillScore rhs) {
            final Integer lhsPoints = lhs.getRawScore();
            final Integer rhsPoints = rhs.getRawScore();

            return Ordering.natural().reverse().compare(lhsPoints, rhsPoints);
        }
    }

}
