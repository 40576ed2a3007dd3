/*
 * Entry screen that prepares the application through the mediator, checks permissions and then
 * hands off to a login attempt, finishing itself afterwards. When the permission check passes
 * during creation, login is attempted at once. Otherwise the result arrives in
 * onRequestPermissionsResult, where request code 0 either proceeds or shows a dialog whose OK
 * button proceeds anyway.
 */
package com.milanex.puresweat.ui;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;

public class PureSweatActivity extends AbstractActivityView implements ActivityController {

  private ApplicationMediator applicationMediator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    applicationMediator = PureSweatApplication.getMediator();
    // initialize runs before installAssets, and both run before the permission check on every
    // creation.
    applicationMediator.initialize();
    applicationMediator.installAssets();

    if (applicationMediator.checkPermissions(this)) {
      attemptLogin();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {

    switch (requestCode) {
      case 0: {
        // An empty grantResults array counts as a denial, and only the first entry is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          attemptLogin();
        } else {
          Resources r = getResources();
          AlertDialog.Builder alert = new AlertDialog.Builder(this);

          String title = r.getString(R.string.app_name);
          String message = r.getString(R.string.no_permissions_allowed);
          String okOption = r.getString(R.string.button_ok);

          alert.setTitle(title)
            .setMessage(message)
            .setPositiveButton(okOption, (dialog, which) -> attemptLogin());

          alert.show();
        }
        break;
      }
    }
  }

  /**
   * Attempts to navigate to main screen.
   */
  private void attemptLogin() {
    applicationMediator.loginAttempt(this);
    // The activity finishes right after asking the mediator to navigate.
    finish();
  }
}
