/*
 * Robolectric tests that sign in a subscribed account, then drive the landing, equity, inbox and
 * profile screens through the bottom navigation bar, checking the checked tab, the inbox badge,
 * the per-skill progress rows and the inbox list. Each test seeds its runs or messages through
 * AppFixture or the mediator's message store before launching the screen that reads them. The
 * private helpers read the bottom bar and its inbox badge, the label texts of a progress row, and
 * the unread message count.
 */
package com.milanex.puresweat.ui;

import static com.milanex.puresweat.ui.WorkoutBuildTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.milanex.puresweat.AppFixture;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.service.model.MessageProxy;
import com.milanex.puresweat.shared.BroadcastIntents;
import com.milanex.puresweat.ui.equity.EquityActivity;
import com.milanex.puresweat.ui.inbox.InboxActivity;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.profile.ProfileActivity;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J19, J29, J30, J33: the bottom bar, progress, the inbox and the message jobs. */
@RunWith(RobolectricTestRunner.class)
public class ProgressInboxTest {

    /**
     * Set in signIn; postRun uses it to record runs against the signed-in account.
     */
    private AppFixture.Account account;

    @Before
    public void signIn() {
        account = AppFixture.subscribed();
        // Setup is done only once PureSweatApplication.isSynchronizing() reports false.
        AppFixture.idleUntil(() -> !PureSweatApplication.isSynchronizing());
    }

    @Test
    public void theBottomBarMovesBetweenTabsAndItsInboxBadgeFollowsTheBroadcast() {
        LandingActivity landing = AppFixture.launch();
        assertTrue(checked(landing, R.id.navigation_workouts));
        AppFixture.click(landing.findViewById(R.id.navigation_activity));
        EquityActivity equity = AppFixture.next(landing);
        assertTrue(checked(equity, R.id.navigation_activity));
        AppFixture.click(equity.findViewById(R.id.navigation_inbox));
        InboxActivity inbox = AppFixture.next(equity);
        assertTrue(checked(inbox, R.id.navigation_inbox));
        AppFixture.click(inbox.findViewById(R.id.navigation_profile));
        ProfileActivity profile = AppFixture.next(inbox);
        assertTrue(checked(profile, R.id.navigation_profile));
        // The workouts tab is clicked on the inbox screen's bar, and the next activity started
        // from the inbox is expected to be a LandingActivity.
        AppFixture.click(inbox.findViewById(R.id.navigation_workouts));
        assertTrue(AppFixture.next(inbox) instanceof LandingActivity);

        assertFalse(badge(landing).isVisible());
        // A ShowBadge broadcast with show=true; idling the main looper lets it reach the
        // receivers, after which the badge shows on both the landing and the inbox bars.
        LocalBroadcastManager.getInstance(landing)
                .sendBroadcast(BroadcastIntents.ShowBadge.getIntent().putExtra("show", true));
        ShadowLooper.idleMainLooper();
        assertTrue(badge(landing).isVisible());
        assertTrue(badge(inbox).isVisible());
    }

    @Test
    public void progressShowsTheTotalAndABarPerSkillOfItsTimeRange() throws Exception {
        // Seeded runs: ball handling 3000 (50 pts), shooting 1200 (20 pts) and shooting 2400 (40
        // pts). The default range counts the first two (70), Today counts only the first (50) and
        // Lifetime counts all three (110).
        AppFixture.postRun(account, "11101", 3000, 0);
        AppFixture.postRun(account, "21101", 1200, 10);
        AppFixture.postRun(account, "21101", 2400, 40);
        LandingActivity landing = AppFixture.launch();
        AppFixture.click(landing.findViewById(R.id.navigation_activity));
        EquityActivity equity = AppFixture.next(landing);
        ViewGroup bars = equity.findViewById(R.id.equityProgressBars);
        // Row assertions wait until the container holds its five skill rows.
        AppFixture.idleUntil(() -> bars.getChildCount() == 5);

        assertEquals("70", text(equity, R.id.equityPoints));
        assertBar(bars.getChildAt(0), "Ball handling", "50 pts");
        assertBar(bars.getChildAt(1), "Shooting", "20 pts");
        // The shooting bar's progress is read only after it has risen above zero.
        AppFixture.idleUntil(() -> ((ProgressBar) ((ViewGroup) bars.getChildAt(1)).getChildAt(1)).getProgress() > 0);
        ProgressBar shooting = (ProgressBar) ((ViewGroup) bars.getChildAt(1)).getChildAt(1);
        // Progress is proportional to the skill's share of the largest value: with max 100, 1200 /
        // 3000 gives 40, allowing 1 for rounding.
        assertEquals(shooting.getMax() * 1200 / 3000, shooting.getProgress(), 1);
        // The fifth row's name is not checked (null); only its "0 pts" label is.
        assertBar(bars.getChildAt(4), null, "0 pts");

        AppFixture.click(equity.findViewById(R.id.equityTimeToday));
        AppFixture.idleUntil(() -> "50".equals(text(equity, R.id.equityPoints)) && bars.getChildCount() == 5);
        assertBar(bars.getChildAt(1), "Shooting", "0 pts");
        AppFixture.click(equity.findViewById(R.id.equityTimeLifetime));
        AppFixture.idleUntil(() -> "110".equals(text(equity, R.id.equityPoints)) && bars.getChildCount() == 5);
        // Under Lifetime, shooting's 60 points are more than ball handling's 50, so shooting is
        // the first row.
        assertBar(bars.getChildAt(0), "Shooting", "60 pts");
    }

