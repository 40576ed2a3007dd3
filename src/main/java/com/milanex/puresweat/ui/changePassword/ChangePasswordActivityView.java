/*
 * Contract between the change-password screen and its presenter. The presenter validates, saves
 * and also receives bottom-bar and dialog events. The view shows progress, the criteria panel with
 * its five per-criterion checks, and the success dialog.
 */
package com.milanex.puresweat.ui.changePassword;

import android.widget.EditText;

import com.milanex.puresweat.ui.common.BottomNavBarFragment;
import com.milanex.puresweat.widget.ConfirmationDialog;

public interface ChangePasswordActivityView {

  interface Presenter extends BottomNavBarFragment.Delegate, ConfirmationDialog.Delegate {
    void setWorkout(String workoutId, int drillRank);

    void savePassword(String password);

    void updatePassword(String password);

    boolean validateForm(EditText password, EditText confirm);
  }

  void hidePasswordCriteria();

  void showProgress(boolean show);

  void showInvalidPassword();

  void showValidPasswordDigits(boolean valid);

  void showValidPasswordLength(boolean valid);

  void showValidPasswordLowerCase(boolean valid);

  void showValidPasswordUpperCase(boolean valid);

  void showValidPasswordSpecialCharacters(boolean valid);

  void showDialog();
}
