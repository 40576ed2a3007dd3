/*
 * Builds workouts through ChoicesActivity's pages (length, level, partner, then skills) from a
 * subscribed account's Landing, and checks the resulting OverviewActivity, the in-drill screen,
 * drill details and the full video. signIn waits for the catalogue sync so every test starts with
 * the whole store. create stops at Choices, build goes all the way to a loaded Overview, and both
 * leave their Landing in the landing field for later steps. The class shadows with
 * AppFixture.QueuedWork and fixes the screen at 411 by 891 dp, so layouts and the skills grid have
 * one size in every run.
 */
package com.milanex.puresweat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.milanex.puresweat.AppFixture;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.ui.choices.ChoicesActivity;
import com.milanex.puresweat.ui.choices.ChoicesSkillsFragment;
import com.milanex.puresweat.ui.common.FragmentStepAdapter;
import com.milanex.puresweat.ui.indrill.InDrillActivity;
import com.milanex.puresweat.ui.indrill.InDrillDetailsActivity;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.overview.OverviewActivity;
import com.milanex.puresweat.ui.overview.OverviewListItem;
import com.milanex.puresweat.ui.summary.SummaryActivity;
import com.milanex.puresweat.ui.video.VideoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J18, J20-J24: a workout built through Choices from Landing, and its Overview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppFixture.QueuedWork.class, qualifiers = "w411dp-h891dp")
public class WorkoutBuildTest {

    /**
     * The signed-in account, which the points test uses to post runs to the API.
     */
    private AppFixture.Account account;
    private LandingActivity landing;

    @Before
    public void signIn() {
        account = AppFixture.subscribed();
        // Waiting here means no test begins while the store is still being filled.
        AppFixture.idleUntil(() -> !PureSweatApplication.isSynchronizing());
    }

    /** A fresh Landing, once its points show, taps create: Choices is its next started activity. */
    private void create() {
        landing = AppFixture.launch();
        // The points text gets a value only after Landing has loaded, so create is tapped on a
        // ready screen.
        AppFixture.idleUntil(() -> text(landing, R.id.landingPoints).length() > 0);
        AppFixture.click(landing.findViewById(R.id.wbtn_create));
    }

    /**
     * length, level and partner are view ids of the Choices options, and the trailing ints pick
     * skills by index; the test that passes 0 and 1 shows "Ball handling" and "Shooting".
     */
    private OverviewActivity build(int length, int level, int partner, int... skills) {
        landing = AppFixture.launch();
        OverviewActivity overview = AppFixture.buildWorkout(landing, length, level, partner, skills);
        // The skills line is filled only once Overview has loaded its workout.
        AppFixture.idleUntil(() -> text(overview, R.id.wo_skills).length() > 0);
        return overview;
    }

    @Test
    public void landingShowsTheScoresInPointsAndCreatesAWorkout() throws Exception {
        // Three runs are posted to the API before Landing opens, so the points it shows come from
        // these runs alone.
        AppFixture.postRun(account, "11101", 3000, 0);
        AppFixture.postRun(account, "21101", 2430, 3);
        AppFixture.postRun(account, "21101", 1200, 40);
        landing = AppFixture.launch();
        AppFixture.idleUntil(() -> text(landing, R.id.landingPoints).length() > 0);
        assertEquals("91", text(landing, R.id.landingPoints));

        AppFixture.click(landing.findViewById(R.id.wbtn_create));
        Intent choices = shadowOf(landing).getNextStartedActivity();
        assertEquals(ChoicesActivity.class.getName(), choices.getComponent().getClassName());
        // assertEquals on the whole flag word: NO_HISTORY must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, choices.getFlags());

        // Left and back within 400 ms, the screen stays shown.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(landing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(landing);
        // Idles 500 ms, past the 400 ms window, so any delayed hide would already have run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, landing.findViewById(R.id.landingRoot).getVisibility());
    }

