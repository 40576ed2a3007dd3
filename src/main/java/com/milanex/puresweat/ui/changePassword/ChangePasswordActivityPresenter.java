/*
 * Validates a new password, sends it to the user-profile service and handles navigation away from
 * the change-password screen. Each validation result is kept in passwordValidity, and when the
 * password fails it is pushed to the view as per-criterion checks. Saving shows progress and calls
 * the mediator with a ChangePasswordHandler. That handler hides progress and, on success, shows
 * the confirmation dialog, whose confirm opens the profile screen. The workout id and drill rank
 * set through setWorkout go into the extras of the profile, overview, equity and inbox screens.
 */
package com.milanex.puresweat.ui.changePassword;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.core.app.ActivityOptionsCompat;

import com.google.common.base.Strings;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.model.validator.PasswordValidator;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.ui.equity.EquityActivity;
import com.milanex.puresweat.ui.inbox.InboxActivity;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.overview.OverviewActivity;
import com.milanex.puresweat.ui.profile.ProfileActivity;
import com.milanex.puresweat.widget.ConfirmationDialog;

public class ChangePasswordActivityPresenter implements ChangePasswordActivityView.Presenter, ConfirmationDialog.Delegate {

  private final ChangePasswordActivityView view;
  private final ActivityController activityController;
  private final PasswordValidator passwordValidator;
  private final ApplicationMediator applicationMediator;

  /**
   * Holds the result of the latest validation, which both updatePassword and validateForm
   * overwrite; it is null until one of them runs.
   */
  private PasswordValidator.State passwordValidity;
  /**
   * When this is null or empty, onWorkoutSelected goes to the landing screen instead of the
   * overview.
   */
  private String workoutId;
  private int drillRank;

  /**
   * @param view               Manipulates the change password view.
   * @param activityController Global activity controller.
   * @param applicationMediator Service mediator.
   */
  public ChangePasswordActivityPresenter(ChangePasswordActivity view,
                                         ActivityController activityController,
                                         ApplicationMediator applicationMediator) {
    this.activityController = activityController;
    this.applicationMediator = applicationMediator;

    this.view = view;

    passwordValidator = new PasswordValidator();
  }

  @Override
  public void confirm() {
    ActivityOptionsCompat options = activityController.createTransition();
    Intent intent = activityController.createIntent(ProfileActivity.class);
    Bundle params = new Bundle();
    params.putString("workout_id", workoutId);
    params.putInt("drill_rank", drillRank);
    intent.putExtras(params);
    activityController.startActivity(intent, options.toBundle());
  }

  @Override
  public void setWorkout(String workoutId, int drillRank) {
    this.drillRank = drillRank;
    this.workoutId = workoutId;
  }

  @Override
  public void savePassword(String password) {
    // A new handler is made for each request, holding this presenter so that the callback can
    // reach its view.
    ChangePasswordHandler handler = new ChangePasswordHandler(this);

    // Progress shows before the request is sent; the handler hides it again on success or failure.
    view.showProgress(true);

    applicationMediator.userProfiles().updatePassword(password, handler);
  }

  @Override
  public void updatePassword(String password) {
    passwordValidity = passwordValidator.validatePassword(password);
    // A failing password shows the criteria with each check marked, and a passing one hides the
    // panel.
    if (!passwordValidity.isValid()) {
      updateInvalidPassword();
    } else {
      view.hidePasswordCriteria();
    }
  }

  private void updateInvalidPassword() {
    // Shows the panel, then sets all five checks from the latest validation state.
    view.showInvalidPassword();
    view.showValidPasswordDigits(passwordValidity.isDigitsValid());
    view.showValidPasswordLength(passwordValidity.isLengthValid());
    view.showValidPasswordLowerCase(passwordValidity.isLowerCaseValid());
    view.showValidPasswordUpperCase(passwordValidity.isUpperCaseValid());
    view.showValidPasswordSpecialCharacters(passwordValidity.isSpecialCharactersValid());
  }

  @Override
  public boolean validateForm(EditText password, EditText confirm) {
    String pass = password.getText().toString();
    String confirmation = confirm.getText().toString();

    // If the validator rejects the password, the result is false and the criteria are refreshed;
    // if it accepts the password but the confirmation differs, the result is false and the
    // criteria are left alone; only an accepted password equal to the confirmation returns true.
    boolean valid = false;

    passwordValidity = passwordValidator.validatePassword(pass);
    if (!passwordValidity.isValid()) {
      updateInvalidPassword();
    } else if (pass.equals(confirmation)) {
      valid = true;
    }

    return valid;
  }

  @Override
  public void onWorkoutSelected() {
    ActivityOptionsCompat options = activityController.createTransition();

    // A null or empty workout id opens the landing screen with no extras, and otherwise the
    // overview receives the id and the rank.
    if (Strings.isNullOrEmpty(workoutId)) {
      Intent intent = activityController.createIntent(LandingActivity.class);

      activityController.startActivity(intent, options.toBundle());
    } else {
      Intent intent = activityController.createIntent(OverviewActivity.class);

      Bundle params = new Bundle();
      params.putString("workout_id", workoutId);
      params.putInt("drill_rank", drillRank);
      intent.putExtras(params);

      activityController.startActivity(intent, options.toBundle());
    }
  }

  @Override
  public void onActivitySelected() {
    ActivityOptionsCompat options = activityController.createTransition();
    Intent intent = activityController.createIntent(EquityActivity.class);

    Bundle params = new Bundle();
    params.putString("workout_id", workoutId);
    params.putInt("drill_rank", drillRank);
    intent.putExtras(params);

    activityController.startActivity(intent, options.toBundle());
  }

  @Override
  public void onInboxSelected() {
    ActivityOptionsCompat options = activityController.createTransition();
    Intent intent = activityController.createIntent(InboxActivity.class);

    Bundle params = new Bundle();
    params.putString("workout_id", workoutId);
    params.putInt("drill_rank", drillRank);
    intent.putExtras(params);

    activityController.startActivity(intent, options.toBundle());
  }

  /**
   * Selecting the profile tab does nothing from this screen.
   */
  @Override
  public void onProfileSelected() {
  }

  /**
   * Being static, the handler keeps no implicit reference to an outer instance, only the presenter
   * passed in.
   */
  public static final class ChangePasswordHandler extends AbstractSilentHandler<IsUserProfile> {

    private final ChangePasswordActivityPresenter presenter;

    /**
     * @param presenter The UI owner.
     */
    public ChangePasswordHandler(ChangePasswordActivityPresenter presenter) {
      this.presenter = presenter;
    }

    @Override
    public void onFailure(Integer code, String message) {
      // The base class's failure handling runs first and then the form comes back; the success
      // dialog is not shown.
      super.onFailure(code, message);
      presenter.view.showProgress(false);
    }

    @Override
    public void onSuccess(IsUserProfile profile) {
      // Progress is hidden before the success dialog appears.
      presenter.view.showProgress(false);
      presenter.view.showDialog();
    }
  }
}
