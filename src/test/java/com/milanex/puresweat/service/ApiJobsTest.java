package com.milanex.puresweat.service;

import static com.milanex.puresweat.AppFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.billingclient.api.Purchase;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.milanex.puresweat.AppFixture.Failure;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.model.IsSkillScore;
import com.milanex.puresweat.model.IsSubscription;
import com.milanex.puresweat.model.IsUserPref;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;
import com.milanex.puresweat.model.Platform;
import com.milanex.puresweat.service.model.Consumer;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.service.model.SeriesProxy;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.model.UserPrefProxy;
import com.milanex.puresweat.service.retrofit.RetrofitAsyncProvider;
import com.milanex.puresweat.service.retrofit.RetrofitConsumerClients;
import com.milanex.puresweat.ui.editprofile.EditProfileUserDecorator;
import com.milanex.puresweat.ui.register.UserRegistration;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ApiServer;

/** The jobs of the app's API, through the mediator the application builds, against ApiServer. */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {

    private static final String PASSWORD = "Secret1!";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ApplicationMediator mediator = PureSweatApplication.getMediator();
    private final TokenLookupStrategy tokens = mediator.tokens();
    private final UserLookupStrategy users = mediator.userProfiles();
    private final String email = UUID.randomUUID() + "@example.com";

    @Before
    public void setUp() throws IOException {
        ApiServer.running();
        mediator.initialize();
    }

    @Test
    public void theFirstCallRegistersTheAppAsAConsumer() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = app.getAssets().open("services.properties")) {
            properties.load(in);
        }
        RetrofitConsumerClients clients = new RetrofitConsumerClients();
        CompositeConsumerServiceFacade consumers = new CompositeConsumerServiceFacade(app, properties, clients);
        String url = properties.getProperty(ServiceParameters.ApiUrl.getKey());

        await(h -> new RetrofitAsyncProvider(properties, clients, consumers).retrofit(url + "new/", h));

        Consumer stored = await(h -> consumers.get(url, h));
        assertFalse(Strings.isNullOrEmpty(stored.getKey()));
        assertFalse(Strings.isNullOrEmpty(stored.getSecret()));
    }

    @Test
    public void registersAnAccount() {
        IsUserProfile user = register();

        assertEquals(email, user.getEmail());
        assertFalse(user.getSubscriptionActive());
    }

    @Test
    public void signsInWithEmailAndPasswordAndKeepsTheSession() {
        register();
        Token checked = await(h -> tokens.validateCredentials(credentials(PASSWORD), h));
        assertNull(((CompositeTokenServiceFacade) tokens).get());

        Token session = signIn();

        assertEquals(checked.getUserId(), session.getUserId());
        Iterable<Token> stored = await(tokens::list);
        assertEquals(session.getAccessToken(), Iterables.getOnlyElement(stored).getAccessToken());
    }

    @Test
    public void signsInWithAFacebookTokenAndUnlinksIt() {
        Token facebook = new Token();
        facebook.setUserId("facebook:");
        facebook.setAccessToken("fb-" + email);

        Token session = await(h -> tokens.validateToken(facebook, h));

        assertEquals(session.getUserId(), ((CompositeTokenServiceFacade) tokens).get().getUserId());
        assertEquals("fb-" + email, ((IsUserProfile) await(users::get)).getFacebookId());
        assertNull(((IsUserProfile) await(users::unlinkFacebook)).getFacebookId());
    }

    @Test
    public void readsAndUpdatesTheProfileAndChangesThePassword() {
        register();
        signIn();
        IsUserProfile profile = await(users::get);
        assertEquals("Ann", profile.getFirstName());

        EditProfileUserDecorator edit = new EditProfileUserDecorator(profile);
        edit.setFirstName("Bea");
        edit.setLastName("Lee");
        edit.setEmail(email);
        edit.setBirthday("2000-01-05");
        assertEquals("Bea", ((IsUserProfile) await(h -> users.create(edit, h))).getFirstName());

        await(h -> users.updatePassword("Changed2!", h));
        await(h -> tokens.validateCredentials(credentials("Changed2!"), h));
    }

    @Test
    public void logsOut() {
        register();
        signIn();

        await(h -> tokens.delete("", h));

        assertTrue(Iterables.isEmpty(await(tokens::list)));
    }

    @Test
    public void savesTheCountdownAndReadsItBack() {
        register();
        signIn();
        UserPrefProxy prefs = new UserPrefProxy();
        prefs.setCountdown(7);
        await(h -> mediator.preferences().create(prefs, h));
        // Only the server's copy is left to read.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(UserPrefProxy.class).findAll().deleteAllFromRealm());

        assertEquals(7, (int) ((IsUserPref) await(mediator.preferences()::get)).getCountdown());
    }

    @Test
    public void aSubscriptionIsActiveOnlyAfterAPurchase() throws Exception {
        register();
        signIn();
        assertNull(await(mediator.subscription()::get));

        Purchase purchase = new Purchase("{\"orderId\":\"o1\",\"productId\":\"puresweat_monthly\","
                + "\"purchaseToken\":\"pt1\",\"purchaseTime\":1}", "");
        await(h -> mediator.subscription().addSubscription(Platform.Android, purchase, h));

        IsSubscription subscription = await(mediator.subscription()::get);
        assertTrue(subscription.getActive());
        assertEquals("Monthly", subscription.getType());
        assertTrue(((IsUserProfile) await(users::get)).getSubscriptionActive());
    }

    @Test
    public void synchronizesTheCatalogueAndScoresTheServersRuns() throws IOException {
        register();
        Token session = signIn();
        mediator.installAssets();

        await(mediator.api()::synchronizeAll);

        Realm realm = Realm.getDefaultInstance();
        assertEquals(414, realm.where(DrillProxy.class).findAll().size());
        SeriesProxy passing = realm.where(SeriesProxy.class).equalTo("id", "532").findFirst();
        assertEquals(Level.High, passing.getLevel());
        assertEquals(Partner.Duo, passing.getPartner());
        DrillProxy euroStep = realm.where(DrillProxy.class).equalTo("id", "3334").findFirst();
        assertEquals("finishing_moves", euroStep.getSkillProxy().getName());

        post("run/create", "access_token", session.getAccessToken(), "drill_id", "3334", "workout_id", "w",
                "started_at", "2024-05-01T10:00:00", "finished_at", "2024-05-01T10:04:00", "time", "240",
                "completed", "true");
        Map<String, IsSkillScore> scores = await(mediator.workoutSummaries()::summarizeSkillScores);
        assertEquals(240, (int) scores.get("finishing_moves").getRawScore());
    }

    @Test
    public void refusesAWrongPasswordATakenEmailAndAnUnknownSession() {
        register();

        assertEquals(401, (int) ((Failure) await(h -> tokens.validateCredentials(credentials("wrong"), h))).code());
        assertEquals("Email already used", ((Failure) await(h -> users.create(registration(), h))).message());

        app.getSharedPreferences("_pureSweat", 0).edit().putString("_access:u9", "expired")
                .putLong("_era:u9", 1).commit();
        await(tokens::list);
        assertEquals(401, (int) ((Failure) await(mediator.subscription()::get)).code());
    }

    private UserRegistration registration() {
        UserRegistration registration = new UserRegistration();
        registration.setEmail(email);
        registration.setPassword(PASSWORD);
        registration.setFirstName("Ann");
        registration.setLastName("Lee");
        registration.setBirthday("2000-01-05");
        return registration;
    }

    private IsUserProfile register() {
        return await(h -> users.create(registration(), h));
    }

    private Token credentials(String password) {
        Token token = new Token();
        token.setEmail(email);
        token.setPassword(password);
        return token;
    }

    private Token signIn() {
        return await(h -> tokens.create(credentials(PASSWORD), h));
    }

    private static void post(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:18080/api/" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }
}
