/*
 * Validates the registration form, reports each problem through RegisterActivityView, and submits
 * a valid profile. A valid submission shows the spinner and creates the user profile through the
 * mediator; the result reaches RegisterLuceoHandler wrapped by the activity controller, which on
 * success, or when the email is already taken, posts the registration to the Luceo webhook whose
 * reply goes to LuceoWebhookHandler. The latest password result is kept in passwordValidity,
 * written by updatePassword and isValid and read by updateInvalidPassword, so it must be set
 * before that method runs. Facebook sign-in builds a token and asks the mediator to validate it.
 */
package com.milanex.puresweat.ui.register;

import com.facebook.AccessToken;
import com.google.common.base.Strings;
import com.milanex.puresweat.luceo.registration.LuceoWebhookHandler;
import com.milanex.puresweat.luceo.registration.RegistrationResult;
import com.milanex.puresweat.luceo.registration.RegistrationService;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.model.validator.EmailValidator;
import com.milanex.puresweat.model.validator.PasswordValidator;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.ui.login.LoginActivity;
import com.milanex.puresweat.ui.login.LoginHandler;

public class RegisterActivityPresenter implements RegisterActivityView.Presenter {

    private final RegisterActivityView view;

    private final EmailValidator emailValidator;

    private final PasswordValidator passwordValidator;

    /**
     * Null until the first validation, which is why updateInvalidPassword is only called right
     * after one.
     */
    private PasswordValidator.State passwordValidity;

    private final ActivityController activityController;

    private final ApplicationMediator applicationMediator;

    public RegisterActivityPresenter(ActivityController activityController,
                                     ApplicationMediator applicationMediator,
                                     RegisterActivityView view) {
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
        this.view = view;

        this.emailValidator = new EmailValidator();
        this.passwordValidator = new PasswordValidator();
    }

    @Override
    public void attemptLoginFacebook(AccessToken accessToken, int loginAttempt) {
        // The token carries the fixed user id prefix "facebook:" and the Facebook access token;
        // LoginHandler receives the validation result.
        LoginHandler loginHandler = new LoginHandler(this.activityController, this.applicationMediator);
        Token token = new Token();

        token.setUserId("facebook:");
        token.setAccessToken(accessToken.getToken());

        this.applicationMediator.tokens().validateToken(token, loginHandler);
    }

    @Override
    public void attemptRegister(IsUserProfile profile) {
        // When any field fails nothing is sent and the spinner stays hidden; isValid has already
        // shown the errors.
        if (this.isValid(profile)) {
            this.view.showProgress(true);

            LuceoWebhookHandler hook = new LuceoWebhookHandler(
                    this.view,
                    this.activityController,
                    this.applicationMediator
            );

            RegisterLuceoHandler registration = new RegisterLuceoHandler(
                    this.view,
                    profile,
                    this.applicationMediator,
                    hook
            );

            // The activity controller wraps the registration handler before it is passed to the
            // create call.
            ApplicationServiceFacade.Handler registrationCreate = this.activityController
                    .createServiceHandler(
                            registration
                    );

            this.applicationMediator.userProfiles().create(profile, registrationCreate);
        }
    }

    @Override
    public void cancelRegister() {
        activityController.startActivity(activityController.createIntent(LoginActivity.class));
    }

    @Override
    public void updatePassword(String password) {
        // Stores the result for updateInvalidPassword, then either shows the failing criteria or
        // hides the checklist.
        if (!(this.passwordValidity = this.passwordValidator.validatePassword(password)).isValid()) {
            this.updateInvalidPassword();
        } else {
            this.view.hidePasswordCriteria();
        }
    }

    /**
     * Checks every field without stopping at the first failure, so all errors show at once. Focus
     * goes to the first failing field in form order (first name, last name, email, postal code,
     * birthday), and an invalid password takes it since showInvalidPassword always focuses. Each
     * flag is true only when every field above it is valid. Example: valid password and first
     * name, empty last name, bad email: showInvalidEmail gets false because last name failed, and
     * showInvalidLastName gets true.
     */
    protected boolean isValid(IsUserProfile profile) {
        boolean firstName = !Strings.isNullOrEmpty(profile.getFirstName());
        boolean lastName = !Strings.isNullOrEmpty(profile.getLastName());
        boolean email = this.emailValidator.isValid(profile.getEmail());
        boolean postalCode = !Strings.isNullOrEmpty(profile.getPostalCode());
        // A null birthday, set by the activity when formatting fails, counts as empty here.
        boolean birthday = !Strings.isNullOrEmpty(profile.getBirthday());
        boolean valid = (this.passwordValidity = this.passwordValidator.validatePassword(
                profile.getPassword())
        ).isValid();

        if (!valid) {
            this.updateInvalidPassword();
        }

        if (!birthday) {
            this.view.showInvalidBirthday(
                    firstName && lastName && email && postalCode && valid
            );
        }

        if (!postalCode) {
            this.view.showInvalidPostalCode(
                    firstName && lastName && email && valid
            );
        }

        if (!email) {
            this.view.showInvalidEmail(
                    firstName && lastName && valid
            );
        }

        if (!lastName) {
            this.view.showInvalidLastName(firstName && valid);
        }

        if (!firstName) {
            this.view.showInvalidFirstName(valid);
        }

        return firstName && lastName && email && postalCode && birthday && valid;
    }

