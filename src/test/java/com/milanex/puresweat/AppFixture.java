package com.milanex.puresweat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.facebook.FacebookActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milanex.puresweat.billing.BillingManager;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.ui.PureSweatActivity;
import com.milanex.puresweat.ui.choices.ChoicesActivity;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.overview.OverviewActivity;
import com.milanex.puresweat.ui.subscribe.SubscriptionActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import replacement.ApiServer;
import replacement.LuceoServer;

/** What the tests share: the replacement servers, a signed-in account, the app's start and screens. */
public final class AppFixture {

    /** An account of the API replacement. */
    public static final class Account {
        public String email;
        public String password = "Secret1!";
        public String userId;
        public String accessToken;
    }

    private static Application process;

    private AppFixture() {
    }

    /** Registers a new account and stores its session as a sign-in does. */
    public static Account signedIn() {
        Account account = new Account();
        account.email = UUID.randomUUID() + "@example.com";
        try {
            LuceoServer.running();
            ApiServer.running();
            post("user/create", "email", account.email, "password", account.password, "first_name", "Ann",
                    "last_name", "Lee");
            return stored(account, post("access_token/login", "email", account.email, "password", account.password));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A new account that a Facebook sign-in with a new email made, its session stored. */
    public static Account signedInWithFacebook() {
        Account account = new Account();
        account.email = UUID.randomUUID() + "@example.com";
        try {
            ApiServer.running();
            return stored(account, post("access_token/login_with_facebook", "token", "fb-" + account.email));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Account stored(Account account, JsonObject session) {
        account.userId = session.get("user_id").getAsString();
        account.accessToken = session.get("access_token").getAsString();
        RuntimeEnvironment.getApplication().getSharedPreferences("_pureSweat", Context.MODE_PRIVATE).edit()
                .putString("_access:" + account.userId, account.accessToken)
                .putLong("_era:" + account.userId, System.currentTimeMillis())
                .putBoolean("_firstTime", false)
                .commit();
        return account;
    }

    /** A signed-in account whose subscription the app's subscription screen made active. */
    public static Account subscribed() {
        return subscribed(signedIn());
    }

    /** This signed-in account, its subscription made active by the app's subscription screen. */
    public static Account subscribed(Account account) {
        Activity landing = launch();
        idleUntil(() -> shadowOf(landing).peekNextStartedActivity() != null);
        SubscriptionActivity subscription = next(landing);
        pay(subscription);
        idleUntil(subscription::isFinishing);
        return account;
    }

    /** Reports a completed annual purchase to the screen's billing listener: test code alone pays. */
    public static void pay(SubscriptionActivity activity) {
        try {
            BillingManager manager = (BillingManager) field(field(activity, "presenter"), "billingManager");
            JSONObject purchase = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", "puresweat_annual")
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("autoRenewing", true);
            manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                    Collections.singletonList(new Purchase(purchase.toString(), "")));
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher with the storage permission granted, and the screen it opens. */
    public static <T extends Activity> T launch() {
        newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PureSweatActivity launcher = Robolectric.buildActivity(PureSweatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return next(launcher);
    }

    /**
     * A test's new application keeps the statics of the test before, where a new process has none:
     * they are cleared once per application (clicks enabled, no queued work or work enqueuer bound
     * to an old application, a new event bus and job manager, no badge), and the application makes
     * its mediator again with them.
     */
    private static void newProcess() {
        if (process == RuntimeEnvironment.getApplication()) {
            return;
        }
        process = RuntimeEnvironment.getApplication();
        try {
            QueuedWork.stop();
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            ((Map<?, ?>) field(JobIntentService.class, "sClassWorkEnqueuer")).clear();
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field jobs = JobManager.class.getDeclaredField("instance");
            jobs.setAccessible(true);
            jobs.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        PureSweatApplication.setBadge(false);
        process.onCreate();
    }

    /**
     * Signs in on the Facebook stand-in's screen that this screen started, with this email (null:
     * leaves it with Back), and hands the screen's result back.
     */
    public static void facebook(Activity from, String email) {
        Intent signIn = shadowOf(from).getNextStartedActivity();
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, signIn).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) facebook.findViewById(android.R.id.content)).getChildAt(0);
        if (email == null) {
            facebook.onBackPressed();
        } else {
            ((EditText) form.getChildAt(0)).setText(email);
            click(form.getChildAt(1));
        }
        shadowOf(from).receiveResult(signIn, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
    }

    /** Builds the activity that this one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idles the main looper until done, waiting up to ten seconds for the network's callbacks; its
     * clock moves on with the wait.
     */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A facade's failure, as await gives it. */
    public record Failure(Integer code, String message) {
    }

    /**
     * Calls the facade and waits for its answer (a {@link Failure} for a failure), idling the main
     * looper the facades post to.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T await(Consumer<ApplicationServiceFacade.Handler> call) {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new ApplicationServiceFacade.Handler() {
            @Override
            public void onFailure(Integer code, String message) {
                answer.compareAndSet(null, new Failure(code, message));
            }

            @Override
            public void onSuccess(Object data) {
                answer.compareAndSet(null, data == null ? answer : data);
            }
        });
        idleUntil(() -> answer.get() != null);
        return answer.get() == answer ? null : (T) answer.get();
    }

    /** A form posted to the API replacement; its reply's data. */
    public static JsonObject post(String path, String... fields) throws IOException {
        return data(path, fields).getAsJsonObject();
    }

    /** A form posted to the API replacement; its reply's data, an object or a list. */
    public static JsonElement data(String path, String... fields) throws IOException {
        return new JsonParser().parse(page("http://127.0.0.1:18080/api/" + path, fields)).getAsJsonObject().get("data");
    }

    /** The body at this URL, as a browser gets it or posts it a form of these fields (name, value, ...). */
    public static String page(String url, String... fields) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (fields.length > 0) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < fields.length; i += 2) {
                form.add(fields[i], fields[i + 1]);
            }
            request.post(form.build());
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** The URL that the web screen gave its WebView. */
    public static String webUrl(Activity web) {
        return shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    /** Clicks the view as a user does, then idles the main looper (ButterKnife takes one click a frame). */
    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the screen's view of this id. */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * Builds a workout through Choices (reached from Landing's create) with these picks, the view
     * ids of a length, a level and a partner, then the skills at these grid positions, and returns
     * the Overview it opens. Needs {@link QueuedWork}.
     */
    public static OverviewActivity buildWorkout(LandingActivity landing, int length, int level, int partner,
            int... skills) {
        idleUntil(() -> ((TextView) landing.findViewById(R.id.landingPoints)).length() > 0);
        click(landing.findViewById(R.id.wbtn_create));
        ChoicesActivity choices = next(landing);
        for (int id : new int[]{length, R.id.choicesNext, level, R.id.choicesNext, partner, R.id.choicesNext}) {
            click(choices.findViewById(id));
        }
        RecyclerView grid = choices.findViewById(R.id.choicesSkillsLayout);
        idleUntil(() -> grid.getChildCount() > 0);
        for (int position : skills) {
            click(grid.getChildAt(position).findViewById(R.id.choicesSkillImg));
        }
        click(choices.findViewById(R.id.choicesNext));
        idleUntil(() -> shadowOf(choices).peekNextStartedActivity() != null);
        return next(choices);
    }

    /** A run of this drill, finished this many days ago, that the API replacement holds for the account. */
    public static void postRun(Account account, String drillId, int seconds, int daysAgo) throws IOException {
        String finished = LocalDateTime.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        post("run/create", "access_token", account.accessToken, "drill_id", drillId, "workout_id", UUID.randomUUID().toString(),
                "started_at", finished, "finished_at", finished, "time", String.valueOf(seconds), "completed", "true");
    }

    /** The host's part for MediaPlayer, which Robolectric can't decode: every source plays for this long. */
    public static void playableMedia(int milliseconds) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(milliseconds, 0));
    }

    /**
     * The host's part for android-job: runs this tag's pending jobs now, as its job service would.
     */
    public static void runJobs(String tag) {
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(tag)) {
            JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat(tag),
                    request.getJobId());
            JobRequest pending = common.getPendingRequest(true, false);
            common.markStarting(pending);
            common.executeJobRequest(pending, null);
        }
    }

