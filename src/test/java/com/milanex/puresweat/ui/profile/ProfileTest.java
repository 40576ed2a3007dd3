/*
 * Drives the profile tab of a running app and checks each screen it opens against both the API
 * server and the local Realm store. Most tests go through openProfile, which records the account
 * in a field and leaves the launched ProfileActivity in another, and the helpers read views and
 * dialogs from those. Each test runs an action on screen, then holds with idleUntil until the view
 * shows the expected result. Only after that does it read the server or Realm, so it checks stored
 * values rather than transient ones.
 */
package com.milanex.puresweat.ui.profile;

import static com.milanex.puresweat.AppFixture.click;
import static com.milanex.puresweat.AppFixture.idleUntil;
import static com.milanex.puresweat.AppFixture.next;
import static com.milanex.puresweat.AppFixture.post;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.milanex.puresweat.AppFixture;
import com.milanex.puresweat.R;
import com.milanex.puresweat.service.model.UserPrefProxy;
import com.milanex.puresweat.service.model.UserProxy;
import com.milanex.puresweat.ui.changePassword.ChangePasswordActivity;
import com.milanex.puresweat.ui.editprofile.EditProfileActivity;
import com.milanex.puresweat.ui.editsubscription.EditSubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import io.realm.Realm;

/** J7-J12, J14: the profile tab and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The account whose session the app runs on; tests use its email, token and user id in server
     * calls.
     */
    private AppFixture.Account account;
    /**
     * The profile screen under test, replaced each time openProfile runs.
     */
    private ProfileActivity profile;

    /** A subscribed account's Landing, then its bottom bar's profile tab. */
    private void openProfile() {
        // Defaults to a subscribed account, so the membership row has a subscription to show.
        openProfile(AppFixture.subscribed());
    }

    /** The app started on this account's session, then the profile tab. */
    private void openProfile(AppFixture.Account account) {
        // Kept before launching, so assertions after a relaunch still compare against this
        // account.
        this.account = account;
        Activity landing = AppFixture.launch();
        click(landing, R.id.navigation_profile);
        profile = next(landing);
        // Returns only once both the name and the membership rows are filled, so every test starts
        // after the profile data has loaded.
        idleUntil(() -> text(profile, R.id.profileName).length() > 0
                && text(profile, R.id.membership_subscription).length() > 0);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no such view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The cast is unchecked, so a caller that asks for the wrong dialog type fails with
     * ClassCastException where it assigns the result.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T dialog() {
        // Returns the most recently shown dialog, whichever screen opened it.
        return (T) ShadowDialog.getLatestDialog();
    }

    @Test
    public void profileShowsTheAccount() {
        openProfile();
        assertEquals("Ann Lee", text(profile, R.id.profileName));
        assertEquals(account.email, text(profile, R.id.profileMail));
        // "5 s" is the countdown this account starts with; the next test changes it.
        assertEquals("5 s", text(profile, R.id.countdown_settings));
        assertEquals("Annual", text(profile, R.id.membership_subscription));
        assertEquals("Connect to Facebook", text(profile, R.id.facebook_text));
    }

    @Test
    public void countdownChoiceIsSavedAndShown() throws Exception {
        openProfile();
        click(profile, R.id.profileGoSettings);
        android.app.AlertDialog countdowns = dialog();
        // List position 5 is expected to come out as a 7-second countdown, as the next wait shows.
        countdowns.getListView().performItemClick(null, 5, 5);
        // The dialog is closed with its negative button, so the choice must already be saved by
        // the item click alone.
        countdowns.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> text(profile, R.id.countdown_settings).equals("7 s"));

        // The value is checked on the server and then in the local Realm copy, so a save to only
        // one of them fails.
        assertEquals(7, post("preference/get", "access_token", account.accessToken).get("countdown").getAsInt());
        assertEquals(7, (int) Realm.getDefaultInstance().where(UserPrefProxy.class).findFirst().getCountdown());
    }

    @Test
    public void facebookWithTheMembersEmailLinksTheAccountThenUnlinks() throws Exception {
        openProfile();
        click(profile, R.id.profile_facebook);
        AppFixture.facebook(profile, ""); // no email: the API refuses the token, and the form comes back
        // The form's return to visible is the only sign that the refused sign-in is over.
        idleUntil(() -> profile.findViewById(R.id.profile_layout).getVisibility() == View.VISIBLE);
        assertEquals("Connect to Facebook", text(profile, R.id.facebook_text));
        click(profile, R.id.profile_facebook);
        AppFixture.facebook(profile, account.email);
        idleUntil(() -> text(profile, R.id.facebook_text).equals("Unlink Facebook"));
        // Linking is proven on the server, not only by the changed label.
        assertTrue(post("user/get", "access_token", account.accessToken).has("facebook_id"));

        openProfile(account); // the app started again, on the session the Facebook sign-in gave
        assertEquals("Ann Lee", text(profile, R.id.profileName));
        assertEquals(account.email, text(profile, R.id.profileMail));
        assertEquals("Annual", text(profile, R.id.membership_subscription));
        assertEquals("Unlink Facebook", text(profile, R.id.facebook_text));
        click(profile, R.id.profile_facebook);
        idleUntil(() -> text(profile, R.id.facebook_text).equals("Connect to Facebook"));
        // Unlinking must remove facebook_id on the server as well.
        assertFalse(post("user/get", "access_token", account.accessToken).has("facebook_id"));
    }

    @Test
    public void aFacebookMadeAccountSavesItsNameKeepingTheLocalFlags() throws Exception {
        openProfile(AppFixture.subscribed(AppFixture.signedInWithFacebook()));
        // A lone space is shown because no first or last name has been saved yet.
        assertEquals(" ", text(profile, R.id.profileName));
        click(profile, R.id.profileGoProfile);
        EditProfileActivity edit = next(profile);
        idleUntil(() -> text(edit, R.id.editProfileEmail).length() > 0);
        assertEquals(account.email, text(edit, R.id.editProfileEmail));
        // The guide flag is set only in the local store before saving, so the check at the end
        // shows the save kept it rather than overwrote it with the server's copy.
        Realm.getDefaultInstance().executeTransaction(realm ->
                realm.where(UserProxy.class).equalTo("id", account.userId).findFirst().setGuideShown(true));

        ((EditText) edit.findViewById(R.id.editProfileFirst)).setText("Jo");
        ((EditText) edit.findViewById(R.id.editProfileLast)).setText("Kim");
        click(edit, R.id.editProfileSave);
        idleUntil(edit::isFinishing);
        // Acts as a return to the profile screen, which must reload the name.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(profile);
        idleUntil(() -> text(profile, R.id.profileName).equals("Jo Kim"));

        assertTrue(Realm.getDefaultInstance().where(UserProxy.class).equalTo("id", account.userId).findFirst()
                .isGuideShown());
    }

    @Test
    public void changedPasswordSignsInAndOkReturnsToTheWorkoutsProfile() throws Exception {
        // Launching only sets up this account's session; the profile screen itself is built
        // directly below.
        account = AppFixture.subscribed();
        AppFixture.launch();
        // Profile as a workout's bottom bar opens it.
        profile = Robolectric.buildActivity(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProfileActivity.class).putExtra("workout_id", "w1").putExtra("drill_rank", 2)).setup().get();
        click(profile, R.id.profileGoChangePass);
        ChangePasswordActivity change = next(profile);
        ((EditText) change.findViewById(R.id.changePasswordNew)).setText("Better2!");
        // Save stays disabled while the confirmation field is empty.
        assertFalse(change.findViewById(R.id.changePasswordSave).isEnabled());
        EditText confirm = change.findViewById(R.id.changePasswordConfirm);
        confirm.setText("Better2!");
        // Save enables only when the new password is valid and the confirmation matches it.
        assertTrue(change.findViewById(R.id.changePasswordSave).isEnabled());
        confirm.setText("Better2"); // no longer the same
        assertFalse(change.findViewById(R.id.changePasswordSave).isEnabled());
        confirm.setText("Better2!");
        ((EditText) change.findViewById(R.id.changePasswordNew)).setText("Better2"); // no longer valid
        assertFalse(change.findViewById(R.id.changePasswordSave).isEnabled());
        ((EditText) change.findViewById(R.id.changePasswordNew)).setText("Better2!");
        click(change, R.id.changePasswordSave);
        // The dialog appears only after the server has answered the change.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the OK click's work so the activity it starts is recorded.
        ShadowLooper.idleMainLooper();

        // The OK button must reopen the profile screen with the workout extras it was given,
        // namely "w1" and rank 2.
        Intent back = shadowOf(change).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("w1", back.getStringExtra("workout_id"));
        assertEquals(2, back.getIntExtra("drill_rank", 0));
        // Signing in with the new password must return the same user id, which proves the server
        // stored it.
        assertEquals(account.userId,
                post("access_token/login", "email", account.email, "password", "Better2!").get("user_id").getAsString());
    }

    @Test
    public void membershipRowShowsTheSubscription() {
        openProfile();
        click(profile, R.id.profileGoMembership);
        EditSubscriptionActivity membership = next(profile);
        idleUntil(() -> text(membership, R.id.editSubscriptionType).length() > 0);
        assertEquals("Annual", text(membership, R.id.editSubscriptionType));
        assertEquals("Active", text(membership, R.id.editSubscriptionState));
    }

    @Test
    public void termsOpenTheWebScreenAndContactUsAMail() throws Exception {
        openProfile();
        click(profile, R.id.profileGoTerms);
        // The web screen's URL must be the terms string resource, and that page must serve the
        // terms heading.
        String terms = AppFixture.webUrl(next(profile));
        assertEquals(profile.getString(R.string.pure_sweat_terms_url), terms);
        assertTrue(AppFixture.page(terms).contains("<h1>Terms of use</h1>"));

        click(profile, R.id.profileGoContactUs);
        // The started intent carries the mail intent in its EXTRA_INTENT extra, so the action and
        // recipient are read from there.
        Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{profile.getString(R.string.pure_sweat_contact_email)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
