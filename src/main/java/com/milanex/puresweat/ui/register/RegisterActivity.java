/*
 * Registration screen that collects name, email, password, postal code and birthday, and hands
 * each user action to RegisterActivityPresenter. The presenter validates and calls back through
 * the RegisterActivityView methods here to mark fields, move focus, toggle the progress spinner
 * and drive the password criteria checklist. A Facebook login path runs alongside: the
 * LoginManager callback registered in onCreate gets results only because onActivityResult forwards
 * them to callbackManager. The birthday field takes no keyboard input and is filled through a date
 * picker whose listener also holds the chosen date that onNext reads.
 */
package com.milanex.puresweat.ui.register;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.collect.Lists;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.ui.common.MessageDialog;
import com.milanex.puresweat.ui.common.PasswordCriteriaFragment;
import com.milanex.puresweat.widget.EditDateDialogListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class RegisterActivity extends AbstractActivityView implements RegisterActivityView {

    public static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * The only read permission requested at Facebook login, passed as a one-element list.
     */
    private static final String EMAIL = "email";

    private RegisterActivityPresenter presenter;

    @BindView(R.id.registerView)
    LinearLayout registerView;

    @BindView(R.id.registerProgress)
    ProgressBar progressView;

    @BindView(R.id.back_arrow)
    TextView backArrow;

    @BindView(R.id.registerFirstNameLayout)
    TextInputLayout firstNameLayout;

    @BindView(R.id.registerFirstName)
    EditText firstName;

    @BindView(R.id.registerLastNameLayout)
    TextInputLayout lastNameLayout;

    @BindView(R.id.registerLastName)
    EditText lastName;

    @BindView(R.id.registerEmailLayout)
    TextInputLayout emailLayout;

    @BindView(R.id.registerEmail)
    EditText email;

    @BindView(R.id.registerPasswordLayout)
    TextInputLayout passwordLayout;

    @BindView(R.id.registerPassword)
    EditText password;

    @BindView(R.id.registerPostalLayout)
    TextInputLayout postalLayout;

    @BindView(R.id.registerPostal)
    EditText postal;

    @BindView(R.id.registerBirthDayLayout)
    TextInputLayout birthDayLayout;

    @BindView(R.id.registerBirthDay)
    EditText birthDay;

    /**
     * Acts as the date picker's callback and as the store of the chosen date; onBirthDay seeds the
     * picker from it and onNext reads its selected date.
     */
    private EditDateDialogListener birthDayListener;

    /**
     * Set in onCreate and added to the criteria placeholder only on the first invalid password;
     * isAdded() is how the other methods tell whether it is attached.
     */
    private PasswordCriteriaFragment passwordCriteriaFragment;

    /**
     * Must receive every activity result, as onActivityResult does, or the Facebook callbacks
     * registered in onCreate never fire.
     */
    private CallbackManager callbackManager;

    /**
     * Called by the presenter once the typed password passes validation.
     */
    @Override
    public void hidePasswordCriteria() {
        // Skipped while the fragment has not been added, so a valid password typed before any
        // failure starts no transaction.
        if (this.passwordCriteriaFragment.isAdded()) {
            this.getFragmentManager()
                    .beginTransaction()
                    .hide(this.passwordCriteriaFragment)
                    .commit();

            this.passwordCriteriaFragment.resetChecks();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super; the presenter handles back by starting the login activity through
        // the activity controller.
        presenter.cancelRegister();
    }

    /**
     * Each showInvalid method sets the field's error text and moves focus only when focus is true;
     * the presenter passes true just for the first failing field, so focus does not jump between
     * several errors.
     */
    @Override
    public void showInvalidBirthday(boolean focus) {
        birthDayLayout.setError(getString(R.string.error_invalid_birthday));

        if (focus) {
            birthDay.requestFocus();
        }
    }

    @Override
    public void showDuplicateEmail(boolean focus) {
        emailLayout.setError(getString(R.string.error_duplicate_email));

        if (focus) {
            email.requestFocus();
        }
    }

    @Override
    public void showInvalidEmail(boolean focus) {
        emailLayout.setError(getString(R.string.error_invalid_email));

        if (focus) {
            email.requestFocus();
        }
    }

    @Override
    public void showInvalidFirstName(boolean focus) {
        firstNameLayout.setError(getString(R.string.error_invalid_firstname));

        if (focus) {
            firstName.requestFocus();
        }
    }

    @Override
    public void showInvalidLastName(boolean focus) {
        lastNameLayout.setError(getString(R.string.error_invalid_lastname));

        if (focus) {
            lastName.requestFocus();
        }
    }

    /**
     * Unlike the other error methods this always takes focus, and it also shows the criteria
     * checklist under the password field.
     */
    @Override
    public void showInvalidPassword() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        passwordLayout.setError(getString(R.string.error_minimal_password));
        password.requestFocus();

        // Adding an already added fragment throws, so the fragment is added once and only shown on
        // later calls.
        if (!passwordCriteriaFragment.isAdded()) {
            transaction.add(
                    R.id.registerPasswordCriteriaPlaceholder,
                    passwordCriteriaFragment
            );
        }

        transaction.show(passwordCriteriaFragment).commit();
    }

    @Override
    public void showInvalidPostalCode(boolean focus) {
        postalLayout.setError(getString(R.string.error_invalid_postalcode));

        if (focus) {
            postal.requestFocus();
        }
    }

    /**
     * Cross-fades the form and the spinner over the platform's short animation time. With show
     * true the form is set GONE and fades to alpha 0 while the spinner is set VISIBLE and fades to
     * 1; show false reverses both.
     */
    @Override
    public void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        registerView.setVisibility(show ? View.GONE : View.VISIBLE);
        registerView.animate()
                .setDuration(shortAnimTime)
                .alpha(show ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reapplied when the fade ends so the final visibility matches show.
                        registerView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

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

    /**
     * The five showValidPassword methods each pass one criterion result to the checklist fragment;
     * the presenter's updateInvalidPassword calls showInvalidPassword first, so the fragment is
     * added by then.
     */
    @Override
    public void showValidPasswordDigits(boolean valid) {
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
    public void showMessage(String title, String message) {
        MessageDialog.instance(title, message)
                .show(getFragmentManager(), MessageDialog.class.getSimpleName());
    }

    @OnClick(R.id.back_arrow)
    protected void onBackArrow() {
        onBackPressed();
    }

    /**
     * Gaining focus opens a spinner-style date picker; losing focus writes the chosen date into
     * the field through the listener.
     */
    @OnFocusChange(R.id.registerBirthDay)
    protected void onBirthDay(boolean hasFocus) {
        if (hasFocus) {
            // Taken at the current time and shifted back six years below before it caps the
            // picker.
            Calendar calendarLess6Years = Calendar.getInstance();

            DatePickerDialog dialog = new DatePickerDialog(
                    this,
                    R.style.SpinnerDatePickerDialogTheme,
                    this.birthDayListener,
                    this.birthDayListener.getSelectedYear(),
                    this.birthDayListener.getSelectedMonth(),
                    this.birthDayListener.getSelectedDay()
            );

            // Caps the picker at today minus six years: if today is the 10th of a month, the
            // latest selectable day is the 10th of that month six years earlier.
            calendarLess6Years.add(Calendar.YEAR, -6);
            dialog.getDatePicker().setMaxDate(calendarLess6Years.getTime().getTime());

            // Hides any keyboard left open by another field before the dialog appears.
            this.hideKeyboard();
            dialog.show();

            // Opening the picker clears an earlier invalid-birthday error.
            this.birthDayLayout.setError(null);
        } else {
            this.birthDayListener.updateText();
        }
    }

    /**
     * A click also opens the picker, so it reappears when the field already has focus and no focus
     * change fires.
     */
    @OnClick(R.id.registerBirthDay)
    protected void onBirthDayClicked() {
        onBirthDay(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        // The activity serves as both the activity controller and the view of its presenter.
        this.presenter = new RegisterActivityPresenter(
                this,
                PureSweatApplication.getMediator(),
                this
        );

        this.birthDayListener = new EditDateDialogListener(this.birthDay);
        // After a recreation the restored criteria fragment is kept, so it is not shown twice.
        this.passwordCriteriaFragment = (PasswordCriteriaFragment) getFragmentManager()
                .findFragmentById(R.id.registerPasswordCriteriaPlaceholder);
        if (this.passwordCriteriaFragment == null) {
            this.passwordCriteriaFragment = new PasswordCriteriaFragment();
        }
        // Keeps the soft keyboard from opening on focus, so the birthday is entered only through
        // the picker.
        this.birthDay.setShowSoftInputOnFocus(false);
        this.backArrow.setVisibility(View.VISIBLE);

        // On success the access token goes to the presenter with -1 as the attempt number; cancel
        // and error are only logged.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        presenter.attemptLoginFacebook(loginResult.getAccessToken(), -1);
                    }

                    @Override
                    public void onCancel() {
                        Timber.wtf("Facebook canceled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Timber.wtf(exception);
                    }
                });
    }

    @OnTextChanged(R.id.registerEmail)
    protected void onEmailChanged(CharSequence value) {
        // The error is cleared only once the field has text, so emptying the field keeps any shown
        // error; the first name, last name and postal code listeners use the same rule.
        if (value != null && !value.toString().isEmpty()) {
            this.emailLayout.setError(null);
        }
    }

    @OnTextChanged(R.id.registerFirstName)
    protected void onFirstNameChanged(CharSequence value) {
        if (value != null && !value.toString().isEmpty()) {
            this.firstNameLayout.setError(null);
        }
    }

    @OnTextChanged(R.id.registerLastName)
    protected void onLastNameChanged(CharSequence value) {
        if (value != null && !value.toString().isEmpty()) {
            this.lastNameLayout.setError(null);
        }
    }

    @OnClick(R.id.registerFacebook)
    protected void LoginWithFacebook() {
        // Starts the Facebook login flow asking for the email permission; the result comes back
        // through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Lists.newArrayList(EMAIL));
    }

    /**
     * Builds a UserRegistration from the current field values and hands it to the presenter, which
     * validates it before anything is sent.
     */
    @OnClick(R.id.registerNext)
    protected void onNext() {

        // One formatter serves both dates, so birthday and registration date share the four-digit
        // year, two-digit month and day pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        UserRegistration userRegistration = new UserRegistration();
        Date date = this.birthDayListener.getSelectedDate();
        Date now = new Date();

        // If formatting throws, for instance on a null date, the birthday is set to null, which
        // the presenter's empty check then reports as an invalid birthday.
        try {
            userRegistration.setBirthday(simpleDateFormat.format(date));
        } catch (Exception e) {
            userRegistration.setBirthday(null);
        }

        userRegistration.setFirstName(this.firstName.getText().toString());
        userRegistration.setLastName(this.lastName.getText().toString());
        userRegistration.setEmail(this.email.getText().toString());
        userRegistration.setPassword(this.password.getText().toString());
        userRegistration.setPostalCode(this.postal.getText().toString());
        // The registration date is the device's current date in the same pattern.
        userRegistration.setRegisteredAt(simpleDateFormat.format(now));

        this.presenter.attemptRegister(userRegistration);
    }

    @OnTextChanged(R.id.registerPassword)
    protected void onPasswordChanged(CharSequence value) {
        // Each keystroke clears the password error and revalidates, so the checklist updates live
        // and hides once all criteria pass.
        passwordLayout.setError(null);

        this.presenter.updatePassword(value.toString());
    }

    @OnTextChanged(R.id.registerPostal)
    protected void onPostalCodeChanged(CharSequence value) {
        if (value != null && !value.toString().isEmpty()) {
            this.postalLayout.setError(null);
        }
    }

    /**
     * Touching the scroll area or body hides the keyboard; returning true consumes the touch.
     */
    @OnTouch({R.id.registerScrollView, R.id.registerBody})
    protected boolean onTouch() {
        this.hideKeyboard();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the Facebook SDK can handle its login result before the default
        // handling.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
