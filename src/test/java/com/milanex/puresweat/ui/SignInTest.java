/*
 * Covers LaunchActivity's pages, LoginActivity's sign-in (the API checks the password, then
 * LuceoServer's page confirms it), the password-reset web page, logging out from Profile, and the
 * coach dialog on Landing. Most tests create an account through registered, drive the screens, and
 * use idleUntil to wait for asynchronous server calls. confirmOnLuceo does over HTTP what a
 * browser would do on the confirmation page and hands the redirect to the dialog's WebViewClient.
 * The @After hook waits out any catalogue sync so that its writes stay in the test that started
 * it.
 */
package com.milanex.puresweat.ui;

import static com.milanex.puresweat.AppFixture.click;
import static com.milanex.puresweat.AppFixture.idleUntil;
import static com.milanex.puresweat.AppFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evernote.android.job.JobManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.milanex.puresweat.AppFixture;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.luceo.auth.LuceoAuthDialog;
import com.milanex.puresweat.service.CompositeTokenServiceFacade;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.launch.LaunchActivity;
import com.milanex.puresweat.ui.login.LoginActivity;
import com.milanex.puresweat.ui.profile.ProfileActivity;
import com.milanex.puresweat.ui.register.RegisterActivity;

import io.realm.Realm;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import replacement.ApiServer;
import replacement.LuceoServer;

