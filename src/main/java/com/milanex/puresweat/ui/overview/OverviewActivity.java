/*
 * Shows one workout's overview: the current drill image, the minutes remaining, the skills, the
 * drill count and an expandable drill list with media, plus buttons for start/resume, end and
 * ask-coach. onCreate binds the views, creates an OverviewPresenter with this activity as its
 * view, attaches the presenter to the bottom bar, and reads the workout id, drill rank and
 * expanded group from the launch extras or from saved state. onResume asks the presenter to fetch
 * that workout. The expanded group is carried across list rebuilds and saved state, and the
 * adapter's media player is stopped on stop and whenever the list is rebuilt.
 */
package com.milanex.puresweat.ui.overview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.common.base.Strings;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsDrillMedia;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;
import com.milanex.puresweat.widget.AskCoachDialog;
import com.milanex.puresweat.widget.ConfirmationDialog;
import com.milanex.puresweat.widget.ImageBackgroundTarget;
import com.milanex.puresweat.widget.OverlayWorkoutDialog;

import java.util.List;

public class OverviewActivity extends AbstractActivityView implements OverviewActivityView {
  /**
   * These keys are shared by the launch extras and the saved-instance bundle.
   */
  private static final String WORKOUT_ID = "workout_id";
  private static final String DRILL_RANK = "drill_rank";
  private static final String GROUP_POSITION = "group_position";
  @BindView(R.id.overviewNavigation) LinearLayout navigationBar;
  @BindView(R.id.back_arrow) TextView buttonEnd;
  @BindView(R.id.wbtn_resume) Button buttonResume;
  @BindView(R.id.wo_skills) TextView skillsDisplayed;
  @BindView(R.id.wo_resume_minutes) TextView minutesRemaining;
  @BindView(R.id.option_whistle) ImageView whistle;
  @BindView(R.id.overviewDrillImage) ImageView overviewDrillImage;
  @BindView(R.id.expandableList) ExpandableListView expandableListView;
  @BindView(R.id.txt_workout) TextView totalWorkout;
  @BindView(R.id.overviewProgress) ProgressBar progressView;
  @BindView(R.id.ps_toolbar) Toolbar toolbar;
  @BindView(R.id.barLayout) View barLayout;
  @BindView(R.id.overviewList) View overviewList;
  private OverviewListAdapter expandableListAdapter;
  private Presenter presenter;
  private AskCoachDialog dialog;
  private ConfirmationDialog endDialog;
  private OverlayWorkoutDialog overlayDialog;
  private String workoutId;
  private int drillRank;
  /**
   * A value of -1 means no group is to be expanded.
   */
  private int groupPosition = -1;
  /**
   * This is true from onCreate until the first showProgress(false). Only while it is true does
   * showProgress fade the bar and the list, so later calls toggle only the spinner.
   */
  private boolean isLoaded = false;

  @Override
  public ActivityOptionsCompat createTransition() {
    return createTransition(navigationBar, toolbar);
  }

  @OnClick(R.id.back_arrow) public void onEnd() {
    confirmEnd();
  }

  @OnClick(R.id.option_whistle) public void onWhistle() {
    // The dialog is created on the first tap and reused after that.
    if (dialog == null) {
      dialog = new AskCoachDialog(this);
    }
    dialog.show();
  }

  @Override
  public void setupList(IsWorkoutResults workout, List<IsDrillMedia> medias, int rank) {
    drillRank = rank;
    if (expandableListAdapter != null) {
      expandableListAdapter.stopMediaPlayer();
      groupPosition = expandableListAdapter.getExpandedPosition();
    }
    expandableListAdapter = new OverviewListAdapter(this, workout, medias);
    expandableListView.setAdapter(expandableListAdapter);
    expandableListAdapter.setDelegate(presenter);
    if (groupPosition != -1) {
      expandableListView.expandGroup(groupPosition);
    }
  }

  @Override
  public void showCurrentDrill(Integer imageId) {
    // An id of 0 loads the bundled offline image. In both branches the drawable is set as the
    // view's background, not as its image.
    if (imageId == 0) {
      Glide.with(this)
          .load(R.drawable.img_offline)
          .into(new ImageViewTarget<Drawable>(overviewDrillImage) {
            @Override
            protected void setResource(Drawable resource) {
              overviewDrillImage.setBackground(resource);
            }
          });
    } else {
      Glide.with(this)
          .load(imageId)
          .into(new ImageBackgroundTarget<Drawable>(overviewDrillImage) {
            @Override
            public void setResource(Drawable resource) {
              overviewDrillImage.setBackground(resource);
            }

            @Override
            public void onResourceReady(Drawable res, Transition<? super Drawable> transition) {
              super.onResourceReady(res, transition);
              OverviewActivity.this.showProgress(false);
            }
          });
    }
  }

  @Override
  public void showMinutesRemaining(Integer minutes) {
    // A null value leaves the previous text in place.
    if (minutes != null) {
      minutesRemaining.setText(String.valueOf(minutes));
    }
  }

  @Override
  public void showSkills(String skills) {
    if (skills != null) {
      skillsDisplayed.setText(skills);
    }
  }

  @Override
  public void showTotalWorkout(Integer drills) {
    if (drills != null) {
      // The drill count fills the argument of the your_workout format string.
      totalWorkout.setText(getString(R.string.your_workout, drills));
    }
  }

