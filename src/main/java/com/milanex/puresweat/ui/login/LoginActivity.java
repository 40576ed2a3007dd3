/*
 * Login screen for email and password that also hosts the shared login fragment for Facebook
 * sign-in and the switch to sign-up. On creation it binds its views and builds a
 * LoginActivityPresenter with itself as both controller and view. It places the fragment in
 * lyt_frag with the presenter as delegate and shows any one-off message passed in the intent.
 * Keyboard actions and the fragment's sign button lead to onLogin, which clears field errors and
 * asks the presenter to validate and submit. The presenter answers through the show methods, and
 * every service handler it requests is wrapped by createHandler.
 */
package com.milanex.puresweat.ui.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.facebook.CallbackManager;
import com.google.android.material.textfield.TextInputLayout;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.ui.common.LoginFragment;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AbstractActivityView
        implements LoginActivityView {

    /**
     * Intent extra key written by getIntent and read, then removed, by checkAdditionalMessage.
     */
    private static final String KEY_ADDITIONAL_MESSAGE = "additional_message";

    //region Attributes
    @BindView(R.id.login_logo)
    ImageView imgLogo;
    // UI References.
    @BindView(R.id.log_email)
    EditText email;
    @BindView(R.id.log_password)
    EditText password;
    @BindView(R.id.log_forgot_pass)
    TextView log_forgot_pass;
    @BindView(R.id.login_progress)
    View progressView;
    @BindView(R.id.login_form)
    View loginFormView;
    @BindView(R.id.til_log_email)
    TextInputLayout emailLayout;
    @BindView(R.id.til_log_password)
    TextInputLayout passwordLayout;
    @BindView(R.id.additional_message)
    TextView additionalMessage;
    private Presenter presenter;
    //endregion
    //region Instance creation
    public static Intent getIntent(final Context context, final String additionalMessage) {
        // Builds the intent that opens this screen with an optional message shown above the form;
        // a null or empty message shows nothing.
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_ADDITIONAL_MESSAGE, additionalMessage);
        // NO_HISTORY leaves no back-stack entry for this screen once the user moves on.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        return intent;
    }
    //endregion
    //region Service callbacks

    @Override
    public <T> ApplicationServiceFacade.Handler<T> createHandler(
            final ApplicationServiceFacade.Handler<T> delegate) {
        // Wraps each handler the presenter asks for in a LoginHandlerDecorator built from this
        // activity and its resources, so service results pass through the decorator before
        // reaching the delegate.
        return new LoginHandlerDecorator<>(this, this.getResources(), delegate, this);
    }
    //endregion
    //region Interface Implementations

    //region LoginActivityView

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly, without calling the superclass handling.
        this.finish();
    }

    @Override
    public void onLogin() {
        // Clears errors from the previous attempt so only the new validation result is shown.
        this.emailLayout.setError(null);
        this.passwordLayout.setError(null);

        this.presenter.attemptLogin(this.email.getText().toString(),
                this.password.getText().toString());
    }

    @Override
    public void showError(String error) {
        // The password field shows the invalid-credentials text, and the email field gets a
        // single-space error, so it also enters its error state without repeating the wording.
        this.passwordLayout.setError(getString(R.string.error_invalid_credentials));
        this.emailLayout.setError(" ");

        this.passwordLayout.requestFocus();
    }

    @Override
    public void showInvalidEmail(final boolean requestFocus) {
        this.emailLayout.setError(getString(R.string.error_invalid_email));
        // The presenter passes false when the email already failed, so focus stays on the email
        // field.
        if (requestFocus) {
            this.emailLayout.requestFocus();
        }
    }

    @Override
    public void showInvalidPassword(final boolean requestFocus) {
        this.passwordLayout.setError(getString(R.string.error_invalid_password));
        if (requestFocus) {
            this.passwordLayout.requestFocus();
        }
    }

    @Override
    public FragmentManager requireFragmentManager() {
        return this.getSupportFragmentManager();
    }

    @Override
    public void showProgress(final boolean show) {
        // Both views fade over the platform's short animation duration.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set at once and again in onAnimationEnd, so the form ends GONE while
        // loading and VISIBLE otherwise, with the progress view the reverse.
        loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        loginFormView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
    //endregion

    //endregion
    //region Actions
    @OnEditorAction(R.id.log_password)
    protected boolean onEditorAction(final int id) {
        // Called for the password field's keyboard actions: IME_NULL, sent for the Enter key, and
        // IME_ACTION_DONE submit the login and report the event as consumed; any other action
        // returns false so the default handling runs.
        final boolean isHandledByApp;
        switch (id) {
            case EditorInfo.IME_NULL:
            case EditorInfo.IME_ACTION_DONE:
                onLogin();
                isHandledByApp = true;
                break;
            default:
                isHandledByApp = false;
                break;
        }
        return isHandledByApp;
    }

    @OnTextChanged(R.id.log_email)
    protected void onEmailChanged() {
        // Any edit hides the one-off intent message and clears that field's error, so stale
        // feedback disappears while typing.
        hideAdditionalMessageIfShown();
        this.emailLayout.setError(null);
    }

    @OnClick(R.id.log_forgot_pass)
    protected void onForgotPassword() {
        // The reset address comes from a string resource; the presenter opens it in the web
        // screen.
        this.presenter.goResetCredentials(getString(R.string.pure_sweat_pass_reset_url));
    }

    @OnTextChanged(R.id.log_password)
    protected void onPasswordChanged() {
        hideAdditionalMessageIfShown();
        this.passwordLayout.setError(null);
    }

    @OnTouch(R.id.login_form)
    protected boolean onTouch() {
        // Touching the form background calls hideKeyboard, and returning true consumes the touch.
        hideKeyboard();
        return true;
    }
    //endregion
    //region Utilities
    protected LoginFragment createLoginFragment() {
        // replace swaps out any fragment already in lyt_frag; the caller sets the delegate after
        // this method returns.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        LoginFragment loginFragment = new LoginFragment();
        ft.replace(R.id.lyt_frag, loginFragment);
        ft.commit();
        // The texts give the fragment its Facebook, sign-in, need-an-account and sign-up labels.
        loginFragment.setTitles(getString(R.string.login_fb),
                getString(R.string.action_sign_in),
                getString(R.string.login_need_ac), getString(R.string.login_sign_up));
        loginFragment.setCallbackManager(CallbackManager.Factory.create());
        return loginFragment;
    }
    //endregion
    //region Lifecycle

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ApplicationMediator mediator = PureSweatApplication.getMediator();

        // Set up the login form.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // This activity serves as both the presenter's ActivityController and its
        // LoginActivityView.
        this.presenter = new LoginActivityPresenter(this, mediator, this);
        // With the presenter as delegate, the fragment's sign button reaches onSignButton, which
        // calls back into onLogin.
        createLoginFragment().setDelegate(this.presenter);
        checkAdditionalMessage();
    }

    private void checkAdditionalMessage() {
        final String additionalMsg = getIntent().getStringExtra(KEY_ADDITIONAL_MESSAGE);
        if (!TextUtils.isEmpty(additionalMsg)) {
            // Removes the extra once it has been read, so a later read of the same intent finds no
            // message.
            getIntent().removeExtra(KEY_ADDITIONAL_MESSAGE);

            this.additionalMessage.setText(additionalMsg);
            this.additionalMessage.setVisibility(View.VISIBLE);
        }
    }

    private void hideAdditionalMessageIfShown() {
        if (this.additionalMessage.getVisibility() == View.VISIBLE) {
            this.additionalMessage.setVisibility(View.GONE);
        }
    }
    //endregion
}
