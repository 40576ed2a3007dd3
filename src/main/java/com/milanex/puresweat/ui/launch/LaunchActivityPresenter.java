/*
 * Routes the launch screen's login fragment actions. The text action opens LoginActivity and the
 * sign button opens RegisterActivity. A Facebook login is turned into an app Token and validated
 * through the mediator's token service. Both navigation intents carry FLAG_ACTIVITY_NO_HISTORY, so
 * the opened screen leaves no back-stack entry once the user moves on.
 */
package com.milanex.puresweat.ui.launch;

import android.content.Intent;

import com.facebook.AccessToken;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.ui.login.LoginActivity;
import com.milanex.puresweat.ui.login.LoginHandler;
import com.milanex.puresweat.ui.register.RegisterActivity;

public class LaunchActivityPresenter implements LaunchActivityView.Presenter {

    private final ActivityController activityController;
    private final ApplicationMediator applicationMediator;

    public LaunchActivityPresenter(ActivityController activityController,
                                   ApplicationMediator applicationMediator) {
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
    }

    @Override
    public void onActionText() {
        Intent intent = this.activityController.createIntent(LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        this.activityController.startActivity(intent);
    }

    @Override
    public void onFacebook(AccessToken token, int type) {
        Token pureToken = new Token();
        // The Token gets the fixed "facebook:" user id and the Facebook token text as its access
        // token; a LoginHandler built from the same controller and mediator receives the
        // validation result.
        pureToken.setUserId("facebook:");
        pureToken.setAccessToken(token.getToken());
        this.applicationMediator.tokens()
                .validateToken(pureToken, new LoginHandler(this.activityController, this.applicationMediator));
    }

    @Override
    public void onSignButton() {
        Intent intent = this.activityController.createIntent(RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        this.activityController.startActivity(intent);
    }
}
