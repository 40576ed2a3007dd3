/*
 * Displays the user's profile screen: name, email, membership, countdown setting and Facebook link
 * state. It passes row taps to ProfileActivityPresenter, which calls back into the show and set
 * methods. onCreate binds the views and builds the presenter, passing it the workout context from
 * the launching intent. It then registers the Facebook login callback and the bottom bar and
 * fetches the user; onRestart fetches again. Facebook login results reach that callback only
 * because onActivityResult forwards them to the CallbackManager.
 */
package com.milanex.puresweat.ui.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.common.collect.Lists;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsSubscription;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;
import com.milanex.puresweat.widget.AskCoachDialog;
import com.milanex.puresweat.widget.CountdownSelectionDialog;

import timber.log.Timber;

/**
 * Represents the User's {@link ProfileActivity activity}.
 */
public class ProfileActivity extends AbstractActivityView implements ProfileActivityView {

  public static final String TAG = ProfileActivity.class.getSimpleName();
  private static final String EMAIL = "email";
  /**
   * Built lazily by setCountDown or goSettings, whichever runs first, always with the presenter as
   * delegate.
   */
  private CountdownSelectionDialog countdownSelectionDialog;
  /**
   * Built on the first whistle tap and reused after that.
   */
  private AskCoachDialog dialog;
  private Presenter presenter;
  @BindView(R.id.profileToolbar)
  Toolbar toolbar;
  @BindView(R.id.profile_layout)
  View profileView;
  @BindView(R.id.profileMail)
  TextView profileEmail;
  @BindView(R.id.profileName)
  TextView profileName;
  @BindView(R.id.option_whistle)
  ImageView whistle;
  @BindView(R.id.profileNavigation)
  LinearLayout navigationBar;
  @BindView(R.id.profileGoMembership)
  View profileGoMembership;
  @BindView(R.id.membership_subscription)
  TextView profileMembership;
  @BindView(R.id.profileGoSettings)
  View profileSettings;
  @BindView(R.id.profileGoTerms)
  View profileGoTerms;
  @BindView(R.id.profileGoContactUs)
  View profileGoContactUs;
  @BindView(R.id.profileGoChangePass)
  View profileChangePass;
  @BindView(R.id.profileGoProfile)
  View profileGoProfile;
  @BindView(R.id.countdown_settings)
  TextView profileCountdown;
  @BindView(R.id.profile_progress)
  View progressView;
  @BindView(R.id.profile_facebook)
  View profileGoFacebook;
  @BindView(R.id.facebook_text)
  TextView profileFacebookText;
  /**
   * Created in onCreate and needed by onActivityResult to deliver Facebook login results.
   */
  private CallbackManager callbackManager;
  private ConnectivityManager connectionManager;

  @Override
  public ActivityOptionsCompat createTransition() {
    return createTransition(navigationBar, toolbar);
  }

  @Override
  public void showFacebookConnection(String facebookKey) {
    // A null key shows the connect label and any other key the unlink label. facebookAction
    // compares against this exact text to decide what a tap does.
    profileFacebookText.setText(getString(facebookKey == null ?
        R.string.profile_connect_to_facebook : R.string.profile_unlink_facebook));
  }

  @Override
  public void showMembership(IsSubscription isSubscription) {
    // Being offline wins over every subscription state. After that, no subscription, then an
    // inactive one, each get their own message; only an active subscription shows its type.
    if (!isOnline()) profileMembership.setText("");
    else if (isSubscription == null)
      profileMembership.setText(getString(R.string.editsubscription_another));
    else if (isSubscription.getActive())
      profileMembership.setText(isSubscription.getType());
    else profileMembership.setText(getString(R.string.editsubscription_expired));
  }

  @Override
  public void showUser(IsUserProfile user) {
    final StringBuilder stringBuilder = new StringBuilder(user.getFirstName()).append(" ");
    profileName.setText(stringBuilder.append(user.getLastName()));
    profileEmail.setText(user.getEmail());
  }

  @Override
  public void setCountDown(Integer countdown) {
    profileCountdown.setText(getString(R.string.profile_countdown_time, countdown));
    // Created here unless goSettings already did so. The index set below turns 5 into 3, while 0
    // and 1 pass through unchanged.
    if (countdownSelectionDialog == null) {
      countdownSelectionDialog = new CountdownSelectionDialog(this);
      countdownSelectionDialog.setDelegate(presenter);
    }
    // Values from 2 upwards are offset so that 2 maps to the first selection index.
    countdownSelectionDialog.setSelectionIndex(
        countdown >= 2 ? countdown - 2 : countdown);
    // This is the only place in the file that refreshes row clickability, so connectivity is
    // checked again each time the countdown is shown.
    btnAvailability(isOnline());
  }