  /**
   * Replaces the navigation container's content with a new bottom bar at position 0 and commits
   * the change. The fragment is returned so the caller can attach a delegate.
   */
  protected BottomNavBarFragment createBottomBarFragment() {
    final FragmentTransaction transaction = getFragmentManager().beginTransaction();

    BottomNavBarFragment fragment = new BottomNavBarFragment();
    Bundle args = new Bundle();
    args.putInt("bnb_position", 0);
    fragment.setArguments(args);

    transaction.replace(R.id.overviewNavigation, fragment);
    transaction.commit();

    return fragment;
  }

  @OnClick(R.id.wbtn_resume) protected void doWorkout() {
    // drillRank comes from the extras or saved state, or from the latest setupList call.
    presenter.beginWorkout(drillRank);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    Bundle extras = getIntent().getExtras();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_overview);
    // This must run after setContentView so the navigation container can be found and excluded
    // from the fade.
    applyFade();
    ButterKnife.bind(this);

    setSupportActionBar(toolbar);

    // The presenter is created before the bottom bar because the bar needs it as its delegate.
    presenter = new OverviewPresenter(this, PureSweatApplication.getMediator(), this);

    BottomNavBarFragment navBar = createBottomBarFragment();
    navBar.setDelegate(presenter);

    whistle.setVisibility(View.VISIBLE);
    buttonEnd.setVisibility(View.VISIBLE);
    buttonEnd.setText(R.string.button_end);
    // This makes the first showProgress call fade the content as well as the spinner.
    isLoaded = true;

    // Launch extras take precedence over saved state. A missing group position defaults to -1, and
    // a missing rank defaults to 0.
    if (extras != null) {
      workoutId = extras.getString(WORKOUT_ID);
      drillRank = extras.getInt(DRILL_RANK);
      groupPosition = extras.getInt(GROUP_POSITION, -1);
    } else if (savedInstanceState != null) {
      workoutId = savedInstanceState.getString(WORKOUT_ID);
      drillRank = savedInstanceState.getInt(DRILL_RANK);
      groupPosition = savedInstanceState.getInt(GROUP_POSITION, -1);
    }
  }

  private void applyFade() {
    // The same fade is used for entering and exiting. The navigation container and the system bar
    // backgrounds are excluded so they stay steady while the content fades.
    Fade fade = new Fade();
    fade.excludeTarget(getWindow().getDecorView()
        .findViewById(R.id.overviewNavigation), true);
    fade.excludeTarget(android.R.id.statusBarBackground, true);
    fade.excludeTarget(android.R.id.navigationBarBackground, true);
    getWindow().setEnterTransition(fade);
    getWindow().setExitTransition(fade);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Integer position = expandableListAdapter == null ?
        -1 : expandableListAdapter.getExpandedPosition();
    outState.putString(WORKOUT_ID, workoutId);
    outState.putInt(DRILL_RANK, drillRank);
    // The group is saved only when an adapter exists and a group is open (position >= 0). It is
    // also copied into groupPosition; otherwise the key is left out.
    if (expandableListAdapter != null && position >= 0) {
      outState.putInt(GROUP_POSITION, groupPosition = position);
    }
  }

  @Override protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    // Android calls this only when saved state exists, after onStart, so these values replace
    // whatever onCreate read from the extras. If no group was saved, the current groupPosition is
    // kept.
    super.onRestoreInstanceState(savedInstanceState);
    workoutId = savedInstanceState.getString(WORKOUT_ID);
    drillRank = savedInstanceState.getInt(DRILL_RANK);
    groupPosition = savedInstanceState.getInt(GROUP_POSITION, groupPosition);
  }

  @Override public void isResume(boolean resume) {
    // The button is enabled here, and its label shows either resume or start.
    buttonResume.setEnabled(true);
    buttonResume.setText(getString(
        resume ? R.string.resume_workout : R.string.start_workout));
  }

  @Override public void onBackPressed() {
    // Back presses ask for confirmation instead of closing the screen.
    confirmEnd();
  }

  protected void confirmEnd() {
    if (endDialog == null) {
      // The dialog is created once, with the presenter as its delegate, so the presenter handles
      // the user's choice.
      endDialog = new ConfirmationDialog(this);
      endDialog.setDelegate(presenter);
    }
    endDialog.show(R.string.overview_dialog_message, R.string.overview_dialog_button);
  }

  @Override protected void onResume() {
    super.onResume();
    // The workout is fetched again on every resume, but only when an id is known.
    if (!Strings.isNullOrEmpty(workoutId)) {
      presenter.fetchById(workoutId);
    }
  }

  @Override protected void onStop() {
    super.onStop();
    if (expandableListAdapter != null) {
      // Media playback stops once the screen is no longer visible.
      expandableListAdapter.stopMediaPlayer();
    }
  }

  @Override
  public void showOverlay(IsDrill drill, Integer duration) {
    if (overlayDialog == null) overlayDialog = new OverlayWorkoutDialog(this);
    overlayDialog.show(drill, duration);
  }

  @Override
  public void showProgress(final boolean show) {
    // Visibility is set at once and again when each fade ends, so the final state matches show:
    // true hides the content and shows the spinner, false does the reverse.
    int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    if (isLoaded) {
      barLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
      overviewList.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

      barLayout.animate()
          .setDuration(shortAnimTime)
          .alpha(show ? 0 : 1)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              barLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            }
          });

      overviewList.animate()
          .setDuration(shortAnimTime)
          .alpha(show ? 0 : 1)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              overviewList.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            }
          });
      // After the first hide, later calls animate only the spinner.
      if (!show) {
        isLoaded = false;
      }
    }
    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    progressView.animate()
        .setDuration(shortAnimTime)
        .alpha(show ? 1 : 0)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
          }
        });
  }
}
