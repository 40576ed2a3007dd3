package com.milanex.puresweat.ui.editprofile;

import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;

/**
 * Contract the edit profile presenter uses to read the form and to show its state and errors.
 */
public interface EditProfileActivityView {

    /**
     * Represents a profile included data entered by the user.
     *
     * @return {@link IsUserProfile} Data represented by the interface.
     */
    IsUserProfile getProfile();

    /**
     * Enables or disables the button for saving the data entered by the user.
     *
     * @param enabled boolean input to enable button.
     */
    public void setSave(boolean enabled);

    /**
     * Shows a message regarding a possible error related to the birthday.
     *
     * @param onFocus whether the field should request focus.
     */
    public void showInvalidBirthday(boolean onFocus);

    /**
     * Shows a message regarding a possible error related to the email.
     *
     * @param onFocus whether the field should request focus.
     */
    public void showInvalidEmail(boolean onFocus);

    /**
     * Shows a message regarding a possible error related to the first name.
     *
     * @param onFocus whether the field should request focus.
     */
    public void showInvalidFirstname(boolean onFocus);

    /**
     * Shows a message regarding a possible error related to the last name.
     *
     * @param onFocus whether the field should request focus.
     */
    public void showInvalidLastname(boolean onFocus);

    /**
     * Represents the profile data of the user.
     *
     * @param isUserProfile {@link IsUserProfile} to be displayed.
     */
    public void showProfile(IsUserProfile isUserProfile);

    /**
     * Represents an indeterminate progress indicator.
     *
     * @param onProgress whether the progress indicator is shown.
     */
    public void showProgress(final boolean onProgress);

    /**
     * Represents the class entity methods used by the Edit Profile
     * presenter.
     */
    interface Presenter extends BottomNavBarFragment.Delegate {

        /**
         * Checks the data entered by the user.
         */
        public void checkProfile();

        /**
         * Fetches the user profile and shows it in the view.
         */
        public void fetchProfile();

        /**
         * Stores the workout id and drill rank from the launching intent so navigation can pass
         * them on. The id may be null when no workout is selected.
         */
        public void setWorkout(String value, int rank);

        /**
         * Reads the current form through getProfile and submits it. On success the screen
         * navigates back.
         */
        public void saveProfile();
    }
}