  @Override
  public void showProgress(final boolean show) {
    // Cross-fades the profile content and the progress view. Visibility is set both before the
    // animation and again when it ends, so the final state holds even though alpha changes over
    // time.
    int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    profileView.setVisibility(show ? View.GONE : View.VISIBLE);
    profileView.animate().setDuration(shortAnimTime).alpha(
        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        profileView.setVisibility(show ? View.GONE : View.VISIBLE);
      }
    });

    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    progressView.animate().setDuration(shortAnimTime).alpha(
        show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
      }
    });
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // Extras from the launching intent; they may be null when nothing was supplied.
    final Bundle bundle = this.getIntent().getExtras();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile);
    applyFade();
    ButterKnife.bind(this);
    connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    setSupportActionBar(toolbar);
    presenter = new ProfileActivityPresenter(this, this, PureSweatApplication.getMediator());
    // Workout context is forwarded only when extras exist, and drill_rank defaults to 0 when
    // absent.
    if (bundle != null)
      presenter.setWorkout(bundle.getString("workout_id"),
          bundle.getInt("drill_rank", 0));
    // Must exist before registerCallback and before any login result reaches onActivityResult.
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(callbackManager,
        new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginResult) {
            presenter.connectFacebook(loginResult.getAccessToken(), -1);
          }

          @Override
          public void onCancel() {
            // Cancellation and errors are only logged; the label and presenter state stay as they
            // were.
            Timber.wtf("Facebook canceled");
          }

          @Override
          public void onError(FacebookException e) {
            Timber.wtf(e);
          }
        });
    // The fragment is returned before its transaction has run, so its delegate is set right after
    // the call.
    createBottomBarFragment().setDelegate(presenter);
    whistle.setVisibility(View.VISIBLE);
    // Runs last, after the presenter, Facebook callback and bottom bar are set up.
    presenter.fetchUser();
  }

  @OnClick(R.id.option_whistle)
  protected void onWhistle() {
    if (dialog == null) dialog = new AskCoachDialog(this);
    dialog.show();
  }

  @OnClick(R.id.profileGoProfile)
  protected void goEditProfile() {
    presenter.goEditProfile();
  }

  @OnClick(R.id.profileGoMembership)
  protected void goMembership() {
    presenter.goMembership();
  }

  @OnClick(R.id.profileGoSettings)
  protected void goSettings() {
    if (countdownSelectionDialog == null) {
      countdownSelectionDialog = new CountdownSelectionDialog(this);
      countdownSelectionDialog.setDelegate(presenter);
    }
    // Opens the dialog with the options from the countdown array resource.
    countdownSelectionDialog.show(R.array.countdown);
  }

  @OnClick(R.id.profileGoTerms)
  protected void goTerms() {
    presenter.goTerms(getResources().getString(R.string.pure_sweat_terms_url));
  }

  @OnClick(R.id.profileGoContactUs)
  protected void goContactUs() {
    presenter.goContactUs(getResources().getString(R.string.pure_sweat_contact_email));
  }

  @OnClick(R.id.profileGoChangePass)
  protected void goChangePass() {
    presenter.goChangePass();
  }

  @OnClick(R.id.profileGoLogOut)
  protected void logout() {
    presenter.logout();
  }

  protected BottomNavBarFragment createBottomBarFragment() {
    final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
    final BottomNavBarFragment bottomNavBarFragment = new BottomNavBarFragment();
    final Bundle bundle = new Bundle();

    // Position 2 is passed to the fragment as bnb_position.
    bundle.putInt("bnb_position", 2);
    bottomNavBarFragment.setArguments(bundle);

    // Replaces whatever fragment is in the navigation container under the same tag, so a recreated
    // activity does not stack bar fragments.
    fragmentTransaction.replace(
        R.id.profileNavigation,
        bottomNavBarFragment,
        "bottomBarFragment");
    fragmentTransaction.commit();
    return bottomNavBarFragment;
  }

  /**
   * Leaves the navigation container and the system bar backgrounds out of the fade, so only the
   * content fades during enter and exit transitions.
   */
  private void applyFade() {
    final Fade fade = new Fade();
    fade.excludeTarget(getWindow().getDecorView().findViewById(R.id.profileNavigation), true);
    fade.excludeTarget(android.R.id.statusBarBackground, true);
    fade.excludeTarget(android.R.id.navigationBarBackground, true);
    getWindow().setEnterTransition(fade);
    getWindow().setExitTransition(fade);
  }

  @OnClick(R.id.profile_facebook)
  protected void facebookAction() {
    // Compares the current label case-insensitively; any text other than the connect label leads
    // to unlink.
    if (profileFacebookText.getText().toString()
        .equalsIgnoreCase(getString(R.string.profile_connect_to_facebook))) {
      // Asks only for the email read permission. The result comes back through onActivityResult to
      // the registered callback.
      LoginManager.getInstance().logInWithReadPermissions(this,
          Lists.newArrayList(EMAIL));
    } else presenter.unlinkFacebook();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwarded first so the Facebook SDK can handle its own request codes.
    callbackManager.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Fetches again when the user returns, so changes made on other screens appear.
    presenter.fetchUser();
  }

  // Treated as online when no connectivity manager is available.
  private boolean isOnline() {
    // Online means an active network that is connected or connecting; no active network counts as
    // offline.
    if (connectionManager != null) {
      NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();
      return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
    return true;
  }

  /**
   * Toggles only these five rows. Settings, edit profile and log out stay clickable offline.
   */
  public void btnAvailability(boolean isOnline) {
    profileGoMembership.setClickable(isOnline);
    profileGoTerms.setClickable(isOnline);
    profileGoContactUs.setClickable(isOnline);
    profileGoFacebook.setClickable(isOnline);
    profileChangePass.setClickable(isOnline);
  }
}
