package com.milanex.puresweat.shared.service;

import static com.milanex.puresweat.AppFixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.evernote.android.job.JobManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.milanex.puresweat.AppFixture;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.service.model.DrillRunProxy;
import com.milanex.puresweat.service.model.UserPrefProxy;
import com.milanex.puresweat.service.model.WorkoutSummary;
import com.milanex.puresweat.shared.event.ResumeDrillEvent;
import com.milanex.puresweat.ui.choices.ChoicesActivity;
import com.milanex.puresweat.ui.indrill.InDrillActivity;
import com.milanex.puresweat.ui.overview.OverviewActivity;
import com.milanex.puresweat.ui.summary.SummaryActivity;
import com.milanex.puresweat.ui.video.VideoActivity;

import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import replacement.ApiServer;

/**
 * J25-J28, J32 and J24's return to a paused drill: a workout run from Overview's start. The test
 * plays the host: it runs the queued cue service's work, binds the started foreground service,
 * delivers the expansion file, tells the media player how long each sound lasts, advances the clock
 * and runs a scheduled job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppFixture.QueuedWork.class, WorkoutRunTest.DeviceSurfaceView.class})
public class WorkoutRunTest {

    /** The sounds the players loaded, by name (raw resource or expansion entry) or URL. */
    private static final List<String> played = new ArrayList<>();

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<WorkoutForegroundService> foreground;
    private AppFixture.Account account;
    private boolean bound;
    private boolean everBound;

    /** The device's part: a surface view's holder holds a surface. */
    @Implements(SurfaceView.class)
    public static class DeviceSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(false));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Before
    public void setUp() throws Exception {
        played.clear();
        expansionFile();
    }

    /** J25 and J27: the drills run with the cue service's intro, countdown and cues, and the controls. */
    @Test
    public void drillsRunWithCuesAndControlsThenSummary() {
        InDrillActivity inDrill = start(0).get();

        // The intro from the expansion file, then the countdown of the saved setting (3 s).
        idle(8000);
        assertEquals("Pound Dribble", text(inDrill, R.id.drillProgressName));
        assertEquals(List.of("bh_pound", "countdown", "ding"), sounds());
        // The drill timer runs down as the workout clock runs up.
        int left = seconds(inDrill, R.id.drillProgressTime);
        int done = seconds(inDrill, R.id.workoutTime);
        idle(10000);
        assertEquals(left - 10, seconds(inDrill, R.id.drillProgressTime));
        assertEquals(done + 10, seconds(inDrill, R.id.workoutTime));
        // The middle cue at half time, the closing one 10 s before the end of a 60 s drill; then the next drill.
        idle((left - 22) * 1000);
        assertTrue(sounds().toString(), sounds().size() == 4 && sounds().get(3).matches("b_0\\d"));
        idle(4000);
        assertTrue(sounds().toString(), sounds().get(4).matches("d_0\\d"));
        idle(15000);
        assertEquals("Crossover", text(inDrill, R.id.drillProgressName));

        // Pause holds the drill on the paused panel; resume goes on.
        idle(5000);
        click(inDrill, R.id.drillPauseButton);
        idle(1000);
        left = seconds(inDrill, R.id.drillProgressTime);
        assertEquals(View.VISIBLE, inDrill.findViewById(R.id.pausedDrillLayout).getVisibility());
        idle(5000);
        assertEquals(left, seconds(inDrill, R.id.drillProgressTime));
        click(inDrill, R.id.drillResumeButton);
        idle(3000);
        left = seconds(inDrill, R.id.drillProgressTime);
        idle(2000);
        assertEquals(View.GONE, inDrill.findViewById(R.id.pausedDrillLayout).getVisibility());
        assertEquals(left - 2, seconds(inDrill, R.id.drillProgressTime));
        // Restart says "try again", counts down and starts the drill over.
        played.clear();
        click(inDrill, R.id.drillRestartButton);
        idle(5000);
        assertEquals(List.of("alright_lets_try_that_again", "countdown", "ding"), sounds());
        assertTrue(seconds(inDrill, R.id.drillProgressTime) >= 55);
        // Skip moves on; skipping the last of the 15 drills ends in the summary.
        click(inDrill, R.id.drillSkipButton);
        idle(2000);
        assertEquals("Between the Legs", text(inDrill, R.id.drillProgressName));
        for (int drill = 3; drill <= 15; drill++) {
            idle(8000);
            click(inDrill, R.id.drillSkipButton);
            idle(2000);
        }
        assertEquals(SummaryActivity.class.getName(), shadowOf(inDrill).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingMidDrillHandsItToTheNotificationWhichOpensInDrillPausedThenSummary() {
        ActivityController<InDrillActivity> inDrill = start(1);
        idle(18000);
        inDrill.pause().stop();
        idle(2000);
        // The service runs the drill on behind its notification, counting down.
        assertEquals("Next: Catch and Shoot", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        int left = notifiedSeconds("Form Shooting");
        idle(3000);
        assertEquals(left - 3, notifiedSeconds("Form Shooting"));
        // It ends the drill there and begins the next, with its intro and countdown. A tap during
        // the countdown opens InDrill at that drill, paused; the service does not start it.
        idle(left * 1000L + 2500);
        assertTrue(played.toString(), sounds().contains("sh_catch"));
        inDrill.newIntent(shadowOf(notification().contentIntent).getSavedIntent()).restart().resume();
        idle(8000);
        assertEquals("Catch and Shoot", text(inDrill.get(), R.id.drillProgressName));
        assertPausedAt(inDrill.get(), 300);
        assertNull(notification());
        // J24: the full video from the paused drill, and back to it paused.
        click(inDrill.get(), R.id.videoPlayLayout);
        Intent video = shadowOf(inDrill.get()).getNextStartedActivityForResult().intent;
        inDrill.pause().stop();
        Activity watched = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        watched.onBackPressed();
        inDrill.restart();
        shadowOf(inDrill.get()).receiveResult(video, shadowOf(watched).getResultCode(), shadowOf(watched).getResultIntent());
        inDrill.resume();
        idle(2000);
        assertPausedAt(inDrill.get(), 300);
        // Resume runs it, once; left mid-drill, the service runs it on; back, it runs to its end.
        click(inDrill.get(), R.id.drillResumeButton);
        idle(20000);
        inDrill.pause().stop();
        idle(2000);
        left = notifiedSeconds("Catch and Shoot");
        idle(3000);
        assertEquals(left - 3, notifiedSeconds("Catch and Shoot"));
        inDrill.newIntent(shadowOf(notification().contentIntent).getSavedIntent()).restart().resume();
        idle(5000);
        click(inDrill.get(), R.id.drillResumeButton);
        idle(310000);
        assertEquals("Off the Dribble", text(inDrill.get(), R.id.drillProgressName));
        // Left mid-drill again, the notification opens it paused at the time it shows.
        inDrill.pause().stop();
        idle(2000);
        left = notifiedSeconds("Off the Dribble");
        inDrill.newIntent(shadowOf(notification().contentIntent).getSavedIntent()).restart().resume();
        idle(5000);
        assertPausedAt(inDrill.get(), left);
        // Resume runs it on; left once more, the service finishes the workout and offers the summary.
        click(inDrill.get(), R.id.drillResumeButton);
        idle(3000);
        int running = seconds(inDrill.get(), R.id.drillProgressTime);
        idle(2000);
        assertTrue(running < left);
        assertEquals(running - 2, seconds(inDrill.get(), R.id.drillProgressTime));
        inDrill.pause().stop();
        idle(310000);
        assertEquals("Workout complete", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent summary = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(SummaryActivity.class.getName(), summary.getComponent().getClassName());
        SummaryActivity done = Robolectric.buildActivity(SummaryActivity.class, summary).setup().get();
        AppFixture.idleUntil(() -> text(done, R.id.summary_drills_done).contains("of"));
        assertEquals("3 of 3 drills", text(done, R.id.summary_drills_done));
    }

    /** The drill held on the paused panel, with Resume, at this many seconds left (give or take one). */
    private void assertPausedAt(Activity inDrill, int left) {
        assertEquals(View.VISIBLE, inDrill.findViewById(R.id.pausedDrillLayout).getVisibility());
        assertEquals(View.VISIBLE, inDrill.findViewById(R.id.drillResumeButton).getVisibility());
        assertEquals(left, seconds(inDrill, R.id.drillProgressTime), 1);
        idle(3000);
        assertEquals(left, seconds(inDrill, R.id.drillProgressTime), 1);
    }

    /**
     * J26 and J27: the service's next drill, its intro resumed once more, counts down once; the stop
     * action during the countdown ends the workout and its notification.
     */
    @Test
    public void resumedIntroCountsDownOnceAndStopDuringTheCountdownEndsTheWorkout() {
        ActivityController<InDrillActivity> inDrill = start(0);
        idle(18000);
        inDrill.pause().stop();
        idle(2000);
        played.clear();
        idle(notifiedSeconds("Pound Dribble") * 1000L + 2000);
        assertTrue(sounds().toString(), sounds().contains("bh_crossover"));
        EventBus.getDefault().post(new ResumeDrillEvent(1, inDrill.get().getIntent().getStringExtra("workout_id")));
        // In one go, so the intro's end is seen by every poll before the countdown loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        idle(500);
        assertEquals(sounds().toString(), 1, Collections.frequency(sounds(), "countdown"));
        foreground.get().onStartCommand(new Intent("stop"), 0, 2);
        idle(10000);
        assertNull(notification());
        assertTrue(shadowOf(foreground.get()).isStoppedBySelf());
    }

    /** J27: a drill whose intro the expansion file lacks starts without it. */
    @Test
    public void introMissingFromTheExpansionFileStillStartsTheDrill() throws Exception {
        expansionFile("bh_pound");
        InDrillActivity inDrill = start(0).get();
        idle(8000);
        assertEquals(List.of("countdown", "ding"), sounds());
        int left = seconds(inDrill, R.id.drillProgressTime);
        idle(2000);
        assertEquals(left - 2, seconds(inDrill, R.id.drillProgressTime));
    }

    @Test
    public void summaryShowsTheRunAndSyncsItThenCreateOpensChoices() {
        SummaryActivity summary = summary();
        WorkoutSummary stored = stored(summary);
        int seconds = 0;
        for (DrillRunProxy run : stored.getDrills()) {
            seconds += run.getDrillSeconds();
        }
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()), text(summary, R.id.summary_date));
        assertEquals("1 of 3 drills", text(summary, R.id.summary_drills_done));
        assertEquals(Math.round(seconds / 60f) + " min", text(summary, R.id.summary_time));
        assertEquals(String.valueOf(Math.round(seconds / 60f)), text(summary, R.id.summaryPointsEarned));
        assertEquals("Shooting", text(summary, R.id.summaryWorkoutSkills));
        assertFalse(JobManager.instance().getAllJobRequestsForTag("workoutResult_" + stored.getId()).isEmpty());
        click(summary, R.id.summary_create);
        assertEquals(ChoicesActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultJobPostsTheRunsAndTheTotalsIncludeTheServersRuns() throws IOException {
        SummaryActivity summary = summary();
        WorkoutSummary stored = stored(summary);
        // Two hours from another device of the user's.
        AppFixture.postRun(account, stored.getDrills().get(0).getDrillId(), 7200, 0);

        AppFixture.runJobs("workoutResult_" + stored.getId());
        AppFixture.idleUntil(() -> Realm.getDefaultInstance().where(WorkoutSummary.class)
                .equalTo("id", stored.getId()).findFirst().getPushed());
        for (DrillRunProxy run : stored(summary).getDrills()) {
            assertTrue(run.getPushed());
        }
        JsonArray runs = AppFixture.data("run/list", "access_token", account.accessToken).getAsJsonArray();
        int seconds = 0;
        for (JsonElement run : runs) {
            seconds += run.getAsJsonObject().get("time").getAsInt();
        }
        assertEquals(stored.getDrills().size() + 1, runs.size());
        // Both screens count the points of a workout's seconds, as minutes.
        String points = String.valueOf(Math.round(seconds / 60f));

        Activity landing = AppFixture.launch();
        AppFixture.idleUntil(() -> !text(landing, R.id.landingPoints).isEmpty());
        assertEquals(points, text(landing, R.id.landingPoints));
        click(landing, R.id.navigation_activity);
        Activity progress = AppFixture.next(landing);
        AppFixture.idleUntil(() -> !text(progress, R.id.equityPoints).isEmpty());
        assertEquals(points, text(progress, R.id.equityPoints));
    }

    /** J32: a run the server holds already (pushed, then its local save failed) is passed over. */
    @Test
    public void resultJobPassesOverARunTheServerHoldsAndPushesTheRest() throws IOException {
        WorkoutSummary stored = stored(summary());
        AppFixture.post("run/create", "access_token", account.accessToken, "drill_id",
                stored.getDrills().get(0).getDrillId(), "workout_id", stored.getWorkoutResultId(), "time", "300");

        AppFixture.runJobs("workoutResult_" + stored.getId());
        AppFixture.idleUntil(() -> Realm.getDefaultInstance().where(WorkoutSummary.class)
                .equalTo("id", stored.getId()).findFirst().getPushed());
        assertEquals(stored.getDrills().size(),
                AppFixture.data("run/list", "access_token", account.accessToken).getAsJsonArray().size());
    }

    /** Drill 1 runs to its end, the others are skipped: the summary. */
    private SummaryActivity summary() {
        InDrillActivity inDrill = start(1).get();
        idle(316000);
        click(inDrill, R.id.drillSkipButton);
        idle(10000);
        click(inDrill, R.id.drillSkipButton);
        idle(2000);
        SummaryActivity summary = AppFixture.next(inDrill);
        AppFixture.idleUntil(() -> text(summary, R.id.summary_drills_done).contains("of"));
        return summary;
    }

    /** The summary the results were synced into. */
    private static WorkoutSummary stored(Activity summary) {
        String id = summary.getIntent().getStringExtra("workout_id");
        AppFixture.idleUntil(() -> Realm.getDefaultInstance().where(WorkoutSummary.class)
                .equalTo("workoutResultId", id).findFirst() != null);
        return Realm.getDefaultInstance().where(WorkoutSummary.class).equalTo("workoutResultId", id).findFirst();
    }

    private Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10237);
    }

    /** The seconds left that the notification shows for this drill ("04:50 left · drill"). */
    private int notifiedSeconds(String drill) {
        String title = notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        assertTrue(title, title.endsWith(" left · " + drill));
        String[] clock = title.substring(0, 5).split(":");
        return Integer.parseInt(clock[0]) * 60 + Integer.parseInt(clock[1]);
    }

    /**
     * A subscribed account with a saved countdown of 3 s builds a quick workout of the skill at this
     * grid position and starts it.
     */
    private ActivityController<InDrillActivity> start(int skill) {
        account = AppFixture.subscribed();
        foreground = Robolectric.buildService(WorkoutForegroundService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WorkoutForegroundService.class),
                foreground.get().new LocalBinder());
        UserPrefProxy countdown = new UserPrefProxy();
        countdown.setCountdown(3);
        AppFixture.await(handler -> PureSweatApplication.getMediator().preferences().create(countdown, handler));
        OverviewActivity overview = AppFixture.buildWorkout(AppFixture.launch(), R.id.choicesItemQuickLayout,
                R.id.choicesLevelHigh, R.id.choicesPartnerSingle, skill);
        idle(1000);
        click(overview, R.id.wbtn_resume);
        ActivityController<InDrillActivity> inDrill = Robolectric.buildActivity(InDrillActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup();
        bind();
        return inDrill;
    }

    /** Android's part in binding: onBind for the first client, onUnbind when none is left, then onRebind. */
    private void bind() {
        boolean now = !shadowOf(app).getBoundServiceConnections().isEmpty();
        List<Intent> intents = shadowOf(app).getAllStartedServices();
        Intent intent = intents.isEmpty() ? null : intents.get(intents.size() - 1);
        if (now && !bound) {
            if (everBound) {
                foreground.get().onRebind(intent);
            } else {
                foreground.get().onBind(intent);
            }
            everBound = true;
        } else if (!now && bound) {
            foreground.get().onUnbind(intent);
        }
        bound = now;
    }

    /** Advances the clock in steps of 100 ms, letting the cue service's threads keep up. */
    private void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            bind();
            sleep(1);
        }
    }

    private static int seconds(Activity activity, int id) {
        String[] clock = text(activity, id).split(":");
        return Integer.parseInt(clock[0]) * 60 + Integer.parseInt(clock[1]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The sounds played so far, previews left out. */
    private static List<String> sounds() {
        synchronized (played) {
            List<String> sounds = new ArrayList<>(played);
            sounds.removeIf(s -> s.startsWith("http"));
            return sounds;
        }
    }

    /**
     * The expansion file the store would deliver: one stored 4 s sound (8 kHz, 8-bit mono WAV) per
     * audio name of the catalogue, but the missing ones. The media player learns every sound's name
     * and length from its place in its file.
     */
    private void expansionFile(String... missing) throws IOException, ReflectiveOperationException {
        List<String> names = new ArrayList<>();
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.txt")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith("D|")) {
                    names.add(line.split("\\|")[5].replace('-', '_'));
                }
            }
        }
        names.removeAll(List.of(missing));
        File file = new File(APKExpansionSupport.getAPKExpansionFolder(app), "main.45." + app.getPackageName() + ".obb");
        file.getParentFile().mkdirs();
        byte[] sound = wav(32000);
        CRC32 crc = new CRC32();
        crc.update(sound);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                ZipEntry entry = new ZipEntry(name);
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(sound.length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(sound);
            }
        }
        Map<String, Long> lengths = new HashMap<>();
        Map<Long, String> byOffset = new HashMap<>();
        ZipResourceFile zip = APKExpansionSupport.getAPKExpansionZipFile(app, 45, 0);
        for (String name : names) {
            put(byOffset, lengths, name, zip.getAssetFileDescriptor(name));
        }
        for (Field raw : R.raw.class.getFields()) {
            put(byOffset, lengths, raw.getName(), app.getResources().openRawResourceFd(raw.getInt(null)));
        }
        Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        DataSource.setFileDescriptorTransform((fd, offset) -> byOffset.get(offset));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String name;
            try {
                name = (String) source.get(dataSource);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            synchronized (played) {
                played.add(name);
            }
            // 8000 bytes a second after a 44-byte header; a streamed preview lasts a minute.
            return new ShadowMediaPlayer.MediaInfo((int) (lengths.getOrDefault(name, 480044L) - 44) / 8, 0);
        });
    }

    private static void put(Map<Long, String> byOffset, Map<String, Long> lengths, String name,
                            AssetFileDescriptor descriptor) throws IOException {
        byOffset.put(descriptor.getStartOffset(), name);
        lengths.put(name, descriptor.getLength());
        descriptor.close();
    }

    /** A WAV of silence: 8 kHz, 8-bit mono, of this many samples. */
    private static byte[] wav(int samples) {
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
