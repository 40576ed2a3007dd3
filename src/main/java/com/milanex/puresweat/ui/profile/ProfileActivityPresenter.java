/*
 * Drives the profile screen: it turns user actions into service calls through ApplicationMediator
 * and into screen changes through ActivityController, and pushes results back to
 * ProfileActivityView. Loading runs two requests side by side: the profile, followed by its
 * preferences, and the subscription. Each ends in a handler that hides the progress indicator. The
 * workout id and drill rank stored by setWorkout are the only mutable state, and most navigation
 * methods forward them as the extras "workout_id" and "drill_rank", so they carry real values only
 * after setWorkout has run. Facebook linking, unlinking and logout go through the token and
 * profile services and update the view in their callbacks.
 */
package com.milanex.puresweat.ui.profile;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.common.base.Strings;
import com.google.common.primitives.Ints;
import com.milanex.puresweat.model.IsSubscription;
import com.milanex.puresweat.model.IsUserPref;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.model.UserPrefProxy;
import com.milanex.puresweat.ui.changePassword.ChangePasswordActivity;
import com.milanex.puresweat.ui.editprofile.EditProfileActivity;
import com.milanex.puresweat.ui.editsubscription.EditSubscriptionActivity;
import com.milanex.puresweat.ui.equity.EquityActivity;
import com.milanex.puresweat.ui.inbox.InboxActivity;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.launch.LaunchActivity;
import com.milanex.puresweat.ui.overview.OverviewActivity;
import com.milanex.puresweat.ui.web.WebActivityView;

public class ProfileActivityPresenter implements ProfileActivityView.Presenter {

    private final ActivityController activityController;
    private final ApplicationMediator applicationMediator;
    private final ProfileActivityView view;

    /**
     * Null until setWorkout runs; onWorkoutSelected treats null or empty as having no current
     * workout and opens the landing screen instead.
     */
    private String workoutId;
    /**
     * Sent along with workoutId in every extras bundle; stays 0 until setWorkout supplies a value.
     */
    private int drillRank = 0;

    public ProfileActivityPresenter(ProfileActivityView view, ActivityController activityController,
                                    ApplicationMediator applicationMediator) {
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
        this.view = view;
    }

    /**
     * Saves the countdown chosen in the dialog as a new preference; on success ProfileHandler
     * shows the saved value, mapping 0 to its default.
     */
    @Override
    public void confirm(String countdown) {
        ApplicationServiceFacade.Handler<IsUserPref> handler = new ProfileHandler(view);
        UserPrefProxy prefProxy = new UserPrefProxy();

        // Guava's Ints.tryParse returns null instead of throwing when the text is not a decimal
        // integer, e.g. "10" gives 10 and "ten" gives null.
        prefProxy.setCountdown(Ints.tryParse(countdown));

        // ProfileHandler hides the progress on success and on failure.
        view.showProgress(true);
        applicationMediator.preferences().create(prefProxy, handler);
    }

    /**
     * Validates the Facebook access token through the token service, sending the SDK token string
     * with the fixed user id "facebook:", and on success shows the user id the service returned as
     * the connection state.
     */
    @Override
    public void connectFacebook(AccessToken token, int confirm ) {
        Token pureToken = new Token();
        view.showProgress(true);
        pureToken.setUserId("facebook:");
        pureToken.setAccessToken(token.getToken());
        // Progress is hidden on both paths; a failure first runs the base handler's own failure
        // handling.
        applicationMediator.tokens().validateToken(pureToken, new AbstractSilentHandler<Token>() {
            @Override
            public void onFailure(Integer code, String message) {
                super.onFailure(code, message);
                view.showProgress(false);
            }

            @Override
            public void onSuccess(Token result) {
                view.showProgress(false);
                view.showFacebookConnection(result.getUserId());
            }
        });

    }

