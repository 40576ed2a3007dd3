package com.milanex.puresweat.shared.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.milanex.puresweat.AppFixture;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.service.model.UserPrefProxy;
import com.milanex.puresweat.ui.indrill.InDrillActivity;
import com.milanex.puresweat.ui.overview.OverviewActivity;
import com.milanex.puresweat.ui.summary.SummaryActivity;

import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import replacement.ApiServer;

/**
 * J25-J28: a workout run from Overview's start. The test plays the host: it runs the queued cue
 * service's work, binds the started foreground service, delivers the expansion file, tells the
 * media player how long each sound lasts and advances the clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkoutRunTest.JobHost.class)
public class WorkoutRunTest {

    /** The sounds the players loaded, by name (raw resource or expansion entry) or URL. */
    private static final List<String> played = new ArrayList<>();
    private static final ExecutorService jobThread = Executors.newSingleThreadExecutor();
    private static WorkoutIntentService cues;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<WorkoutForegroundService> foreground;
    private boolean bound;
    private boolean everBound;

    /** The job host: runs each queued cue work, one at a time, and returns once it listens. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobHost extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            if (job.getService().getClassName().equals(WorkoutIntentService.class.getName())) {
                if (cues == null) {
                    cues = Robolectric.buildService(WorkoutIntentService.class).create().get();
                }
                boolean[] started = new boolean[1];
                Future<?> done = jobThread.submit(() -> {
                    started[0] = true;
                    cues.onHandleWork(work.getIntent());
                });
                for (int i = 0; i < 200 && !done.isDone() && !(started[0] && EventBus.getDefault().isRegistered(cues)); i++) {
                    sleep(10);
                }
            }
            return super.enqueue(job, work);
        }
    }

    @Before
    public void setUp() throws Exception {
        played.clear();
        expansionFile();
        foreground = Robolectric.buildService(WorkoutForegroundService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WorkoutForegroundService.class),
                foreground.get().new LocalBinder());
    }

    @Test
    public void drillsRunWithCuesAndControlsThenSummary() {
        InDrillActivity inDrill = start();

        // The intro from the expansion file, then the countdown of the saved setting (3 s).
        idle(8000);
        assertEquals("Form Shooting", text(inDrill, R.id.drillProgressName));
        assertEquals(List.of("sh_form", "countdown", "ding"), sounds());
        // The drill timer runs down as the workout clock runs up.
        int left = seconds(inDrill, R.id.drillProgressTime);
        int done = seconds(inDrill, R.id.workoutTime);
        idle(10000);
        assertEquals(left - 10, seconds(inDrill, R.id.drillProgressTime));
        assertEquals(done + 10, seconds(inDrill, R.id.workoutTime));
        // The middle cue at half time, the closing one 30 s before the end; then the next drill.
        idle(300000);
        assertTrue(sounds().toString(), sounds().get(3).matches("a_0\\d") && sounds().get(4).matches("c_0\\d"));
        assertEquals("Catch and Shoot", text(inDrill, R.id.drillProgressName));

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
        assertTrue(seconds(inDrill, R.id.drillProgressTime) >= 295);
        // Skip moves on; skipping the last drill ends in the summary.
        click(inDrill, R.id.drillSkipButton);
        idle(2000);
        assertEquals("Off the Dribble", text(inDrill, R.id.drillProgressName));
        idle(8000);
        click(inDrill, R.id.drillSkipButton);
        idle(2000);
        assertEquals(SummaryActivity.class.getName(), shadowOf(inDrill).getNextStartedActivity().getComponent().getClassName());
    }

    /** A subscribed account with a saved countdown of 3 s builds a one-skill quick workout and starts it. */
    private InDrillActivity start() {
        AppFixture.subscribed();
        UserPrefProxy countdown = new UserPrefProxy();
        countdown.setCountdown(3);
        AppFixture.await(handler -> PureSweatApplication.getMediator().preferences().create(countdown, handler));
        Activity landing = AppFixture.launch();
        AppFixture.idleUntil(() -> landing.findViewById(R.id.wbtn_create).isEnabled());
        click(landing, R.id.wbtn_create);
        Activity choices = AppFixture.next(landing);
        for (int id : new int[]{R.id.choicesItemQuickLayout, R.id.choicesNext, R.id.choicesLevelHigh,
                R.id.choicesNext, R.id.choicesPartnerSingle, R.id.choicesNext}) {
            click(choices, id);
        }
        RecyclerView skills = choices.findViewById(R.id.choicesSkillsLayout);
        AppFixture.idleUntil(() -> skills.getChildCount() > 1);
        skills.getChildAt(1).findViewById(R.id.choicesSkillImg).performClick();
        ShadowLooper.idleMainLooper();
        click(choices, R.id.choicesNext);
        for (int i = 0; i < 100 && shadowOf(choices).peekNextStartedActivity() == null; i++) {
            idle(300);
            sleep(50);
        }
        OverviewActivity overview = AppFixture.next(choices);
        idle(1000);
        click(overview, R.id.wbtn_resume);
        InDrillActivity inDrill = AppFixture.next(overview);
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

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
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
     * audio name of the catalogue. The media player learns every sound's name and length from its
     * place in its file.
     */
    private void expansionFile() throws IOException, ReflectiveOperationException {
        List<String> names = new ArrayList<>();
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.txt")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith("D|")) {
                    names.add(line.split("\\|")[5].replace('-', '_'));
                }
            }
        }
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
