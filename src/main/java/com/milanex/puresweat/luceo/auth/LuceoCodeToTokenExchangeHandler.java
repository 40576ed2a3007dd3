/*
 * Handles the token endpoint's result: on success it forms an Authorization value from the token
 * type and access token and starts the profile request with the profile handler; on failure it
 * shows the message on the login view.
 */
package com.milanex.puresweat.luceo.auth;

import android.content.Context;

import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.ui.login.LoginActivityView;

public class LuceoCodeToTokenExchangeHandler extends AbstractSilentHandler<TokenResponse> {

    private LoginActivityView activityView;
    private Context context;
    private final LuceoUserProfileHandler handler;

    public LuceoCodeToTokenExchangeHandler(LoginActivityView activityView, Context context, LuceoUserProfileHandler handler){
        this.handler = handler;
        this.activityView = activityView;
        this.context = context;
    }

    @Override
    public void onFailure(Integer code, String message) {
        super.onFailure(code, message);
        activityView.showError(message);
    }

    @Override
    public void onSuccess(TokenResponse response) {
        // For example, token_type "Bearer" and access_token "abc" give "Bearer abc".
        String authorization = response.token_type + " " + response.access_token;

        new UserProfileRequest(handler).getUserProfile(context, authorization);
    }
}