    @Test
    public void choicesBuildTheWorkoutAndPrefillTheNextVisit() {
        OverviewActivity overview = build(R.id.choicesItem60Min, R.id.choicesLevelCollege, R.id.choicesPartnerDuo, 0, 1);

        // Overview must receive a non-empty workout_id in its intent.
        assertTrue(overview.getIntent().getStringExtra("workout_id").length() > 0);
        assertEquals("Your 60 minute workout", text(overview, R.id.txt_workout));
        // The skill names are joined with a bullet (U+2022) between spaces.
        assertEquals("Ball handling \u2022 Shooting", text(overview, R.id.wo_skills));
        ExpandableListAdapter drills = ((ExpandableListView) overview.findViewById(R.id.expandableList)).getExpandableListAdapter();
        // The last drill's row, asked for before those above it, holds the last drill.
        int last = drills.getGroupCount() - 1;
        assertEquals(((OverviewListItem) drills.getGroup(last)).getDrill().getId(),
                ((OverviewListItem) drills.getChild(last, 0)).getDrill().getId());
        int seconds = 0;
        // The drill durations, in seconds, must add up to 3600, the 60-minute choice.
        for (int i = 0; i < drills.getGroupCount(); i++) {
            seconds += ((OverviewListItem) drills.getGroup(i)).getDrill().getDuration();
        }
        assertEquals(60 * 60, seconds);

        // A second visit to Choices opens with the last choices filled in, so Next is enabled on
        // the first page and each page shows its check.
        AppFixture.click(landing.findViewById(R.id.wbtn_create));
        ChoicesActivity choices = AppFixture.next(landing);
        AppFixture.idleUntil(() -> choices.findViewById(R.id.choicesItem60Check).getVisibility() == View.VISIBLE);
        assertTrue(choices.findViewById(R.id.choicesNext).isEnabled());
        AppFixture.click(choices.findViewById(R.id.choicesNext));
        assertEquals(View.VISIBLE, choices.findViewById(R.id.choicesLevelCollegeCheck).getVisibility());
        AppFixture.click(choices.findViewById(R.id.choicesNext));
        assertEquals(View.VISIBLE, choices.findViewById(R.id.choicesPartnerDuoCheck).getVisibility());
    }

