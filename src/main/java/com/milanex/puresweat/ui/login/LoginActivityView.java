/*
 * Contract between the login screen and its presenter. The view exposes field errors, progress and
 * a fragment manager for dialogs. The presenter adds credential submission and password reset to
 * the login fragment's delegate callbacks.
 */
package com.milanex.puresweat.ui.login;

import androidx.fragment.app.FragmentManager;

import com.milanex.puresweat.ui.common.LoginFragment;

public interface LoginActivityView {

    void onLogin();

    /**
     * Must be the support manager, since the presenter shows LuceoAuthDialog with it.
     */
    FragmentManager requireFragmentManager();

    void showError(String message);

    void showInvalidEmail(boolean reqFocus);

    void showInvalidPassword(boolean reqFocus);

    void showProgress(boolean show);

    interface Presenter extends LoginFragment.Delegate {

        void attemptLogin(String email, String password);

        void goResetCredentials(String url);
    }
}