    /**
     * Shows the password error and checklist first, then sets each criterion mark from
     * passwordValidity.
     */
    protected void updateInvalidPassword() {
        this.view.showInvalidPassword();
        this.view.showValidPasswordDigits(this.passwordValidity.isDigitsValid());
        this.view.showValidPasswordLength(this.passwordValidity.isLengthValid());
        this.view.showValidPasswordLowerCase(this.passwordValidity.isLowerCaseValid());
        this.view.showValidPasswordUpperCase(this.passwordValidity.isUpperCaseValid());
        this.view.showValidPasswordSpecialCharacters(
                this.passwordValidity.isSpecialCharactersValid()
        );
    }

    /**
     * Fires the Luceo registration webhook once the user profile has been created, or when the
     * email is already in use.
     */
    private static final class RegisterLuceoHandler extends AbstractSilentHandler<IsUserProfile> {

        private final RegisterActivityView view;

        private final IsUserProfile registration;

        private final ApplicationMediator applicationMediator;

        private final ApplicationServiceFacade.Handler<RegistrationResult> webhookHandler;

        public RegisterLuceoHandler(RegisterActivityView view,
                                    IsUserProfile registration,
                                    ApplicationMediator applicationMediator,
                                    ApplicationServiceFacade.Handler<RegistrationResult> webhookHandler) {
            this.applicationMediator = applicationMediator;
            this.webhookHandler = webhookHandler;
            this.registration = registration;
            this.view = view;
        }

        /**
         * Any other failure is shown as an invalid email with focus and the spinner is hidden; on
         * the webhook paths this handler leaves the spinner as it is.
         */
        @Override
        public void onFailure(Integer errorCode, String errorMessage) {
            // A duplicate email is matched by its exact message text and, like success, goes on to
            // the webhook.
            if ("Email already used".equals(errorMessage)) {
                this.fireLuceoWebHook();
            } else {
                this.view.showInvalidEmail(true);
                this.view.showProgress(false);
            }
        }

        @Override
        public void onSuccess(IsUserProfile result) {
            this.fireLuceoWebHook();
        }

        private void fireLuceoWebHook() {
            RegistrationService.webhook(
                    this.applicationMediator.getContext(),
                    this.registration,
                    this.webhookHandler
            );
        }
    }

    /**
     * Logs the new user in after profile creation: on success it builds a token from the returned
     * email and the password typed at registration and creates it through the mediator, with
     * loginHandler receiving the result; on failure it marks the email as duplicate or invalid
     * with focus and hides the spinner.
     */
    private static final class RegisterHandler extends AbstractSilentHandler<IsUserProfile> {

        private final RegisterActivityView view;

        private final IsUserProfile registration;

        private final ApplicationMediator applicationMediator;

        private final ApplicationServiceFacade.Handler<Token> loginHandler;

        @Deprecated
        public RegisterHandler(RegisterActivityView view,
                               IsUserProfile registration,
                               ApplicationMediator applicationMediator,
                               ApplicationServiceFacade.Handler<Token> loginHandler) {
            this.applicationMediator = applicationMediator;
            this.loginHandler = loginHandler;
            this.registration = registration;
            this.view = view;
        }

        @Override
        public void onFailure(Integer errorCode, String errorMessage) {
            if ("Email already used".equals(errorMessage)) {
                this.view.showDuplicateEmail(true);
            } else {
                this.view.showInvalidEmail(true);
            }

            this.view.showProgress(false);
        }

        @Override
        public void onSuccess(IsUserProfile result) {
            Token token = new Token();

            token.setEmail(result.getEmail());
            token.setPassword(this.registration.getPassword());

            this.applicationMediator.tokens().create(token, this.loginHandler);
        }
    }
}
