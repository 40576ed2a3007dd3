/*
 * Renders one skill row from the IsSkillScore in its arguments: a localized skill name, the score
 * text and a progress bar. The bar starts empty. After a 200 ms delay, TimedAnimation fills it
 * over 400 ms up to the score's share of the bar's maximum.
 */
package com.milanex.puresweat.ui.equity;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsSkillScore;

import java.util.TimerTask;

/**
 * Displays progress for an {@link IsSkillScore}.
 */
public class EquityProgressFragment extends Fragment {

    /**
     * The empty public constructor lets the framework recreate the fragment; all its data comes
     * from the arguments bundle.
     */
    public EquityProgressFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View fragmentEquity =
                inflater.inflate(R.layout.fragment_skill_progress, container, false);
        final Resources res = getResources();
        final Bundle arguments = getArguments();
        // The caller must set arguments, and EquityActivity puts the score under "skillProgress".
        // Without a score the row is inflated but left blank.
        Preconditions.checkArgument(arguments != null);
        final IsSkillScore skillProgress = arguments.getParcelable("skillProgress");

        if (skillProgress != null) {
            final String skillId = skillProgress.getSkillId();
            // Requires a string resource named "equity_" followed by the skill id; getString
            // throws if that lookup finds none.
            final String skillName =
                    res.getString(res.getIdentifier("equity_" + skillId, "string",
                            getActivity().getPackageName()));
            final int score = skillProgress.getScore() != null ? skillProgress.getScore() : 0;
            // The casts depend on the fragment_skill_progress layout: the root's first child holds
            // the name and points text views, and its second child is the bar.
            final LinearLayout equityScoreBar = (LinearLayout) fragmentEquity;
            final LinearLayout equityScore = (LinearLayout) equityScoreBar.getChildAt(0);
            final TextView skillNameView = (TextView) equityScore.getChildAt(0);
            final TextView skillPoints = (TextView) equityScore.getChildAt(1);
            final ProgressBar equityPipeline = (ProgressBar) equityScoreBar.getChildAt(1);

            skillNameView.setText(skillName);
            skillPoints.setText(res.getString(R.string.equity_skill_score, score));

            // The Handler is created here on the UI thread, so the delayed animation also starts
            // on that thread.
            new Handler().postDelayed(new TimedAnimation(skillProgress, equityPipeline), 200);
        }

        return fragmentEquity;
    }

    /**
     * Serves only as a Runnable for the Handler post, and it also receives each animation frame.
     */
    private static final class TimedAnimation extends TimerTask
            implements ValueAnimator.AnimatorUpdateListener {

        private final ProgressBar progressBar;
        private final Integer relativeProgress;

        private TimedAnimation(final IsSkillScore skillProgress,
                               final ProgressBar progressBar) {
            // The target is score times the bar's maximum divided by total, using integer
            // division. For example, score 30, max 100 and total 120 give 25. A zero total or a
            // null score gives 0.
            this.progressBar = progressBar;

            // @formatter:off
            relativeProgress = skillProgress.getTotal() > 0 && skillProgress.getScore() != null ?
                (skillProgress.getScore() * progressBar.getMax()) / skillProgress.getTotal() : 0;
            // @formatter:on
        }

        @Override
        public void run() {
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);

            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(400L);
            valueAnimator.addUpdateListener(this);
            valueAnimator.start();
        }

        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            final float progress = (Float) animation.getAnimatedValue();
            // Scales the target by the eased fraction; at 0.5 with target 25 the bar shows 12.
            final int progressValue = (int) (relativeProgress * progress);

            progressBar.setProgress(progressValue);
        }

    }

}