    /**
     * The host's part for a queued JobIntentService, which Robolectric's JobScheduler only records:
     * the service is started once and handed each queued work in turn on one thread; enqueue
     * returns once the work has run, or once the service listens on the event bus. A test takes it
     * with {@code @Config(shadows = AppFixture.QueuedWork.class)}.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

        private static final ExecutorService worker = Executors.newSingleThreadExecutor(work -> {
            Thread thread = new Thread(work, "queued-work");
            thread.setDaemon(true);
            return thread;
        });
        private static final Map<String, JobIntentService> services = new HashMap<>();

        /** The started service of this type, or null. */
        public static <T extends JobIntentService> T service(Class<T> type) {
            return type.cast(services.get(type.getName()));
        }

        /** Stops the services' current work and drops them, as the system does when the process goes. */
        static void stop() throws Exception {
            for (JobIntentService service : services.values()) {
                service.onStopCurrentWork();
            }
            worker.submit(services::clear).get(10, TimeUnit.SECONDS);
        }

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            JobIntentService service = services.computeIfAbsent(job.getService().getClassName(), type -> {
                try {
                    return Robolectric.buildService(Class.forName(type).asSubclass(JobIntentService.class)).create().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
            AtomicBoolean started = new AtomicBoolean();
            Future<?> done = worker.submit(() -> {
                started.set(true);
                try {
                    Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, work.getIntent());
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
            for (int i = 0; i < 200 && !done.isDone() && !(started.get() && EventBus.getDefault().isRegistered(service)); i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return JobScheduler.RESULT_SUCCESS;
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
