/*
 * Contract between the profile screen and its presenter: the presenter answers screen and
 * navigation events and the screen renders what it is given.
 */
package com.milanex.puresweat.ui.profile;

import com.facebook.AccessToken;
import com.milanex.puresweat.model.IsSubscription;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;
import com.milanex.puresweat.widget.CountdownSelectionDialog;

public interface ProfileActivityView {

    /**
     * Navigation selections and the countdown dialog's confirm come from the two extended
     * delegates, so one presenter serves the bottom bar and the dialog as well.
     */
    interface Presenter extends BottomNavBarFragment.Delegate, CountdownSelectionDialog.Delegate{

        void connectFacebook(AccessToken token, int guest);

        void fetchUser();

        void goChangePass();

        void goContactUs(String email);

        void goEditProfile();

        void goMembership();

        void goTerms(String url);

        void logout();

        void setWorkout(String workout, int drill);

        void unlinkFacebook();
    }

    void setCountDown(Integer countdown);

    void showFacebookConnection(String facebook);

    void showMembership(IsSubscription isSubscription);

    void showProgress(boolean show);

    void showUser(IsUserProfile user);
}