    @Test
    public void theInboxListsNewestFirstAndAReadMessageLosesItsMarkThenTheBadge() {
        // The older message is created 60000 ms earlier, so "Newer" is listed first.
        message("msg_a", "Older", 60000);
        message("msg_b", "Newer", 0);
        // The badge starts visible so the test can see it clear once every message is read.
        PureSweatApplication.setBadge(true);
        LandingActivity landing = AppFixture.launch();
        AppFixture.click(landing.findViewById(R.id.navigation_inbox));
        InboxActivity inbox = AppFixture.next(landing);
        RecyclerView list = inbox.findViewById(R.id.irv_inbox);
        AppFixture.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Newer", text(list.getChildAt(0), R.id.txtInboxTitle));
        assertEquals("Older", text(list.getChildAt(1), R.id.txtInboxTitle));

        // Reading the newest message hides its unread mark and shows its body, but the bar badge
        // stays because "Older" is still unread.
        AppFixture.click(list.getChildAt(0));
        AppFixture.idleUntil(() -> list.getChildAt(0).findViewById(R.id.InboxBadge).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.txtInboxContent).getVisibility());
        assertEquals("Body of Newer", text(list.getChildAt(0), R.id.txtInboxContent));
        assertTrue(badge(inbox).isVisible());

        // Reading the last unread message clears the badge on this screen and on the landing
        // screen.
        AppFixture.click(list.getChildAt(1));
        AppFixture.idleUntil(() -> !badge(inbox).isVisible());
        assertFalse(badge(landing).isVisible());
    }

    @Test
    public void theMessageJobsWelcomeThenMarkTheFirstWorkoutAndThreeHundredMinutes() throws Exception {
        // 600 seconds is the 10 minutes quoted in the first-workout message.
        AppFixture.postRun(account, "11101", 600, 0);
        LandingActivity landing = AppFixture.launch();
        AppFixture.idleUntil(() -> !PureSweatApplication.isSynchronizing());

        // Jobs run one at a time, and each wait checks that its message arrived: welcome, then
        // first workout (2 unread), then the total (3 unread).
        AppFixture.runJobs("firstLogin");
        AppFixture.idleUntil(() -> badge(landing).isVisible());
        AppFixture.runJobs("firstWorkout");
        AppFixture.idleUntil(() -> unread() == 2);
        // Adds 18000 seconds, bringing the total to 310 minutes, which passes 300.
        AppFixture.postRun(account, "21101", 18000, 0);
        AppFixture.runJobs("totalWorkout");
        AppFixture.idleUntil(() -> unread() == 3);
        AppFixture.click(landing.findViewById(R.id.navigation_inbox));
        InboxActivity inbox = AppFixture.next(landing);
        RecyclerView list = inbox.findViewById(R.id.irv_inbox);
        AppFixture.idleUntil(() -> list.getChildCount() == 3);

        // Newest first: the 300-minute message is on top and the welcome message is at the bottom.
        assertEquals("300 minutes!", text(list.getChildAt(0), R.id.txtInboxTitle));
        assertEquals("Congratulations, Ann! You have trained 310 minutes.", text(list.getChildAt(0), R.id.txtInboxContent));
        assertEquals("Nice work, Ann! You have trained 10 minutes so far.", text(list.getChildAt(1), R.id.txtInboxContent));
        assertEquals("Welcome!", text(list.getChildAt(2), R.id.txtInboxTitle));
    }

    /**
     * Stores a message from "Coach" whose body is "Body of " plus the title, created age
     * milliseconds before now, and returns once the store's handler has been called.
     */
    private static void message(String id, String title, long age) {
        MessageProxy message = new MessageProxy();
        message.setId(id);
        message.setFrom("Coach");
        message.setTitle(title);
        message.setContent("Body of " + title);
        message.setCreated(new Date(System.currentTimeMillis() - age));
        AppFixture.await(handler -> PureSweatApplication.getMediator().messages().create(message, handler));
    }

    /**
     * Counts the unread messages through the mediator's handler-based call.
     */
    private static long unread() {
        return AppFixture.<Long>await(handler -> PureSweatApplication.getMediator().messages().countUnreadMessages(handler));
    }

    /**
     * A progress row holds a label group at index 0 (name text, then points text) and a
     * ProgressBar at index 1; pass null as name to skip the name check.
     */
    private static void assertBar(View bar, String name, String points) {
        ViewGroup label = (ViewGroup) ((ViewGroup) bar).getChildAt(0);
        if (name != null) {
            assertEquals(name, ((android.widget.TextView) label.getChildAt(0)).getText().toString());
        }
        assertEquals(points, ((android.widget.TextView) label.getChildAt(1)).getText().toString());
    }

    private static BottomNavigationView bar(Activity activity) {
        return activity.findViewById(R.id.navigation_frag);
    }

    private static boolean checked(Activity activity, int item) {
        return bar(activity).getMenu().findItem(item).isChecked();
    }

    /**
     * getOrCreateBadge adds a badge to the inbox item if it has none, so this never returns null
     * and a new badge starts hidden.
     */
    private static BadgeDrawable badge(Activity activity) {
        return bar(activity).getOrCreateBadge(R.id.navigation_inbox);
    }
}
