/*
 * Screen for entering and confirming a new password, with a criteria panel, a progress overlay, a
 * success dialog and a bottom navigation bar. Edits to either field reach checkFields, which uses
 * the presenter's validateForm to decide whether Save is enabled. Edits to the new password also
 * go through the presenter's updatePassword, which calls back into the criteria show and hide
 * methods here. Save sends the confirmation text to the presenter, which shows progress until its
 * handler reports back. The workout id and drill rank from the launching intent are handed to the
 * presenter so that navigation can pass them on.
 */
package com.milanex.puresweat.ui.changePassword;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;
import com.milanex.puresweat.ui.common.PasswordCriteriaFragment;
import com.milanex.puresweat.widget.AskCoachDialog;
import com.milanex.puresweat.widget.ConfirmationDialog;

public class ChangePasswordActivity extends AbstractActivityView implements ChangePasswordActivityView {

  @BindView(R.id.changePasswordNavigation)
  LinearLayout navigationBar;

  @BindView(R.id.ps_toolbar)
  Toolbar toolbar;

  @BindView(R.id.changePasswordNewLayout)
  TextInputLayout changeNewLayout;

  @BindView(R.id.changePasswordConfirmLayout)
  TextInputLayout changeConfirmLayout;

  @BindView(R.id.changePasswordNew)
  EditText changeNewPass;

  @BindView(R.id.changePasswordConfirm)
  EditText changeConfirmPass;

  @BindView(R.id.changePasswordSave)
  Button buttonSave;

  @BindView(R.id.changePasswordProgress)
  View progressView;

  @BindView(R.id.changePasswordLayout)
  View changePassView;

  @BindView(R.id.back_arrow)
  TextView backArrow;

  @BindView(R.id.option_whistle)
  ImageView whistle;

  /**
   * Created in onCreate and also set as the delegate of both the success dialog and the bottom
   * bar.
   */
  private ChangePasswordActivityView.Presenter presenter;

  /**
   * In onCreate this is either the instance restored by the fragment manager or a new one.
   */
  private PasswordCriteriaFragment passwordCriteriaFragment;

  /**
   * Created on the first showDialog and reused after that; its delegate is the presenter, whose
   * confirm opens the profile screen.
   */
  private ConfirmationDialog successDialog;

  private AskCoachDialog dialog;

  @Override
  public ActivityOptionsCompat createTransition() {
    return createTransition(navigationBar, toolbar);
  }

  @Override
  public void hidePasswordCriteria() {
    // Before the fragment is attached the call does nothing, and that includes skipping
    // checkFields.
    if (passwordCriteriaFragment.isAdded()) {
      getFragmentManager().beginTransaction().hide(passwordCriteriaFragment).commit();
      passwordCriteriaFragment.resetChecks();

      // The password now passes validation, so Save is decided again from the current field
      // contents.
      checkFields();
    }
  }

