/*
 * Drives the login screen. It validates email and password, submits them to the mediator's token
 * service and, on success, opens LuceoAuthDialog, whose resulting token is then created through
 * the same service. It also handles Facebook login and navigation to registration and password
 * reset. Results come back through two nested handlers: CheckLoginPasswordHandler for the
 * credential check and ViewLoginHandler, a LoginHandler that also hides the progress and shows the
 * error on failure. The credential path wraps its handlers with activityController.createHandler;
 * the Facebook path passes ViewLoginHandler directly.
 */
package com.milanex.puresweat.ui.login;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.google.common.base.Strings;
import com.milanex.puresweat.luceo.auth.LuceoAuthDialog;
import com.milanex.puresweat.model.validator.EmailValidator;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.ui.register.RegisterActivity;
import com.milanex.puresweat.ui.web.WebActivityView;

public class LoginActivityPresenter implements LoginActivityView.Presenter {

    private final ActivityController activityController;
    private final ApplicationMediator applicationMediator;
    private final LoginActivityView view;
    private final EmailValidator emailValidator;

    public LoginActivityPresenter(final ActivityController activityController,
                                  final ApplicationMediator applicationMediator,
                                  final LoginActivityView view) {
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
        this.view = view;
        this.emailValidator = new EmailValidator();
    }

    @Override
    public void attemptLogin(final String email, final String password) {
        // Email and password go into a Token because both isValid and the service call take one.
        final Token token = new Token();
        token.setEmail(email);
        token.setPassword(password);
        if (isValid(token)) {
            // The handler keeps the same token so that its success step can reuse the email and
            // password.
            final CheckLoginPasswordHandler handler =
                    new CheckLoginPasswordHandler(this.activityController, this.applicationMediator, this.view, token);
            // Progress is shown only after validation passes; the failure handlers hide it again.
            this.view.showProgress(true);
            this.applicationMediator
                    .tokens()
                    .validateCredentials(token, this.activityController.createHandler(handler));
        }
    }

    @Override
    public void goResetCredentials(final String url) {
        Intent intent = this.activityController.createIntent(WebActivityView.class);
        Bundle bundle = new Bundle();
        // The web screen receives the URL under the "web_url" extra.
        bundle.putString("web_url", url);
        intent.putExtras(bundle);
        this.activityController.startActivity(intent);
    }

    @Override
    public void onActionText() {
        // Unlike LaunchActivityPresenter, no NO_HISTORY flag is set here, so the register screen
        // keeps its back-stack entry.
        this.activityController.startActivity(this.activityController.createIntent(RegisterActivity.class));
    }

    @Override
    public void onFacebook(AccessToken token, int type) {
        // Builds the same Token shape as LaunchActivityPresenter, but failures are reported to
        // this view through ViewLoginHandler.
        final ViewLoginHandler viewHandler = new ViewLoginHandler(this.activityController, this.applicationMediator, this.view);

        final Token pureToken = new Token();
        pureToken.setUserId("facebook:");
        pureToken.setAccessToken(token.getToken());
        this.applicationMediator
                .tokens()
                .validateToken(pureToken, viewHandler);
    }

    @Override
    public void onSignButton() {
        // The sign button goes through the view so that the current field texts are read and old
        // errors are cleared before attemptLogin runs.
        this.view.onLogin();
    }

    protected boolean isValid(final Token token) {
        // Both checks run before any error is shown, so both fields can be flagged together. The
        // password only has to be non-null and non-empty. With an empty email and an empty
        // password, both errors appear and focus goes to the email field, because
        // showInvalidPassword receives validEmail, which is false.
        final boolean validPassword = !Strings.isNullOrEmpty(token.getPassword());
        final boolean validEmail = this.emailValidator.isValid(token.getEmail());
        if (!validEmail) {
            this.view.showInvalidEmail(true);
        }

        if (!validPassword) {
            this.view.showInvalidPassword(validEmail);
        }

        return validPassword && validEmail;
    }

    /**
     * Handles the credential check. On failure it hides the progress and shows the message. On
     * success it ignores the returned token and opens LuceoAuthDialog with the stored email and
     * password. When the dialog yields a token, the token service creates it with a wrapped
     * ViewLoginHandler.
     */
    private static final class CheckLoginPasswordHandler extends AbstractSilentHandler<Token> {

        private final ActivityController activityController;
        private final ApplicationMediator applicationMediator;
        private final LoginActivityView view;
        private final Token token;

        public CheckLoginPasswordHandler(final ActivityController activityController,
                                         final ApplicationMediator applicationMediator,
                                         final LoginActivityView view,
                                         final Token token) {
            this.activityController = activityController;
            this.applicationMediator = applicationMediator;
            this.view = view;
            this.token = token;
        }

        @Override
        public void onFailure(final Integer statusCode, final String message) {
            this.view.showProgress(false);
            this.view.showError(message);
        }

        @Override
        public void onSuccess(final Token ignore) {
            final String email = this.token.getEmail();
            final String password = this.token.getPassword();
            final ViewLoginHandler viewHandler =
                    new ViewLoginHandler(this.activityController, this.applicationMediator, this.view);

            // The dialog is shown through the view's support fragment manager with an empty tag.
            LuceoAuthDialog.instance(this.view, email, password,
                    token -> this.applicationMediator
                            .tokens()
                            .create(token, this.activityController.createHandler(viewHandler)))
                    .show(this.view.requireFragmentManager(), "");
        }
    }

    /**
     * Keeps LoginHandler's success behaviour and overrides only failure, so this screen hides its
     * progress and shows the error.
     */
    private static final class ViewLoginHandler extends LoginHandler {

        private final LoginActivityView view;

        public ViewLoginHandler(final ActivityController activityController,
                                final ApplicationMediator applicationMediator,
                                final LoginActivityView view) {
            super(activityController, applicationMediator);
            this.view = view;
        }

        @Override
        public void onFailure(final Integer statusCode, final String message) {
            this.view.showProgress(false);
            this.view.showError(message);
        }
    }
}
