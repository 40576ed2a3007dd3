/*
 * Wraps a login handler and splits its failures. The bad-request, 419 and unauthorized codes are
 * forwarded to the wrapped handler, and every other code is shown through the base class's alert.
 * In both cases the login view's progress indicator is then hidden.
 */
package com.milanex.puresweat.ui.login;

import android.content.Context;
import android.content.res.Resources;

import com.milanex.puresweat.mvp.ActivityHandlerDecorator;
import com.milanex.puresweat.service.ApplicationServiceFacade;

import java.net.HttpURLConnection;

final class LoginHandlerDecorator<T> extends ActivityHandlerDecorator<T> {
  /**
   * A reference is kept here as well as in the base class, so onFailure can forward the selected
   * codes directly.
   */
  private final ApplicationServiceFacade.Handler<T> decorated;
  private final LoginActivityView view;

  public LoginHandlerDecorator(Context context, Resources resources, ApplicationServiceFacade.Handler<T> decorated,
      LoginActivityView view) {
    super(context, resources, decorated);
    this.decorated = decorated;
    this.view = view;
  }

  @Override
  public void onFailure(Integer errorCode, String errorMessage) {
    // Only 400, 419 and 401 go to the wrapped handler; a null errorCode shows the dialog.
    if (errorCode != null && (errorCode == HttpURLConnection.HTTP_BAD_REQUEST
        || errorCode == 419 || errorCode == HttpURLConnection.HTTP_UNAUTHORIZED)) {
      decorated.onFailure(errorCode, errorMessage);
    } else {
      alert(errorCode, errorMessage);
    }
    // This runs after both branches, so the spinner is cleared whether the error was forwarded or
    // shown as an alert.
    view.showProgress(false);
  }
}
