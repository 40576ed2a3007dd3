/*
 * Loads the profile through ApplicationMediator, validates what the view reports, saves it, and
 * routes bottom-bar selections to other activities. The fetch and save results come back through
 * the nested handlers, which drive the view's progress display and navigation. workoutId and
 * drillRank, set from the activity's extras, go along with each navigation so the destination
 * keeps the current workout.
 */
package com.milanex.puresweat.ui.editprofile;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.google.common.base.Strings;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.model.validator.EmailValidator;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.ui.equity.EquityActivity;
import com.milanex.puresweat.ui.inbox.InboxActivity;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.overview.OverviewActivity;

public class EditProfileActivityPresenter implements EditProfileActivityView.Presenter {

    private final ActivityController activityController;
    private final ApplicationMediator applicationMediator;
    private final EditProfileActivityView view;
    private final EmailValidator emailValidator;
    /**
     * Null and 0 until setWorkout is called.
     */
    private String workoutId;
    private int drillRank;

    public EditProfileActivityPresenter(
            ActivityController activityController,
            ApplicationMediator applicationMediator,
            EditProfileActivityView view) {

        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
        this.view = view;
        this.emailValidator = new EmailValidator();
    }

    @Override
    public void fetchProfile() {
        FetchProfileHandler handler = new FetchProfileHandler(view);
        // Progress is shown before the request. FetchProfileHandler hides it on success and on
        // failure.
        view.showProgress(true);
        // The fetch handler is passed as is, while saveProfile wraps its handler through
        // activityController.createHandler.
        applicationMediator.userProfiles().get(handler);
    }

    @Override
    public void setWorkout(String value, int rank) {
        workoutId = value;
        drillRank = rank;
    }

    @Override
    public void onActivitySelected() {
        ActivityOptionsCompat optionsCompat = activityController.createTransition();

        Intent intent = activityController.createIntent(EquityActivity.class);
        Bundle args = new Bundle();
        // Activity and inbox navigation pass the same two extras, so those screens keep the
        // current workout and drill.
        args.putString("workout_id", workoutId);
        args.putInt("drill_rank", drillRank);
        intent.putExtras(args);

        activityController.startActivity(intent, optionsCompat.toBundle());
    }

    @Override
    public void onInboxSelected() {
        ActivityOptionsCompat optionsCompat = activityController.createTransition();

        Intent intent = activityController.createIntent(InboxActivity.class);
        Bundle args = new Bundle();
        args.putString("workout_id", workoutId);
        args.putInt("drill_rank", drillRank);
        intent.putExtras(args);

        activityController.startActivity(intent, optionsCompat.toBundle());
    }

    @Override
    public void onProfileSelected() {
        // Nothing to do
    }

    @Override
    public void checkProfile() {
        IsUserProfile profile = view.getProfile();

        // Birthday, address and shirt size are not validated here; only the first name, last name
        // and email decide the save button.
        boolean isFirstnameValid = !(Strings.isNullOrEmpty(profile.getFirstName()));
        boolean isLastnameValid = !(Strings.isNullOrEmpty(profile.getLastName()));
        boolean isEmailValid = emailValidator.isValid(profile.getEmail());

        // Focus goes to the first invalid field in the order email, first name, last name. For
        // example, with a valid email and both names empty, the first name gets focus, the last
        // name gets an error without focus, and saving is disabled.
        if (!isEmailValid) {
            view.showInvalidEmail(true);
        }

        if (!isFirstnameValid) {
            view.showInvalidFirstname(isEmailValid);
        }

        if (!isLastnameValid) {
            view.showInvalidLastname(isFirstnameValid && isEmailValid);
        }

        view.setSave(isEmailValid && isLastnameValid && isFirstnameValid);
    }

    @Override
    public void onWorkoutSelected() {
        ActivityOptionsCompat optionsCompat = activityController.createTransition();
        // A null or empty workout id sends the user to the landing screen instead of a workout
        // overview.
        if (Strings.isNullOrEmpty(workoutId)) {
            //No workout selected, return to the landing page
            Intent intent = activityController.createIntent(LandingActivity.class);

            activityController.startActivity(intent, optionsCompat.toBundle());
        } else {
            //Go back to the overview of the selected workout
            Intent intent = activityController.createIntent(OverviewActivity.class);
            Bundle args = new Bundle();

            args.putInt("drill_rank", drillRank);
            args.putString("workout_id", workoutId);
            intent.putExtras(args);
            // With CLEAR_TOP, an OverviewActivity already in the task is brought forward and the
            // activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

            activityController.startActivity(intent, optionsCompat.toBundle());
        }
    }

    @Override
    public void saveProfile() {
        ApplicationServiceFacade.Handler<IsUserProfile> handler =
                activityController.createHandler(new SaveProfileHandler(activityController));

        // The profile is read from the fields before the progress display hides the form.
        IsUserProfile profile = view.getProfile();
        view.showProgress(true);
        applicationMediator.userProfiles().create(profile, handler);
    }

    public static final class SaveProfileHandler extends AbstractSilentHandler<IsUserProfile> {

        private final ActivityController activityController;

        public SaveProfileHandler(ActivityController activityController) {
            this.activityController = activityController;
        }

        @Override
        public void onSuccess(IsUserProfile value) {
            // Success returns to the previous screen; onFailure is not overridden here, so the
            // base class handles failures.
            activityController.back();
        }
    }

    public static final class FetchProfileHandler extends AbstractSilentHandler<IsUserProfile> {

        private final EditProfileActivityView view;

        public FetchProfileHandler(EditProfileActivityView view) {
            this.view = view;
        }

        @Override
        public void onFailure(Integer code, String message) {
            // Hiding progress after a failure shows the form again, even though it stays empty.
            super.onFailure(code, message);
            view.showProgress(false);
        }

        @Override
        public void onSuccess(IsUserProfile value) {
            // Fields are filled before the progress display is hidden, so the form appears already
            // populated.
            view.showProfile(value);
            view.showProgress(false);
        }
    }
}
