package com.milanex.puresweat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milanex.puresweat.billing.BillingManager;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.ui.PureSweatActivity;
import com.milanex.puresweat.ui.subscribe.SubscriptionActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
            JsonObject session = post("access_token/login", "email", account.email, "password", account.password);
            account.userId = session.get("user_id").getAsString();
            account.accessToken = session.get("access_token").getAsString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("_pureSweat", Context.MODE_PRIVATE).edit()
                .putString("_access:" + account.userId, account.accessToken)
                .putLong("_era:" + account.userId, System.currentTimeMillis())
                .putBoolean("_firstTime", false)
                .commit();
        return account;
    }

    /** A signed-in account whose subscription the app's subscription screen made active. */
    public static Account subscribed() {
        Account account = signedIn();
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PureSweatActivity launcher = Robolectric.buildActivity(PureSweatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return next(launcher);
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

    /** Idles the main looper until done, waiting up to ten seconds for the network's callbacks. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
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
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:18080/api/" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
