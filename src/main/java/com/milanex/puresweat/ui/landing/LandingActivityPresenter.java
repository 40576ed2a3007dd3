/*
 * Handles the landing screen's actions: it starts other screens through the ActivityController and
 * loads the points total through a chain of callback handlers. fetchEquity shows progress and
 * requests the user profile. FetchProfileHandler then checks the subscription, opens the
 * subscription screen, or requests the workout score total. FetchSubscriptionHandler may show the
 * trial overlay and record that it was shown before requesting the same total. EquityTotalHandler
 * turns minutes into points and hides progress, and the nested handlers reach the view through
 * presenter.view.
 */
package com.milanex.puresweat.ui.landing;

import android.content.Intent;

import androidx.core.app.ActivityOptionsCompat;

import com.milanex.puresweat.model.IsSubscription;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;
import com.milanex.puresweat.ui.choices.ChoicesActivity;
import com.milanex.puresweat.ui.equity.EquityActivity;
import com.milanex.puresweat.ui.inbox.InboxActivity;
import com.milanex.puresweat.ui.profile.ProfileActivity;
import com.milanex.puresweat.ui.subscribe.SubscriptionActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LandingActivityPresenter implements LandingActivityView.Presenter {

  private final ActivityController activityController;

  private final ApplicationMediator applicationMediator;

  private final LandingActivityView view;

  public LandingActivityPresenter(ActivityController activityController,
      ApplicationMediator applicationMediator, LandingActivityView view) {
    this.activityController = activityController;
    this.applicationMediator = applicationMediator;
    this.view = view;
  }

  @Override
  public void createWorkout() {
    // setFlags replaces every existing flag with NO_HISTORY, so the choices screen is dropped from
    // the back stack once the user leaves it.
    Intent intent = activityController.createIntent(ChoicesActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    activityController.startActivity(intent);
  }

  @Override
  public void fetchEquity(boolean enabled) {
    AbstractLoggingHandler<IsUserProfile> handler = new FetchProfileHandler(applicationMediator,
        this, enabled);
    // Progress is cleared by EquityTotalHandler, which every successful profile branch except the
    // redirect to the subscription screen leads to, and by a failed profile fetch.
    view.showProgress(true);
    // Only this first request goes through activityController.createHandler. The subscription and
    // score requests later in the chain pass their handlers directly.
    applicationMediator.userProfiles().get(activityController.createHandler(handler));
  }

  @Override
  public void onActivitySelected() {
    ActivityOptionsCompat options = activityController.createTransition();
    Intent intent = activityController.createIntent(EquityActivity.class);
    activityController.startActivity(intent, options.toBundle());
  }

  @Override
  public void onInboxSelected() {
    ActivityOptionsCompat options = activityController.createTransition();
    Intent intent = activityController.createIntent(InboxActivity.class);
    activityController.startActivity(intent, options.toBundle());
  }

  @Override
  public void onProfileSelected() {
    ActivityOptionsCompat options = activityController.createTransition();
    Intent intent = activityController.createIntent(ProfileActivity.class);
    activityController.startActivity(intent, options.toBundle());
  }

  @Override
  public void onWorkoutSelected() {
  }

  private void goSubscription() {
    ActivityOptionsCompat options = activityController.createTransition();
    Intent intent = activityController.createIntent(SubscriptionActivity.class);
    activityController.startActivity(intent, options.toBundle());
  }

  /**
   * Last step of each chain that loads points. It hides progress on both success and failure, so
   * no path that reaches it leaves the spinner running.
   */
  private static final class EquityTotalHandler extends AbstractLoggingHandler<Integer> {

    private final LandingActivityView view;

    public EquityTotalHandler(LandingActivityView view) {
      this.view = view;
    }

    @Override
    public void onSuccess(Integer minutes) {
      // Minutes become whole hours rounded half up. For example, 89 minutes is 1.483, which gives
      // 1, and 90 minutes is exactly 1.5, which gives 2.
      int points = new BigDecimal(minutes / 60.0).setScale(0, RoundingMode.HALF_UP).intValue();
      view.showEquity(points);
      view.showProgress(false);
    }

    @Override
    public void onFailure(Integer code, String message) {
      super.onFailure(code, message);
      view.showProgress(false);
    }
  }

  private static final class FetchProfileHandler extends
      AbstractLoggingHandler<IsUserProfile> {

    private final ApplicationMediator applicationMediator;

    private final LandingActivityPresenter presenter;

    private final boolean workoutsEnabled;

    public FetchProfileHandler(ApplicationMediator applicationMediator,
        LandingActivityPresenter presenter, boolean workoutsEnabled) {
      this.applicationMediator = applicationMediator;
      this.presenter = presenter;
      this.workoutsEnabled = workoutsEnabled;
    }

    @Override
    public void onFailure(Integer code, String message) {
      super.onFailure(code, message);
      presenter.view.showProgress(false);
    }

    /**
     * Three branches. An active subscription enables workouts and goes on to check the
     * subscription type. An inactive one with workouts still enabled disables them and opens the
     * subscription screen. An inactive one with workouts already disabled loads points. For
     * example, the first resume with the button enabled redirects; on the next resume the button
     * is disabled, so the third branch loads points.
     */
    @Override
    public void onSuccess(IsUserProfile userProfile) {
      if (userProfile.getSubscriptionActive()) {
        FetchSubscriptionHandler handler = new FetchSubscriptionHandler(applicationMediator,
            presenter, userProfile);
        presenter.view.setWorkoutsEnabled(true);
        applicationMediator.subscription().get(handler);
      } else if (workoutsEnabled) {
        presenter.view.setWorkoutsEnabled(false);
        presenter.goSubscription();
      } else {
        EquityTotalHandler handler = new EquityTotalHandler(presenter.view);
        applicationMediator.workoutSummaries().totalWorkoutScore(30, handler);
      }
    }
  }

  /**
   * Decides whether to show the one-time trial overlay. On failure it still requests the points
   * total, so the progress shown by fetchEquity is cleared.
   */
  public static final class FetchSubscriptionHandler extends
      AbstractSilentHandler<IsSubscription> {

    private final ApplicationMediator applicationMediator;

    private final LandingActivityPresenter presenter;

    private final IsUserProfile userProfile;

    public FetchSubscriptionHandler(ApplicationMediator applicationMediator,
        LandingActivityPresenter presenter, IsUserProfile userProfile) {
      this.applicationMediator = applicationMediator;
      this.presenter = presenter;
      this.userProfile = userProfile;
    }

    @Override
    public void onFailure(Integer code, String message) {
      super.onFailure(code, message);
      EquityTotalHandler handler = new EquityTotalHandler(presenter.view);
      applicationMediator.workoutSummaries().totalWorkoutScore(30, handler);
    }

    @Override
    public void onSuccess(IsSubscription subs) {
      // The overlay appears only when the profile has not recorded it yet, a subscription was
      // returned, and its type is exactly "Trial". Calling equals on the literal also copes with a
      // null type.
      if (!userProfile.isTrialShown() && subs != null && "Trial".equals(subs.getType())) {
        presenter.view.showOverlay();
        // Only the success path of updateTrialShown is overridden here, so points load after the
        // trial-shown update succeeds.
        AbstractFallbackHandler<IsUserProfile> h = new AbstractFallbackHandler<IsUserProfile>(this) {

          @Override
          public void onSuccess(IsUserProfile data) {
            EquityTotalHandler handler = new EquityTotalHandler(presenter.view);
            applicationMediator.workoutSummaries().totalWorkoutScore(30, handler);
          }
        };
        applicationMediator.userProfiles().updateTrialShown(userProfile, h);
      } else {
        EquityTotalHandler handler = new EquityTotalHandler(presenter.view);
        applicationMediator.workoutSummaries().totalWorkoutScore(30, handler);
      }
    }
  }
}
