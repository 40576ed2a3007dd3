package com.milanex.puresweat.ui.equity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milanex.puresweat.model.IsSkillScore;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;

/**
 * Interface for activities that want to use {@link EquityActivityPresenter} as their presenter.
 */
public interface EquityActivityView {

    /**
     * Actions for this view.
     */
    interface Presenter extends BottomNavBarFragment.Delegate {
        void fetchAll();

        /**
         * days is the length of the range. The activity passes 0 for today.
         */
        void fetchDays(final int days);

        void setWorkout(@Nullable final String workoutId, final int drillRank);
    }

    void showSkills(@NonNull final Iterable<IsSkillScore> scores);

    /**
     * total may be null. The activity then keeps its current text.
     */
    void showTotal(@Nullable final Integer total);

}
