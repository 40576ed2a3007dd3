/*
 * Contract between the summary screen and its presenter: the view receives display values, while
 * the presenter, which also handles bottom navigation, starts a new workout or loads one by id.
 */
package com.milanex.puresweat.ui.summary;

import com.milanex.puresweat.ui.common.BottomNavBarFragment;

import java.util.Date;

public interface SummaryActivityView {

    void setDate(Date date);

    void setDrillsDone(Integer done, Integer total);

    void setSummaryPoints(Integer points);

    void setTime(Integer minutes);

    void showSkills(String skills);

    void setWorkoutsEnabled(boolean active);

    /**
     * Extending the navigation delegate lets the presenter be handed straight to the bottom
     * navigation fragment.
     */
    interface Presenter extends BottomNavBarFragment.Delegate {
        void createWorkout();

        void fetchById(String workoutId);
    }
}
