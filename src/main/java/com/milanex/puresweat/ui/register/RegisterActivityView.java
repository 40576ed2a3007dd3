/*
 * Contract between the registration screen and its presenter: the presenter calls these methods to
 * mark fields, requesting focus only when the flag is true, to toggle progress and to drive the
 * password checklist, while the nested Presenter interface receives the screen's user actions.
 */
package com.milanex.puresweat.ui.register;

import com.facebook.AccessToken;
import com.milanex.puresweat.model.IsUserProfile;

public interface RegisterActivityView {

    void hidePasswordCriteria();

    void showProgress(boolean show);

    void showMessage(String title, String message);

    void showInvalidBirthday(boolean focus);

    void showDuplicateEmail(boolean focus);

    void showInvalidPostalCode(boolean focus);

    void showInvalidEmail(boolean focus);

    void showInvalidLastName(boolean focus);

    void showInvalidFirstName(boolean focus);

    void showInvalidPassword();

    void showValidPasswordDigits(boolean valid);

    void showValidPasswordLength(boolean valid);

    void showValidPasswordLowerCase(boolean valid);

    void showValidPasswordUpperCase(boolean valid);

    void showValidPasswordSpecialCharacters(boolean valid);

    /**
     * Receives user actions from the screen: password edits, Facebook login, submission and
     * cancel.
     */
    interface Presenter {

        void updatePassword(String password);

        void attemptLoginFacebook(AccessToken token,int loginAttempt);

        void attemptRegister(IsUserProfile profile);

        void cancelRegister();
    }
}
