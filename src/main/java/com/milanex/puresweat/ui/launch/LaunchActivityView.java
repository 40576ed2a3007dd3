/*
 * Contract whose presenter handles only the login fragment's delegate callbacks.
 */
package com.milanex.puresweat.ui.launch;

import com.milanex.puresweat.ui.common.LoginFragment;

public interface LaunchActivityView {

    interface Presenter extends LoginFragment.Delegate {

    }
}
