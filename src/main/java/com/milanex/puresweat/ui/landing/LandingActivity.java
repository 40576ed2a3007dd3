/*
 * Shows the landing screen: workout points, a create-workout button, a coach dialog and a bottom
 * navigation bar, all driven by a LandingActivityPresenter. onCreate sets the layout and the fade
 * transitions, binds views, builds the presenter and hands it to the bottom-bar fragment as its
 * delegate. onResume asks the presenter to fetch points every time the screen returns, and the
 * presenter answers through the LandingActivityView methods. onPause schedules the root to hide
 * after a delay, and onResume cancels that if it runs first.
 */
package com.milanex.puresweat.ui.landing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.Fade;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;
import com.milanex.puresweat.widget.AskCoachDialog;
import com.milanex.puresweat.widget.OverlayLandingDialog;

public class LandingActivity extends AbstractActivityView implements LandingActivityView {

  @BindView(R.id.wbtn_create)
  Button createButton;

  @BindView(R.id.landingBackdrop)
  View landingBackdrop;

  @BindView(R.id.landingLayout)
  View landingLayout;

  @BindView(R.id.landingPoints)
  TextView landingPoints;

  @BindView(R.id.landingNavigation)
  LinearLayout navigationBar;

  @BindView(R.id.landingProgress)
  ProgressBar progressBar;

  @BindView(R.id.landingRoot)
  View landingRoot;

  @BindView(R.id.landingToolbar)
  Toolbar toolbar;

  @BindView(R.id.option_whistle)
  ImageView whistle;

  /**
   * Created on the first whistle tap and reused on later taps, so only one dialog instance exists.
   */
  private AskCoachDialog dialog;

  /**
   * Runs onPause's delayed hiding of the root, so onResume can call it off.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  private LandingActivityView.Presenter presenter;

  /**
   * The presenter calls this through its ActivityController to start other screens with the
   * navigation bar and toolbar as shared elements.
   */
  @Override
  public ActivityOptionsCompat createTransition() {
    return createTransition(navigationBar, toolbar);
  }

  @OnClick(R.id.wbtn_create)
  public void onCreateWorkout() {
    presenter.createWorkout();
  }

  @OnClick(R.id.option_whistle)
  public void onWhistle() {
    if (dialog == null) {
      dialog = new AskCoachDialog(this);
    }
    dialog.show();
  }

  @Override
  public void setWorkoutsEnabled(boolean enabled) {
    createButton.setEnabled(enabled);
  }

  @Override
  public void showEquity(int points) {
    landingPoints.setText(String.valueOf(points));
  }

  @Override
  public void showOverlay() {
    final OverlayLandingDialog overlay = new OverlayLandingDialog(this);
    overlay.show();
  }

  @Override
  public void showProgress(final boolean show) {
    // Switches between the landing content and the progress bar over the system short animation
    // duration. A value of true hides the backdrop and layout and shows the bar; false does the
    // reverse.
    int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

    landingBackdrop.setVisibility(show ? View.GONE : View.VISIBLE);

    landingLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    // The end listener applies this call's visibility again once the alpha change finishes, so the
    // view ends in the state requested by show.
    landingLayout.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            landingLayout.setVisibility(show ? View.GONE : View.VISIBLE);
          }
        });

    progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
          }
        });
  }

  /**
   * Returns the fragment so onCreate can set its delegate. commit only schedules the replace, so
   * the fragment may not be attached when it is returned.
   */
  protected BottomNavBarFragment createBottomBarFragment() {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    BottomNavBarFragment fragment = new BottomNavBarFragment();
    Bundle args = new Bundle();
    args.putInt("bnb_position", 0);
    fragment.setArguments(args);
    transaction.replace(R.id.landingNavigation, fragment);
    transaction.commit();
    return fragment;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_landing);
    // Runs after setContentView because it looks up landingNavigation from the decor view, which
    // must already hold the layout.
    applyFade();
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    // The activity serves as both the presenter's controller and its view, so navigation and
    // display calls come back here.
    presenter = new LandingActivityPresenter(this, PureSweatApplication.getMediator(), this);
    // The presenter receives bottom-bar selections through the delegate.
    createBottomBarFragment().setDelegate(presenter);
    whistle.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Hiding waits 400 ms so the root stays drawn while leaving; onResume calls it off and shows
    // the root again.
    handler.postDelayed(() -> landingRoot.setVisibility(View.GONE), 400);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Passing null removes every pending callback on this handler, including the delayed hide
    // posted in onPause, before the root is shown again.
    handler.removeCallbacksAndMessages(null);
    landingRoot.setVisibility(View.VISIBLE);
    // The button's current enabled state tells the presenter what to do when the subscription is
    // inactive: redirect while it is enabled, show points once it is disabled.
    presenter.fetchEquity(createButton.isEnabled());
  }

  private void applyFade() {
    final Fade fade = new Fade();
    // The navigation bar and system bar backgrounds are excluded, so they stay in place while the
    // rest of the window fades.
    fade.excludeTarget(getWindow().getDecorView().findViewById(R.id.landingNavigation), true);
    fade.excludeTarget(android.R.id.statusBarBackground, true);
    fade.excludeTarget(android.R.id.navigationBarBackground, true);
    getWindow().setEnterTransition(fade);
    getWindow().setExitTransition(fade);
  }

}