/** J2-J4, J15, J16: the launch pages, signing in and out, the reset page, asking the coach. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** A sign-in's catalogue sync ends in its own test, not in the next test's store. */
    @After
    public void syncEnds() {
        // Runs after every test, whether or not it signed in; when no sync is under way the
        // condition holds at once.
        idleUntil(() -> !PureSweatApplication.isSynchronizing());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity activity, int id) {
        // Returns null while the layout shows no error, which is the state
        // wrongPasswordAndBadEmailShowTheirErrors waits to leave.
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    static String started(Activity activity) {
        // peek leaves the intent in the queue, so a later next(...) can still take it.
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }

    /** Waits for a start of this screen, passing over the starts of others (e.g. Landing's Subscription). */
    static Intent awaitStart(Activity activity, Class<?> screen) {
        // A one-element array lets the lambda write the result out.
        Intent[] start = new Intent[1];
        idleUntil(() -> {
            // Each poll drains the whole queue of started intents, keeps the last one whose class
            // is screen, and drops the starts of other screens.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    start[0] = next;
                }
            }
            // The wait ends on the first poll that has seen a matching start.
            return start[0] != null;
        });
        return start[0];
    }

    private static boolean hasSession() {
        // A session is any preference key that starts with "_access:"; if no key has that shape,
        // the user is signed out.
        return RuntimeEnvironment.getApplication().getSharedPreferences("_pureSweat", Context.MODE_PRIVATE)
                .getAll().keySet().stream().anyMatch(key -> key.startsWith("_access:"));
    }

    /** An account of the API and Luceo, not signed in. */
    private static String registered() throws IOException {
        String email = UUID.randomUUID() + "@example.com";
        ApiServer.running();
        LuceoServer.running();
        // Creates the account straight on the API, so nothing is stored on the device and the app
        // stays signed out.
        AppFixture.post("user/create", "email", email, "password", "Secret1!", "first_name", "Ann");
        return email;
    }

    private static LoginActivity login(String email, String password) {
        // Built directly rather than through Launch; the button click sends the typed email and
        // password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.log_email, email);
        type(login, R.id.log_password, password);
        click(login, R.id.frag_login_btn);
        return login;
    }

    /**
     * Confirms the sign-in on Luceo's page, which Login's dialog shows once the API checked the
     * password: the browser's part done here (fetched, the email posted, the redirect handed to the
     * dialog's client).
     */
    private static void confirmOnLuceo(LoginActivity login, String email) throws IOException {
        // Polls until Login's dialog fragment is attached, which happens only after the API
        // accepted the password.
        idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag("") != null);
        WebView web = ((LuceoAuthDialog) login.getSupportFragmentManager().findFragmentByTag(""))
                .getDialog().findViewById(R.id.web_view);
        // The shadow records the URL the WebView was asked to load; its query carries the
        // client_id and redirect_uri that the form post reuses.
        String page = shadowOf(web).getLastLoadedUrl();
        // Redirects are not followed, so the Location header of the POST's answer can be read.
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        // The page is fetched once before posting, as a browser would; the response is closed
        // because only the fetch matters.
        browser.newCall(new Request.Builder().url(page).build()).execute().close();
        Uri uri = Uri.parse(page);
        // Posts the form fields the page sends: client_id and redirect_uri copied from the URL's
        // query, plus the email.
        Response posted = browser.newCall(new Request.Builder().url(page).post(new FormBody.Builder()
                .add("client_id", uri.getQueryParameter("client_id"))
                .add("redirect_uri", uri.getQueryParameter("redirect_uri"))
                .add("email", email).build()).build()).execute();
        // A dynamic proxy implements WebResourceRequest; every call on it, whatever the method,
        // returns the Location Uri, so the client's getUrl sees the redirect.
        WebResourceRequest redirect = (WebResourceRequest) Proxy.newProxyInstance(SignInTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(posted.header("Location")));
        // true means the dialog's client took the redirect itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
    }

    @Test
    public void launchPagesFollowTheDotsAndLeadToRegisterOrLogin() {
        LaunchActivity launch = AppFixture.launch();
        TabLayout dots = launch.findViewById(R.id.pagerIndicator);
        // Four launch pages, one dot each.
        assertEquals(4, dots.getTabCount());
        ((ViewPager) launch.findViewById(R.id.viewPager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // Moving the pager to page 2 must move the selected dot to position 2.
        assertEquals(2, dots.getSelectedTabPosition());

        click(launch, R.id.frag_login_btn);
        assertEquals(RegisterActivity.class.getName(), started(launch));
        // Cleared so the next peek sees the second click's start and not the first.
        shadowOf(launch).clearNextStartedActivities();
        click(launch, R.id.frag_login_action_txt);
        assertEquals(LoginActivity.class.getName(), started(launch));
    }

    /** J3: the API checks the password, Luceo's page confirms it, and Landing opens. */
    @Test
    public void signInThroughLuceoOpensLandingAndSynchronizes() throws IOException {
        String email = registered();
        LaunchActivity launch = AppFixture.launch();
        click(launch, R.id.frag_login_action_txt);
        LoginActivity login = next(launch);
        // The drill store is empty before signing in, so the count after the sync comes from this
        // sign-in alone.
        assertEquals(0, Realm.getDefaultInstance().where(DrillProxy.class).count());
        type(login, R.id.log_email, email);
        type(login, R.id.log_password, "Secret1!");
        click(login, R.id.frag_login_btn);
        confirmOnLuceo(login, email);

        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(LandingActivity.class.getName(), started(login));
        assertTrue(hasSession());
        // Luceo's requests leave no bearer token in the device log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("Bearer")));
        // Signing in must leave a job request tagged "firstLogin" with JobManager.
        assertFalse(JobManager.instance().getAllJobRequestsForTag("firstLogin").isEmpty());
        idleUntil(() -> !PureSweatApplication.isSynchronizing());
        // After the sync the store holds the full catalogue, a fixed count of drills.
        assertEquals(621, Realm.getDefaultInstance().where(DrillProxy.class).count());
    }

    @Test
    public void wrongPasswordAndBadEmailShowTheirErrors() throws IOException {
        LoginActivity login = login(registered(), "Wrong1!");
        // The account exists but the password is wrong; the rejection comes back asynchronously
        // and shows on the password layout.
        idleUntil(() -> error(login, R.id.til_log_password) != null);
        assertEquals(login.getString(R.string.error_invalid_credentials), error(login, R.id.til_log_password));
        assertNull(shadowOf(login).peekNextStartedActivity());

        // An empty email and one whose domain has no dot are both refused; the error is read
        // without waiting, so it comes from the form's own check, and the form stays visible.
        for (String email : new String[]{"", "ann@example"}) {
            LoginActivity form = login(email, "Secret1!");
            assertEquals(form.getString(R.string.error_invalid_email), error(form, R.id.til_log_email));
            assertEquals(View.VISIBLE, form.findViewById(R.id.login_form).getVisibility());
        }
    }

    /** Luceo's page, recreated with its screen (a rotation), then closed: no crash. */
    @Test
    public void luceoPageRecreatedWithItsScreenCloses() throws IOException {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        type(screen.get(), R.id.log_email, registered());
        type(screen.get(), R.id.log_password, "Secret1!");
        click(screen.get(), R.id.frag_login_btn);
        // Waits until the API accepted the password and the dialog is attached.
        idleUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag("") != null);

        // recreate destroys and rebuilds the activity; the dialog fragment is restored with it,
        // which is why it can be found on the new activity and dismissed there.
        screen.recreate();
        ((LuceoAuthDialog) screen.get().getSupportFragmentManager().findFragmentByTag("")).dismiss();
        ShadowLooper.idleMainLooper();
        // After the looper runs, the dismissed dialog is no longer attached.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(""));
    }

    /** The reset page's form, posted as the page would (to the URL the web screen loads), then Login. */
    @Test
    public void forgotPasswordResetsItOnTheWebPageAndTheNewOneSignsIn() throws IOException {
        String email = registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.log_forgot_pass);
        // The next screen is a web screen whose loaded URL must be the configured reset address.
        String reset = AppFixture.webUrl(next(login));
        assertEquals(login.getString(R.string.pure_sweat_pass_reset_url), reset);
        // Fetching the page must return a form with a password field.
        assertTrue(AppFixture.page(reset).contains("name=\"password\""));
        // Posting an email that no account has (the real one with "no" in front) returns a "No
        // account" page; only the real email then resets the password.
        assertTrue(AppFixture.page(reset, "email", "no" + email, "password", "Better2!").contains("No account"));
        AppFixture.page(reset, "email", email, "password", "Better2!");

        type(login, R.id.log_email, email);
        type(login, R.id.log_password, "Better2!");
        click(login, R.id.frag_login_btn);
        // The new password passes the API, and the confirmation page is finished as in the sign-in
        // test.
        confirmOnLuceo(login, email);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(LandingActivity.class.getName(), started(login));
    }

    @Test
    public void logOutOpensLaunchThenLoginAndFacebookWithTheSameEmailFindsTheAccount() throws IOException {
        AppFixture.Account account = AppFixture.signedInWithFacebook();
        // With a stored session the launcher leads to Landing; the profile tab starts
        // ProfileActivity.
        LandingActivity landing = AppFixture.launch();
        ((BottomNavigationView) landing.findViewById(R.id.navigation_frag)).setSelectedItemId(R.id.navigation_profile);
        ProfileActivity profile = next(landing);
        click(profile, R.id.profileLogout);

        // Landing's other starts may be queued too, so awaitStart skips them until Launch appears.
        Intent launch = awaitStart(profile, LaunchActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the screens of the signed-in session are not
        // kept behind Launch.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(hasSession());
        // Logging out also removes facebook_id from the account on the API, checked with the old
        // access token.
        assertFalse(AppFixture.post("user/get", "access_token", account.accessToken).has("facebook_id"));
        // With the session gone, launching now leads to Login.
        LoginActivity login = AppFixture.launch();
        click(login, R.id.frag_login_action_txt);
        RegisterActivity register = next(login);
        click(register, R.id.registerButtonFacebook);
        // Facebook with the same email finds the existing account, so the signed-in user id equals
        // the one from before logging out.
        AppFixture.facebook(register, account.email);
        awaitStart(register, LandingActivity.class);
        assertEquals(account.userId, ((CompositeTokenServiceFacade) PureSweatApplication.getMediator().tokens()).get()
                .getUserId());
    }

    @Test
    public void theWhistleAsksTheCoach() {
        AppFixture.signedIn();
        LandingActivity landing = AppFixture.launch();
        click(landing, R.id.option_whistle);
        // The dialog is looked up by its "askFragment" tag right after the click.
        DialogFragment coach = (DialogFragment) landing.getFragmentManager().findFragmentByTag("askFragment");
        ExpandableListView questions = coach.getDialog().findViewById(R.id.askCouchExpandedList);
        String[] asked = landing.getResources().getStringArray(R.array.ask_couch_drew_questions);
        // While every group is collapsed, the list has one row per question in the resource array.
        assertEquals(asked.length, questions.getCount());

        // Clicking group 0 expands it, so the row count grows by one child row.
        questions.performItemClick(null, 0, 0);
        // The adapter's child view for group 0 holds the answer text that belongs to question 0.
        TextView answer = questions.getExpandableListAdapter().getChildView(0, 0, true, null, questions)
                .findViewById(R.id.txtAskCouchQuestion);
        assertTrue(questions.isGroupExpanded(0));
        assertEquals(landing.getResources().getStringArray(R.array.ask_couch_drew_answers)[0], answer.getText().toString());
        assertEquals(asked.length + 1, questions.getCount());

        click(coach.getDialog().findViewById(R.id.ask_close));
        // The close button removes the dialog's fragment.
        assertNull(landing.getFragmentManager().findFragmentByTag("askFragment"));
    }
}