    /**
     * Starts both loads at once behind one progress indicator; SubscriptionHandler and
     * ProfileHandler each hide it, so it is cleared by whichever of them finishes first.
     */
    @Override
    public void fetchUser() {
        // Create handlers for subscription and user data
        ApplicationServiceFacade.Handler<IsUserPref> userHandler = activityController.createHandler(new
                ProfileHandler(view));
        // The profile handler holds userHandler so that, after the profile arrives, the
        // preferences fetched next are passed on to ProfileHandler.
        ApplicationServiceFacade.Handler<IsUserProfile>
                handler = activityController.createHandler(new ProfileUserHandler(view, applicationMediator, userHandler));
        ApplicationServiceFacade.Handler<IsSubscription>
                subscriptHandler = activityController.createNotificationHandler(new SubscriptionHandler(view));

        // Show progress view
        view.showProgress(true);

        // Retrieve user data and subscription data
        applicationMediator.userProfiles().get(handler);
        applicationMediator.subscription().get(subscriptHandler);
    }

    /**
     * Opens the change-password screen with the shared transition and the current workout extras;
     * goEditProfile, goMembership, onActivitySelected and onInboxSelected follow the same pattern
     * for their own screens.
     */
    @Override
    public void goChangePass() {
        ActivityOptionsCompat compat = activityController.createTransition();
        Intent intent = activityController.createIntent(ChangePasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("workout_id", workoutId);
        bundle.putInt("drill_rank", drillRank);
        intent.putExtras(bundle);
        activityController.startActivity(intent, compat.toBundle());
    }

    /**
     * Builds an ACTION_SEND intent with the address as the single EXTRA_EMAIL recipient and always
     * wraps it in the system chooser, with an empty title, so the user picks the mail app.
     */
    @Override
    public void goContactUs(String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        activityController.startActivity(Intent.createChooser(intent, ""));
    }

    @Override
    public void goEditProfile() {
        ActivityOptionsCompat compat = activityController.createTransition();
        Intent intent = activityController.createIntent(EditProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("workout_id", workoutId);
        bundle.putInt("drill_rank", drillRank);
        intent.putExtras(bundle);
        activityController.startActivity(intent, compat.toBundle());
    }

    @Override
    public void goMembership() {
        Intent intent = activityController.createIntent(EditSubscriptionActivity.class);
        ActivityOptionsCompat compat = activityController.createTransition();
        Bundle bundle = new Bundle();
        bundle.putString("workout_id", workoutId);
        bundle.putInt("drill_rank", drillRank);
        intent.putExtras(bundle);
        activityController.startActivity(intent, compat.toBundle());
    }

    /**
     * Unlike the other navigation methods it passes no transition options and no workout extras,
     * only the page address under "web_url".
     */
    @Override
    public void goTerms(String url) {
        Intent intent = activityController.createIntent(WebActivityView.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        intent.putExtras(bundle);
        activityController.startActivity(intent);
    }

    /**
     * Deletes the stored token and, only on success, signs out of Facebook if the SDK holds a
     * current access token, then restarts at the launch screen.
     */
    @Override
    public void logout() {
        applicationMediator.tokens().delete(null, new AbstractSilentHandler<String>() {
            @Override
            public void onSuccess(String instance) {
                Intent intent = activityController.createIntent(LaunchActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity of the current task, so Back
                // cannot return to the signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                activityController.startActivity(intent);
                activityController.finish();
            }
        });
    }

    @Override
    public void onActivitySelected() {
        ActivityOptionsCompat compat = activityController.createTransition();
        Intent intent = activityController.createIntent(EquityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("workout_id", workoutId);
        bundle.putInt("drill_rank", drillRank);
        intent.putExtras(bundle);
        activityController.startActivity(intent, compat.toBundle());
    }

    @Override
    public void onInboxSelected() {
        ActivityOptionsCompat compat = activityController.createTransition();
        Intent intent = activityController.createIntent(InboxActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("workout_id", workoutId);
        bundle.putInt("drill_rank", drillRank);
        intent.putExtras(bundle);
        activityController.startActivity(intent, compat.toBundle());
    }

    /**
     * Left empty: selecting the profile entry while on this screen starts nothing.
     */
    @Override
    public void onProfileSelected() {

    }

    /**
     * Picks the destination by whether a workout is set: none (null or empty) opens the landing
     * screen without extras, otherwise the workout overview with both extras.
     */
    @Override
    public void onWorkoutSelected() {
        ActivityOptionsCompat compat = activityController.createTransition();

        if (Strings.isNullOrEmpty(workoutId)) {
            Intent intent = activityController.createIntent(LandingActivity.class);
            activityController.startActivity(intent, compat.toBundle());
        } else {
            Intent intent = activityController.createIntent(OverviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("workout_id", workoutId);
            bundle.putInt("drill_rank", drillRank);
            intent.putExtras(bundle);
            // CLEAR_TOP reuses an overview already in the back stack by removing the activities
            // above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            activityController.startActivity(intent, compat.toBundle());
        }
    }

    @Override
    public void setWorkout(String workout, int drill) {
        workoutId = workout;
        drillRank = drill;
    }

    /**
     * On success the connection state is refreshed from the returned profile's Facebook id, which
     * the view receives as is.
     */
    @Override
    public void unlinkFacebook() {
        view.showProgress(true);
        applicationMediator.userProfiles().unlinkFacebook(new AbstractSilentHandler<IsUserProfile>() {
            @Override
            public void onFailure(Integer code, String message) {
                super.onFailure(code, message);
                view.showProgress(false);
            }

            @Override
            public void onSuccess(IsUserProfile user) {
                view.showFacebookConnection(user.getFacebookId());
                view.showProgress(false);
            }
        });
    }

    /**
     * Shared by confirm and fetchUser to show the countdown preference and end the progress
     * indicator; its failure path also clears progress.
     */
    public static final class ProfileHandler extends AbstractSilentHandler<IsUserPref> {
        private final ProfileActivityView view;

        public ProfileHandler(ProfileActivityView view) {
            this.view = view;
        }

        @Override
        public void onFailure(Integer code, String message) {
            super.onFailure(code, message);
            view.showProgress(false);
        }

        @Override
        public void onSuccess(IsUserPref isUserPref) {
            // A countdown of 0 falls back to 5
            int countdown = (isUserPref.getCountdown() == 0) ? 5 : isUserPref.getCountdown();

            // For example a stored 0 shows 5, while a stored 10 shows 10.
            view.setCountDown(countdown);
            view.showProgress(false);
        }
    }

    /**
     * Chains a preferences request after the profile loads; it declares no failure override, so a
     * failed profile load is left to AbstractSilentHandler.
     */
    public static final class ProfileUserHandler extends AbstractSilentHandler<IsUserProfile> {
        private final ApplicationServiceFacade.Handler<IsUserPref> userHandler;
        private final ApplicationMediator applicationMediator;
        private final ProfileActivityView view;

        public ProfileUserHandler(ProfileActivityView view, ApplicationMediator applicationMediator,
                                  ApplicationServiceFacade.Handler<IsUserPref> userHandler) {
            this.userHandler = userHandler;
            this.applicationMediator = applicationMediator;
            this.view = view;
        }

        @Override
        public void onSuccess(final IsUserProfile user) {
            // The fallback handler gets this outer handler as its argument; the user is captured
            // from the enclosing call so profile, Facebook state and countdown all appear together
            // once the preferences arrive.
            applicationMediator.preferences().get(new AbstractFallbackHandler<IsUserPref>(this) {
                @Override
                public void onSuccess(IsUserPref isUserPref) {
                    view.showUser(user);
                    view.showFacebookConnection(user.getFacebookId());
                    // Reuses the ProfileHandler chain, which sets the countdown and hides
                    // progress.
                    userHandler.onSuccess(isUserPref);
                }
            });
        }
    }

    /**
     * Ends the subscription load started in fetchUser.
     */
    public static final class SubscriptionHandler extends AbstractSilentHandler<IsSubscription> {
        private final ProfileActivityView view;

        public SubscriptionHandler(ProfileActivityView view) {
            this.view = view;
        }

        @Override
        public void onFailure(Integer code, String message) {
            super.onFailure(code, message);
            // Null tells the view there is no subscription to show when the request fails.
            view.showMembership(null);
            view.showProgress(false);
        }

        @Override
        public void onSuccess(IsSubscription isSubscription) {
            view.showMembership(isSubscription);
            view.showProgress(false);
        }
    }
}
