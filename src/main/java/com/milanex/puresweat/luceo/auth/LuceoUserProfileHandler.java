/*
 * Final step of the login chain: turns a fetched profile into a Token holding the profile's email
 * and the password handed in from the dialog, then fires the dialog's completion callback;
 * failures are shown as errors on the login view.
 */
package com.milanex.puresweat.luceo.auth;

import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.ui.login.LoginActivityView;

class LuceoUserProfileHandler extends AbstractSilentHandler<UserProfileResponse> {

    private String password;
    private LuceoAuthDialog.OnComplete onCompleteAction;
    private LoginActivityView view;

    public LuceoUserProfileHandler(LoginActivityView view, String password, LuceoAuthDialog.OnComplete onCompleteAction) {
        this.view = view;
        this.password = password;
        this.onCompleteAction = onCompleteAction;
    }

    @Override
    public void onFailure(Integer code, String message) {
        super.onFailure(code, message);
        view.showError(message);
    }

    @Override
    public void onSuccess(UserProfileResponse response) {
        Token token = new Token();
        token.setEmail(response.email);
        token.setPassword(password);

        onCompleteAction.action(token);
    }
}