  @Override
  public void showProgress(final boolean show) {
    // Each view's final visibility is set immediately and again in onAnimationEnd, while alpha
    // fades toward 0 or 1 over the platform's short animation time; show=true hides the form and
    // reveals the progress view, and false does the reverse.
    final int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

    changePassView.setVisibility(show ? View.GONE : View.VISIBLE);
    changePassView.animate().setDuration(shortAnimTime).alpha(
      show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        changePassView.setVisibility(show ? View.GONE : View.VISIBLE);
      }
    });

    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    progressView.animate().setDuration(shortAnimTime).alpha(
      show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
      }
    });
  }

  @Override
  public void showInvalidPassword() {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();

    // The fragment is added to the placeholder only once, and later calls just show it, so
    // repeated invalid input never adds a second copy.
    if (!passwordCriteriaFragment.isAdded()) {
      transaction.add(R.id.changePasswordCriteriaPlaceholder, passwordCriteriaFragment);
    }
    transaction.show(passwordCriteriaFragment).commit();
  }

  @Override
  public void showValidPasswordDigits(boolean valid) {
    // This setter and the four below each forward one criterion result from the presenter to the
    // criteria fragment.
    passwordCriteriaFragment.setDigitCheck(valid);
  }

  @Override
  public void showValidPasswordLength(boolean valid) {
    passwordCriteriaFragment.setLengthCheck(valid);
  }

  @Override
  public void showValidPasswordLowerCase(boolean valid) {
    passwordCriteriaFragment.setLowerCheck(valid);
  }

  @Override
  public void showValidPasswordUpperCase(boolean valid) {
    passwordCriteriaFragment.setUpperCheck(valid);
  }

  @Override
  public void showValidPasswordSpecialCharacters(boolean valid) {
    passwordCriteriaFragment.setSpecialCharactersCheck(valid);
  }

  @Override
  public void showDialog() {
    if (successDialog == null) {
      successDialog = new ConfirmationDialog(this);
      successDialog.setDelegate(presenter);
    }

    successDialog.showSimple(R.string.change_password_success, false);
  }

  @OnClick(R.id.option_whistle)
  protected void onWhistle() {
    if (dialog == null) {
      dialog = new AskCoachDialog(this);
    }

    dialog.show();
  }

  @OnClick(R.id.back_arrow)
  protected void onBackArrow() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_change_password);
    applyFade();

    ButterKnife.bind(this);

    // The activity serves as both the view and the activity controller given to the presenter.
    presenter = new ChangePasswordActivityPresenter(this, this, PureSweatApplication.getMediator());
    Bundle bundle = getIntent().getExtras();
    // Without extras the presenter keeps a null workout id and a rank of 0, and the workout tab
    // then falls back to the landing screen.
    if (bundle != null) {
      presenter.setWorkout(bundle.getString("workout_id"), bundle.getInt("drill_rank"));
    }
    // After a recreation the restored criteria fragment is kept, so it is not shown twice.
    passwordCriteriaFragment = (PasswordCriteriaFragment) getFragmentManager()
      .findFragmentById(R.id.changePasswordCriteriaPlaceholder);
    if (passwordCriteriaFragment == null) {
      passwordCriteriaFragment = new PasswordCriteriaFragment();
    }

    BottomNavBarFragment bottomNavBarFragment = createBottomBarFragment();
    // Tab selections in the bottom bar are routed to the presenter.
    bottomNavBarFragment.setDelegate(presenter);

    backArrow.setVisibility(View.VISIBLE);
    whistle.setVisibility(View.VISIBLE);

    // The criteria panel is visible from the start, before anything is typed.
    showInvalidPassword();
  }

  protected BottomNavBarFragment createBottomBarFragment() {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    final BottomNavBarFragment fragment = new BottomNavBarFragment();

    Bundle args = new Bundle();
    args.putInt("bnb_position", 2);
    fragment.setArguments(args);

    // Because replace is used instead of add, a repeated onCreate swaps out any bar already in the
    // container instead of stacking another one.
    transaction.replace(R.id.changePasswordNavigation, fragment);
    transaction.commit();

    return fragment;
  }

  private void applyFade() {
    Fade fade = new Fade();

    View decor = getWindow().getDecorView();
    View bar = decor.findViewById(R.id.changePasswordNavigation);
    // The navigation bar and the system bar backgrounds are excluded, so only the content fades
    // during enter and exit transitions.
    fade.excludeTarget(bar, true);
    fade.excludeTarget(android.R.id.statusBarBackground, true);
    fade.excludeTarget(android.R.id.navigationBarBackground, true);

    getWindow().setEnterTransition(fade);
    getWindow().setExitTransition(fade);
  }

  private void checkFields() {
    // Save is enabled only while the new password passes validation and equals the confirmation
    // text.
    buttonSave.setEnabled(presenter.validateForm(changeNewPass, changeConfirmPass));
  }

  @OnClick(R.id.changePasswordSave)
  protected void onSave() {
    // Only the confirmation text is sent, and Save can only be enabled while it equals the new
    // password.
    presenter.savePassword(changeConfirmPass.getText().toString());
  }

  @OnTextChanged(value = R.id.changePasswordNew)
  protected void onPasswordChanged(CharSequence text) {
    // Any error shown on the new-password layout is cleared on each edit.
    changeNewLayout.setError(null);
    presenter.updatePassword(text.toString());
    // updatePassword runs first so the criteria panel reflects the new text, and checkFields then
    // decides Save again.
    checkFields();
  }

  @OnTextChanged(value = R.id.changePasswordConfirm)
  protected void onConfirmChanged() {
    // The confirmation only affects whether Save is enabled, so it goes straight to checkFields.
    checkFields();
  }
}
