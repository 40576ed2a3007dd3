/*
 * Contract between the landing screen and its presenter. The presenter's handlers call the view
 * methods, and Presenter also receives bottom-bar selections as a BottomNavBarFragment.Delegate.
 */
package com.milanex.puresweat.ui.landing;

import com.milanex.puresweat.ui.common.BottomNavBarFragment;

public interface LandingActivityView {

  void setWorkoutsEnabled(boolean enabled);

  void showEquity(int points);

  void showOverlay();

  void showProgress(boolean show);

  interface Presenter extends BottomNavBarFragment.Delegate {

    void createWorkout();

    void fetchEquity(boolean enabled);
  }
}
