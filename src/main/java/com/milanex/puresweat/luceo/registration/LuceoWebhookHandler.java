/*
 * Turns the outcome of the create-user webhook into screen actions for the registration view.
 * onSuccess hides the progress indicator and then checks the returned status. A newly created
 * account opens the login screen with a confirmation text. Every other status shows an error
 * dialog. onFailure shows the transport or HTTP error message in the same kind of dialog.
 */
package com.milanex.puresweat.luceo.registration;

import android.content.Context;
import android.content.Intent;

import com.milanex.puresweat.R;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.ui.login.LoginActivity;
import com.milanex.puresweat.ui.register.RegisterActivityView;

/**
 * Basic handler to take actions after calling Luceo webhook.
 */
public class LuceoWebhookHandler extends AbstractSilentHandler<RegistrationResult> {

    /**
     * The view that started the registration; it gets the progress and dialog calls.
     */
    private final RegisterActivityView view;
    /**
     * Used only to start the login activity after a successful creation.
     */
    private final ActivityController activityController;
    /**
     * Supplies the Context used to resolve string resources and to build the login intent.
     */
    private final ApplicationMediator applicationMediator;

    /**
     * Constructor method specifying the dependencies of this handler to execute actions after
     * calling Luceo webhook.
     *
     * @param view View that was used to invoke the registration call.
     * @param activityController Caller controller.
     * @param applicationMediator Reference to the application service.
     */
    public LuceoWebhookHandler(
        RegisterActivityView view,
        ActivityController activityController,
        ApplicationMediator applicationMediator
    ) {
        this.view = view;
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
    }

    @Override
    public void onSuccess(RegistrationResult registrationResult) {
        Context context = applicationMediator.getContext();
        // Progress is hidden before branching, so every success path clears the spinner.
        view.showProgress(false);

        // The constant is on the left of equals, so a null status does not throw and falls through
        // to the undefined-error branch.
        if (RegistrationStatus.STATUS_NEW_ACCOUNT_CREATED.equals(registrationResult.status)) {
            // The new-account path passes the confirmation text to the login screen instead of
            // showing a dialog here.
            Intent intent = LoginActivity.getIntent(
                context,
                context.getString(R.string.luceo_create_user_status_new_account_created)
            );
            activityController.startActivity(intent);
        } else {
            String dialogTitle = context.getString(R.string.title_dialog_error);
            String message;

            // Suspended and previously deleted accounts share one user-facing message.
            if (RegistrationStatus.STATUS_ACCOUNT_SUSPENDED.equals(registrationResult.status)
                    || RegistrationStatus.STATUS_ACCOUNT_HAS_BEEN_DELETED_BEFORE
                    .equals(registrationResult.status)) {
                message = context.getString(
                    R.string.luceo_create_user_status_account_suspended
                );
            } else if (RegistrationStatus.STATUS_ACTIVE_ACCOUNT_EXISTS
                    .equals(registrationResult.status)) {
                message = context.getString(
                    R.string.luceo_create_user_status_active_account_exist
                );
            } else if (RegistrationStatus.STATUS_ERROR.equals(registrationResult.status)) {
                // For ERROR the server's own message is shown verbatim, so it is null if the
                // response carried none.
                message = registrationResult.message;
            } else {
                message = context.getString(R.string.luceo_create_user_undefined_error);
            }

            view.showMessage(dialogTitle, message);
        }
    }

    @Override
    public void onFailure(Integer statusCode, String message) {
        // The base handler runs first; the dialog and the progress reset follow it.
        super.onFailure(statusCode, message);
        String dialogTitle = applicationMediator.getContext().getString(R.string.title_dialog_error);
        view.showMessage(dialogTitle, message);
        view.showProgress(false);
    }
}