    @Test
    public void quickTakesOneSkillAndSingleTurnsOffPartnerSkills() {
        create();
        ChoicesActivity choices = AppFixture.next(landing);
        // Next stays disabled until a length is picked.
        assertFalse(choices.findViewById(R.id.choicesNext).isEnabled());
        // Quick, Next, High, Next, Single, Next: this sequence ends on the skills page.
        for (int id : new int[]{R.id.choicesItemQuickLayout, R.id.choicesNext, R.id.choicesLevelHigh, R.id.choicesNext,
                R.id.choicesPartnerSingle, R.id.choicesNext}) {
            AppFixture.click(choices.findViewById(id));
        }
        RecyclerView grid = choices.findViewById(R.id.choicesSkillsLayout);
        // Waits for five rows and for the fifth row's name to be bound, since the grid fills
        // asynchronously.
        AppFixture.idleUntil(() -> grid.getChildCount() == 5 && text(grid.getChildAt(4), R.id.choicesSkillName).length() > 0);
        // Both of the first two skills are tapped, but Quick keeps only one: the first stays
        // checked and the second does not.
        for (int i = 0; i < 2; i++) {
            AppFixture.click(grid.getChildAt(i).findViewById(R.id.choicesSkillImg));
        }
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.choicesSkillCheck).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.choicesSkillCheck).getVisibility());
        // With the Single partner choice the fifth skill, Passing, is disabled, while the fourth
        // stays enabled.
        View passing = grid.getChildAt(4);
        assertTrue(text(passing, R.id.choicesSkillName).startsWith("Passing"));
        assertFalse(passing.findViewById(R.id.choicesSkillImg).isEnabled());
        assertTrue(grid.getChildAt(3).findViewById(R.id.choicesSkillImg).isEnabled());
    }

    @Test
    public void aPickedChoiceTakesNoClickAndTheSkillsKeepTheNoPartnerLockWhenTurned() {
        create();
        // Built from Landing's intent through a controller, so the test can recreate it later.
        ActivityController<ChoicesActivity> screen =
                Robolectric.buildActivity(ChoicesActivity.class, shadowOf(landing).getNextStartedActivity()).setup();
        ChoicesActivity choices = screen.get();
        // 45 minutes is tapped, then 30: the picked 30 stops taking clicks and 45 takes them
        // again.
        for (int id : new int[]{R.id.choicesItem45Min, R.id.choicesItem30Min}) {
            AppFixture.click(choices.findViewById(id));
        }
        assertTrue(choices.findViewById(R.id.choicesItem45Min).isClickable());
        assertFalse(choices.findViewById(R.id.choicesItem30Min).isClickable());

        for (int id : new int[]{R.id.choicesNext, R.id.choicesLevelHigh, R.id.choicesNext, R.id.choicesPartnerSingle,
                R.id.choicesNext}) {
            AppFixture.click(choices.findViewById(id));
        }
        RecyclerView grid = choices.findViewById(R.id.choicesSkillsLayout);
        AppFixture.idleUntil(() -> grid.getChildCount() == 5);
        AppFixture.click(grid.getChildAt(0).findViewById(R.id.choicesSkillImg));
        // The device turned: the screen is made again from its saved state.
        ChoicesActivity turned = screen.recreate().get();
        // Runs the work posted while the new activity restores its pages.
        ShadowLooper.idleMainLooper();
        // Page 3 of the adapter, counted from zero, is the skills page.
        FragmentStepAdapter pages = (FragmentStepAdapter) ((ViewPager) turned.findViewById(R.id.choicesPages)).getAdapter();
        RecyclerView shown = pages.getItem(3).getView().findViewById(R.id.choicesSkillsLayout);
        AppFixture.idleUntil(() -> shown.getChildCount() == 5);
        // Both the picked skill and the Passing lock survive the recreation.
        assertEquals(View.VISIBLE, shown.getChildAt(0).findViewById(R.id.choicesSkillCheck).getVisibility());
        assertTrue(text(shown.getChildAt(4), R.id.choicesSkillName).startsWith("Passing"));
        assertFalse(shown.getChildAt(4).findViewById(R.id.choicesSkillImg).isEnabled());
    }

    @Test
    public void theChoicesPagesReadTheirStateBackFromAParcel() {
        create();
        ChoicesActivity choices = AppFixture.next(landing);
        FragmentStepAdapter pages = (FragmentStepAdapter) ((ViewPager) choices.findViewById(R.id.choicesPages)).getAdapter();
        // Stops on the partner page, so the skills page exists but has not been shown yet.
        for (int id : new int[]{R.id.choicesItem30Min, R.id.choicesNext, R.id.choicesLevelHigh, R.id.choicesNext,
                R.id.choicesPartnerSingle}) {
            AppFixture.click(choices.findViewById(id));
        }
        // The skills page saved before its skills were set, as when the process ends on an earlier page.
        assertTrue(restored(choices, pages.getItem(3)).getSelectedSkills().isEmpty());

        // Next now opens the skills page, and one skill is picked there.
        AppFixture.click(choices.findViewById(R.id.choicesNext));
        RecyclerView grid = choices.findViewById(R.id.choicesSkillsLayout);
        AppFixture.idleUntil(() -> grid.getChildCount() == 5);
        AppFixture.click(grid.getChildAt(0).findViewById(R.id.choicesSkillImg));
        Set<IsSkill> picked = ((ChoicesSkillsFragment) pages.getItem(3)).getSelectedSkills();
        assertEquals(1, picked.size());
        // A page restored from the saved state must hold the same set of skills as the live page.
        assertEquals(picked, restored(choices, pages.getItem(3)).getSelectedSkills());

        // The pager's own state, through a parcel.
        Parcel parcel = Parcel.obtain();
        // The pager adapter's saved state is written to a parcel and read back from position 0;
        // the test passes as long as restoreState takes it without throwing.
        parcel.writeParcelable(pages.saveState(), 0);
        parcel.setDataPosition(0);
        pages.restoreState(parcel.readParcelable(getClass().getClassLoader()), getClass().getClassLoader());
    }

    /** A new skills page given this page's state through a parcel, as the system keeps it for a process it ends. */
    private static ChoicesSkillsFragment restored(ChoicesActivity choices, Fragment page) {
        Parcel parcel = Parcel.obtain();
        // saveFragmentInstanceState gives the page's saved state; it goes through a parcel and
        // back, as the system keeps it.
        parcel.writeParcelable(choices.getSupportFragmentManager().saveFragmentInstanceState(page), 0);
        // Rewound so reading starts at the written data.
        parcel.setDataPosition(0);
        ChoicesSkillsFragment restored = new ChoicesSkillsFragment();
        // The delegate is set before commitNow, so it is in place when the fragment's lifecycle
        // runs.
        restored.setNextDelegate(choices);
        // setInitialSavedState is only accepted before the fragment is added, so it comes before
        // the transaction.
        restored.setInitialSavedState(parcel.readParcelable(Fragment.SavedState.class.getClassLoader()));
        // commitNow adds the fragment at once, so its state is restored before the method returns.
        choices.getSupportFragmentManager().beginTransaction().add(android.R.id.content, restored).commitNow();
        ShadowLooper.idleMainLooper();
        return restored;
    }

    @Test
    public void overviewShowsTheWorkoutStartsItResumesAtTheLeftDrillAndEndsInTheSummary() {
        OverviewActivity overview = build(R.id.choicesItem30Min, R.id.choicesLevelCollege, R.id.choicesPartnerSingle, 2);
        ExpandableListView drills = overview.findViewById(R.id.expandableList);

        // Before the workout starts, the full 30 minutes are left.
        assertEquals("30", text(overview, R.id.wo_resume_minutes));
        assertEquals("Finishing moves", text(overview, R.id.wo_skills));
        assertEquals(overview.getString(R.string.start_workout), text(overview, R.id.wbtn_resume));
        assertTrue(drills.getExpandableListAdapter().getGroupCount() > 1);
        ImageView check = drills.getChildAt(0).findViewById(R.id.imgDrillCheck);
        // The first row shows the no_check drawable, since no drill has been done yet.
        assertEquals(R.drawable.no_check, shadowOf(check.getDrawable()).getCreatedFromResId());

        AppFixture.click(overview.findViewById(R.id.wbtn_resume));
        Intent drill = shadowOf(overview).getNextStartedActivity();
        assertEquals(InDrillActivity.class.getName(), drill.getComponent().getClassName());
        // Start opens the in-drill screen at rank 0, the first drill.
        assertEquals(0, drill.getIntExtra("drill_rank", -1));

        // Drills 1-3, the first of its two series, skipped; the 4th left mid-drill: Resume opens the 4th.
        InDrillActivity inDrill = Robolectric.buildActivity(InDrillActivity.class, drill).setup().get();
        // Each of the three drills runs 10 seconds on the looper and is then skipped; the fourth
        // runs 20 seconds before going back.
        for (int skipped = 0; skipped < 3; skipped++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            AppFixture.click(inDrill.findViewById(R.id.drillSkipButton));
        }
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        AppFixture.click(inDrill.findViewById(R.id.back_arrow));
        // A new Overview built from the same intent reads the saved progress; the button changes
        // to Resume once it has loaded.
        OverviewActivity again = Robolectric.buildActivity(OverviewActivity.class, overview.getIntent()).setup().get();
        AppFixture.idleUntil(() -> text(again, R.id.wbtn_resume).equals(again.getString(R.string.resume_workout)));
        AppFixture.click(again.findViewById(R.id.wbtn_resume));
        // Rank 3, counted from zero, is the fourth drill, the one left halfway through.
        assertEquals(3, shadowOf(again).getNextStartedActivity().getIntExtra("drill_rank", -1));

        // Going back from a started workout asks whether to end it; the negative button ends it,
        // opens Summary with the same workout_id and finishes Overview.
        AppFixture.click(again.findViewById(R.id.back_arrow));
        AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
        AppFixture.click(end.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent summary = shadowOf(again).getNextStartedActivity();
        assertEquals(SummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(again.getIntent().getStringExtra("workout_id"), summary.getStringExtra("workout_id"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void theFirstOverviewAloneShowsTheGuideUntilTouched() {
        OverviewActivity overview = build(R.id.choicesItem30Min, R.id.choicesLevelHigh, R.id.choicesPartnerDuo, 0);
        // The "First" guide is shown on the account's first Overview; one touch replaces it with
        // the "Expanded" guide.
        DialogFragment first = (DialogFragment) overview.getFragmentManager().findFragmentByTag("First");
        touch(first.getView());
        DialogFragment expanded = (DialogFragment) overview.getFragmentManager().findFragmentByTag("Expanded");
        AppFixture.idleUntil(() -> !first.isAdded());
        assertEquals("Your 30 minute workout", text(expanded.getView(), R.id.overviewExpandedTitle));
        // Touching the expand area removes the expanded guide straight away.
        touch(expanded.getView().findViewById(R.id.relativeWorkoutExpand));
        assertFalse(expanded.isAdded());

        // A second workout from the same Landing must not show the "First" guide again.
        OverviewActivity again = AppFixture.buildWorkout(landing, R.id.choicesItem30Min, R.id.choicesLevelHigh,
                R.id.choicesPartnerDuo, 0);
        AppFixture.idleUntil(() -> text(again, R.id.wo_skills).length() > 0);
        assertNull(again.getFragmentManager().findFragmentByTag("First"));
    }

    @Test
    public void drillDetailsShowTheDrillWithItsImageOfflineAndOpenTheFullVideo() {
        // The choice of the bundled workout w1.
        OverviewActivity overview = build(R.id.choicesItemQuickLayout, R.id.choicesLevelHigh, R.id.choicesPartnerSingle, 0);
        ConnectivityManager network = (ConnectivityManager) overview.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device reads as offline, so the image must come from the
        // local copy.
        shadowOf(network).setActiveNetworkInfo(null);
        ExpandableListView drills = overview.findViewById(R.id.expandableList);
        String name = text(drills.getChildAt(0), R.id.item_overview_title);
        // Expanding group 0 puts its child row at list position 1, which holds the preview image.
        drills.expandGroup(0);
        AppFixture.idleUntil(() -> drills.getChildAt(1).findViewById(R.id.imgDrillPrev) != null);
        AppFixture.click(drills.getChildAt(1).findViewById(R.id.imgDrillPrev));

        InDrillDetailsActivity details = AppFixture.next(overview);
        AppFixture.idleUntil(() -> text(details, R.id.inDrillDetailsTitle).length() > 0);
        assertEquals(name, text(details, R.id.inDrillDetailsTitle));
        ViewPager emphasis = details.findViewById(R.id.inDrillDetailsEmphasis);
        // The emphasis pager has three pages.
        assertEquals(3, emphasis.getAdapter().getCount());
        // Polls until the preview image has a drawable, loaded while offline.
        AppFixture.idleUntil(() -> ((ImageView) details.findViewById(R.id.imgDrillDetailPrev)).getDrawable() != null);

        AppFixture.click(details.findViewById(R.id.layoutFullVideo));
        Intent video = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The video URL must follow the server's media path for a bh_ video file.
        assertTrue(video.getStringExtra("video_url").matches("http://127.0.0.1:18080/media/video/bh_\\w+\\.mp4"));
    }

    @Test
    public void theFullVideoPlaysFromAnOverviewDrillAndBackReturns() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created is recorded, so the test can take the one the video screen made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AppFixture.playableMedia(60000);
        OverviewActivity overview = build(R.id.choicesItem30Min, R.id.choicesLevelHigh, R.id.choicesPartnerDuo, 0);
        ExpandableListView drills = overview.findViewById(R.id.expandableList);
        drills.expandGroup(0);
        AppFixture.idleUntil(() -> drills.getChildAt(1).findViewById(R.id.imgDrillPrev) != null);
        AppFixture.click(drills.getChildAt(1).findViewById(R.id.txtOverViewVideo));

        VideoActivity video = AppFixture.next(overview);
        String url = video.getIntent().getStringExtra("video_url");
        // The last player created belongs to the video screen.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        // The video is already playing when the screen opens.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        video.onBackPressed();
        assertTrue(video.isFinishing());
    }

    private static void touch(View view) {
        // Sends only ACTION_DOWN at 0,0, with no up event, then idles so the fragment changes the
        // touch causes are done.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        // Casts the found view, so the id must name a TextView in the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        // The same read as the one above, but searched within a view such as a list row or a
        // dialog's root.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
