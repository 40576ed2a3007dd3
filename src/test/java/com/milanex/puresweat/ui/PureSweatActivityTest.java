/*
 * Drives PureSweatActivity under Robolectric through three exits: a first run with the permission
 * granted, a refused permission, and a stored session. Each test calls start, which checks the
 * permission request and hands back one answer, then reads the next started activity to see where
 * the user was sent. Tests that need an earlier state write it first, into the preferences that
 * tokens opens or through AppFixture, because the launcher reads it as it starts.
 */
package com.milanex.puresweat.ui;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.common.collect.Iterables;
import com.milanex.puresweat.AppFixture;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.launch.LaunchActivity;
import com.milanex.puresweat.ui.login.LoginActivity;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


/** J1: the launcher prepares the store, asks for the storage permission and routes the user. */
@RunWith(RobolectricTestRunner.class)
public class PureSweatActivityTest {

    /**
     * The exact array the launcher must request; start compares it element by element, so any
     * other or extra permission in the request fails every test.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private PureSweatActivity activity;

    /** Starts the launcher, which asks for the storage permission, and answers the prompt. */
    private void start(int answer) {
        // setup runs create, start and resume, so the permission request is already recorded when
        // the next line reads it.
        activity = Robolectric.buildActivity(PureSweatActivity.class).setup().get();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Cleared so that no start queued before the answer is taken for the routing the answer
        // causes.
        shadowOf(activity).clearNextStartedActivities();
        // The result is delivered by hand because Robolectric does not answer permission prompts;
        // the single grant entry lines up with the single permission in STORAGE.
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{answer});
        // Runs the work the answer posted, so the routing has happened before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    private String nextScreen() {
        // Fails the calling test with a NullPointerException when nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static SharedPreferences tokens() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("_pureSweat", Context.MODE_PRIVATE);
    }

    @Test
    public void firstAccessImportsTheBundlesAndGoesToLaunch() {
        start(PERMISSION_GRANTED);

        assertEquals(LaunchActivity.class.getName(), nextScreen());
        assertTrue(activity.isFinishing());
        int[] skills = new int[1];
        PureSweatApplication.getMediator().skills().list(new AbstractSilentHandler<Iterable<IsSkill>>() {
            @Override
            public void onSuccess(Iterable<IsSkill> result) {
                skills[0] = Iterables.size(result);
            }
        });
        assertEquals(5, skills[0]);
    }

    @Test
    public void refusedPermissionShowsADialogWhoseOkGoesToLogin() {
        // commit, unlike apply, writes before returning, so the launcher reads this value when it
        // starts on the next line.
        tokens().edit().putBoolean("_firstTime", false).commit();
        start(PERMISSION_DENIED);
        // A denial alone starts nothing; routing waits for the dialog's button.
        assertNull(shadowOf(activity).getNextStartedActivity());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void storedSessionGoesToLandingAndSynchronizesTheCatalogue() {
        AppFixture.signedIn();

        start(PERMISSION_GRANTED);

        assertEquals(LandingActivity.class.getName(), nextScreen());
        // Asserted straight after routing, before any idling, so the sync is caught while it runs;
        // the next line waits it out so it cannot spill into another test.
        assertTrue(PureSweatApplication.isSynchronizing());
        AppFixture.idleUntil(() -> !PureSweatApplication.isSynchronizing());
    }
}
