/*
 * Checks the subscription flow from the Landing screen of a signed-in account with no purchase.
 * The first test shows that starting a plan changes nothing until test code reports a payment with
 * AppFixture.pay. After that, the server marks the subscription active and Landing's create button
 * becomes enabled. The second test puts a seven-day trial on the server and checks that the
 * free-trial overlay shows on the first launch. Once dismissed, it stays away on the next launch.
 */
package com.milanex.puresweat.ui.subscribe;

import static com.milanex.puresweat.AppFixture.idleUntil;
import static com.milanex.puresweat.AppFixture.next;
import static com.milanex.puresweat.AppFixture.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.milanex.puresweat.AppFixture;
import com.milanex.puresweat.R;

import java.io.IOException;
import java.time.Period;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import replacement.ApiServer;

/** J13 subscribe from Landing, J14 privacy from Subscription, J17 the free-trial overlay. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * Reads subscription_active from the server, not from the app's local state.
     */
    private static boolean active(AppFixture.Account account) throws IOException {
        return post("user/get", "access_token", account.accessToken).get("subscription_active").getAsBoolean();
    }

    @Test
    public void onlyAPurchaseReportedByTestCodeSubscribesAndEnablesCreate() throws Exception {
        AppFixture.Account account = AppFixture.signedIn();
        Activity landing = AppFixture.launch();
        // Without a subscription, Landing starts another screen on its own; the wait lasts until
        // it has.
        idleUntil(() -> shadowOf(landing).peekNextStartedActivity() != null);
        assertFalse(landing.findViewById(R.id.wbtn_create).isEnabled());
        SubscriptionActivity subscription = next(landing);
        RadioButton monthly = subscription.findViewById(R.id.subscriptionButtonMonthly);
        // Product titles arrive later, so the test waits until the monthly button shows its
        // product name.
        idleUntil(() -> monthly.getText().toString().contains("puresweat_monthly"));
        assertTrue(((TextView) subscription.findViewById(R.id.subscriptionButtonAnnual)).getText().toString()
                .contains("puresweat_annual"));

        subscription.findViewById(R.id.subscriptionPrivacy).performClick();
        ShadowLooper.idleMainLooper();
        String privacy = AppFixture.webUrl(next(subscription));
        assertEquals(subscription.getString(R.string.pure_sweat_privacy_url), privacy);
        assertTrue(AppFixture.page(privacy).contains("<h1>Privacy policy</h1>"));

        monthly.setChecked(true);
        subscription.findViewById(R.id.subscriptionButtonStart).performClick();
        // Starting the plan opens a purchase flow that ends without a purchase, so the screen must
        // stay open and the server must still show no subscription.
        ShadowLooper.idleMainLooper();
        assertFalse(subscription.isFinishing());
        assertFalse(active(account));

        // The purchase is reported only here, and that report alone should close the screen and
        // activate the subscription.
        AppFixture.pay(subscription);
        idleUntil(subscription::isFinishing);
        assertTrue(active(account));
        // Landing re-reads the subscription on resume, which enables create.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(landing);
        idleUntil(() -> landing.findViewById(R.id.wbtn_create).isEnabled());
    }

    @Test
    public void trialOverlayShowsOnce() throws Exception {
        AppFixture.Account account = AppFixture.signedIn();
        // The trial is set on the server before launch, so Landing finds it on its first load.
        ApiServer.running().subscribe(account.userId, "Trial", "Android", Period.ofDays(7));
        Activity landing = AppFixture.launch();
        // The points text filling in marks the end of Landing's load, after which the overlay
        // should exist.
        idleUntil(() -> ((TextView) landing.findViewById(R.id.landingPoints)).length() > 0);
        assertNotNull(landing.getFragmentManager().findFragmentByTag("askFragment"));
        landing.getFragmentManager().findFragmentByTag("askFragment").getView()
                .findViewById(R.id.freetrialOverlayGetStarted).performClick();
        ShadowLooper.idleMainLooper();
        // Get Started must remove the overlay fragment, not just hide it.
        assertNull(landing.getFragmentManager().findFragmentByTag("askFragment"));

        // A second launch must not show the overlay again.
        Activity again = AppFixture.launch();
        idleUntil(() -> ((TextView) again.findViewById(R.id.landingPoints)).length() > 0);
        assertNull(again.getFragmentManager().findFragmentByTag("askFragment"));
    }
}
