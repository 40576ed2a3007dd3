package com.milanex.puresweat.ui.overview;

import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsDrillMedia;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;
import com.milanex.puresweat.widget.ConfirmationDialog;

import java.util.List;

/**
 * The {@code AbstractActivityView} orchestrates interactions with the user. This interface depicts
 * the public methods that the actual overview view will present to the user.
 */
public interface OverviewActivityView {
  void isResume(boolean resume);

  void showCurrentDrill(Integer imageId);

  void showMinutesRemaining(Integer minutes);

  /**
   * OverviewActivity passes this value on as the drill rank.
   */
  void showOverlay(IsDrill drill, Integer duration);

  void showSkills(String skills);

  void showTotalWorkout(Integer drills);

  void setupList(IsWorkoutResults workout, List<IsDrillMedia> medias, int rank);

  void showProgress(boolean show);

  /**
   * A single presenter receives callbacks from the nav bar, the end dialog and the list adapter.
   */
  interface Presenter extends BottomNavBarFragment.Delegate,
      ConfirmationDialog.Delegate, OverviewListAdapter.Delegate {

    void beginWorkout(int rank);

    /**
     * Called on every resume while a workout id is known.
     */
    void fetchById(String workoutId);
  }
}
