/*
 * Handles a successful login by marking the app as synchronizing, starting a full sync through the
 * mediator's API with a handler that reports to the mediator's messages, scheduling the
 * first-login message, and then replacing the current activity with the landing screen.
 */
package com.milanex.puresweat.ui.login;

import android.content.Intent;

import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.shared.SynchronizeApiHandler;
import com.milanex.puresweat.ui.landing.LandingActivity;

public class LoginHandler extends AbstractSilentHandler<Token> {
  private final ActivityController activityController;
  private final ApplicationMediator applicationMediator;

  public LoginHandler(ActivityController controller, ApplicationMediator mediator) {
    this.activityController = controller;
    this.applicationMediator = mediator;
  }

  @Override
  public void onSuccess(Token token) {
    final Intent intent = activityController.createIntent(LandingActivity.class);
    final SynchronizeApiHandler handler = new SynchronizeApiHandler(applicationMediator.messages());
    // The flag is raised before synchronizeAll is called, so anything that reads it while the sync
    // runs already sees true.
    PureSweatApplication.setSynchronizing(true);
    applicationMediator.api().synchronizeAll(handler);
    applicationMediator.messages().scheduleFirstLogin();
    // The landing activity is started before finish(), so the login activity is removed only after
    // its replacement has been launched.
    activityController.startActivity(intent);
    activityController.finish();
  }
}
