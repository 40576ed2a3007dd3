/*
 * Exercises RegisterActivity against the replacement ApiServer and LuceoServer: field validation,
 * the live password checklist, registering with the form and registering with Facebook. setUp
 * reaches the register screen from LaunchActivity's button and keeps it in the register field,
 * which submit fills; one test reassigns it after passing through Login. The static helpers type,
 * error and started come from SignInTest. Each account-making test builds its email from a random
 * UUID, so it makes a new account on every run.
 */
package com.milanex.puresweat.ui;

import static com.milanex.puresweat.AppFixture.idleUntil;
import static com.milanex.puresweat.AppFixture.click;
import static com.milanex.puresweat.ui.SignInTest.error;
import static com.milanex.puresweat.ui.SignInTest.started;
import static com.milanex.puresweat.ui.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.milanex.puresweat.AppFixture;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.service.CompositeTokenServiceFacade;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.launch.LaunchActivity;
import com.milanex.puresweat.ui.login.LoginActivity;
import com.milanex.puresweat.ui.register.RegisterActivity;

import java.io.IOException;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import replacement.ApiServer;
import replacement.LuceoServer;

/** J5, J6: registering with the form (the API, then Luceo's webhook) or with Facebook. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        // Both servers are started before any screen exists, because the register flow calls the
        // API and then LuceoServer.
        ApiServer.running();
        LuceoServer.running();
        LaunchActivity launch = AppFixture.launch();
        click(launch, R.id.frag_login_btn);
        // AppFixture.next takes the activity that the launcher's button started; SignInTest's
        // launch test shows that this button starts RegisterActivity.
        register = AppFixture.next(launch);
    }

    private boolean checked(int id) {
        // Reads whether one row of the password checklist is ticked; it casts, so the id must name
        // a CheckedTextView.
        return ((CheckedTextView) register.findViewById(id)).isChecked();
    }

    /** Fills the form, the birthday through its date picker, and taps Next. */
    private void submit(String email) {
        type(register, R.id.registerFirstName, "Ann");
        type(register, R.id.registerLastName, "Lee");
        type(register, R.id.registerEmail, email);
        type(register, R.id.registerPassword, "Secret1!");
        type(register, R.id.registerPostal, "10001");
        // Focusing the birthday field is what opens the date picker, which is then taken as the
        // latest dialog shown.
        register.findViewById(R.id.registerBirthDay).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so 4 is May; the stored birthday is later read
        // back as "2001-05-09".
        picker.updateDate(2001, 4, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so that the picker's answer reaches the form before focus moves on and Next is
        // tapped.
        ShadowLooper.idleMainLooper();
        register.findViewById(R.id.registerPostal).requestFocus();
        click(register, R.id.registerButtonNext);
    }

    @Test
    public void eachInvalidFieldIsMarked() {
        // Next on the empty form: all six layouts must show their own error, and nothing may be
        // started.
        click(register, R.id.registerButtonNext);
        assertEquals(register.getString(R.string.error_invalid_firstname), error(register, R.id.registerFirstNameLayout));
        assertEquals(register.getString(R.string.error_invalid_lastname), error(register, R.id.registerLastNameLayout));
        assertEquals(register.getString(R.string.error_invalid_email), error(register, R.id.registerEmailLayout));
        assertEquals(register.getString(R.string.error_minimal_password), error(register, R.id.registerPasswordLayout));
        assertEquals(register.getString(R.string.error_invalid_postalcode), error(register, R.id.registerPostalLayout));
        assertEquals(register.getString(R.string.error_invalid_birthday), error(register, R.id.registerBirthDayLayout));
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    @Test
    public void passwordCriteriaFollowTyping() {
        type(register, R.id.registerPassword, "a");
        // Idled between the two typings so the checklist handles the first change before the
        // second.
        ShadowLooper.idleMainLooper();
        type(register, R.id.registerPassword, "ab1");
        // "ab1" has a lowercase letter and a digit but no uppercase letter, no special character
        // and only three characters, so exactly two rows are ticked.
        assertTrue(checked(R.id.passwordLowerCheck));
        assertTrue(checked(R.id.passwordDigitCheck));
        assertFalse(checked(R.id.passwordUpperCheck));
        assertFalse(checked(R.id.passwordLengthCheck));
        assertFalse(checked(R.id.passwordSpecialCharactersCheck));

        // "abC1!xyz" has a lowercase letter, an uppercase letter, a digit, a special character and
        // eight characters, so every criterion is met and the checklist fragment is hidden.
        type(register, R.id.registerPassword, "abC1!xyz");
        ShadowLooper.idleMainLooper();
        assertTrue(register.getFragmentManager().findFragmentById(R.id.registerPasswordCriteriaPlaceholder).isHidden());
    }

    @Test
    public void aNewAccountOpensLoginWithItsMessageAndTheSameEmailAgainIsKnown() throws IOException {
        String email = UUID.randomUUID() + "@example.com";
        submit(email);
        // Registration calls two servers off the main thread, so the test polls until Login has
        // been started.
        idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        LoginActivity login = AppFixture.next(register);
        assertEquals(login.getString(R.string.luceo_create_user_status_new_account_created),
                ((TextView) login.findViewById(R.id.additional_message)).getText().toString());
        // Reads the account back through the API: it logs in with the email and password, then
        // fetches the user with the access_token returned; the picker's 2001, month 4, day 9 comes
        // back as "2001-05-09".
        assertEquals("2001-05-09", AppFixture.post("user/get", "access_token",
                AppFixture.post("access_token/login", "email", email, "password", "Secret1!").get("access_token")
                        .getAsString()).get("birthday").getAsString());

        // A second registration with the same email, reached through Login's action text; this
        // time the answer shows in a "MessageDialog" fragment and no screen is started.
        click(login, R.id.frag_login_action_txt);
        register = AppFixture.next(login);
        submit(email);
        idleUntil(() -> register.getFragmentManager().findFragmentByTag("MessageDialog") != null);
        DialogFragment message = (DialogFragment) register.getFragmentManager().findFragmentByTag("MessageDialog");
        assertEquals(register.getString(R.string.luceo_create_user_status_active_account_exist),
                ((TextView) message.getDialog().findViewById(R.id.message)).getText().toString());
    }

    /** A known email signs in to its account: SignInTest's log out test. */
    @Test
    public void facebookCancelStaysAndANewEmailMakesItsAccountAndOpensLanding() throws IOException {
        click(register, R.id.registerButtonFacebook);
        // A null email is the cancel case named in the test: the screen stays put and nothing is
        // started.
        AppFixture.facebook(register, null);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(register).peekNextStartedActivity());

        String email = UUID.randomUUID() + "@example.com";
        click(register, R.id.registerButtonFacebook);
        AppFixture.facebook(register, email);
        idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(LandingActivity.class.getName(), started(register));
        // The session token comes from the mediator's token service, cast to
        // CompositeTokenServiceFacade to reach get(); the API's user/get with that token must
        // return the new email.
        String session = ((CompositeTokenServiceFacade) PureSweatApplication.getMediator().tokens()).get().getAccessToken();
        assertEquals(email, AppFixture.post("user/get", "access_token", session).get("email").getAsString());
    }
}
