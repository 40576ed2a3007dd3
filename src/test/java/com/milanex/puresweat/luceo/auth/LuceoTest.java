package com.milanex.puresweat.luceo.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.AppFixture;
import com.milanex.puresweat.R;
import com.milanex.puresweat.luceo.registration.LuceoWebhookHandler;
import com.milanex.puresweat.luceo.registration.RegistrationService;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.ui.login.LoginActivity;
import com.milanex.puresweat.ui.login.LoginActivityView;
import com.milanex.puresweat.ui.register.RegisterActivityView;
import com.milanex.puresweat.ui.register.UserRegistration;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.LuceoServer;

/** Luceo's sign-in confirmation and registration webhook, against LuceoServer. */
@RunWith(RobolectricTestRunner.class)
public class LuceoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String email = UUID.randomUUID() + "@example.com";
    /** The views' calls, by method name: their arguments. */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws IOException {
        LuceoServer.running();
    }

    @Test
    public void aCodeFromTheSignInFormEndsInATokenOfTheProfileEmailAndTheTypedPassword() throws Exception {
        FormBody form = new FormBody.Builder().add("client_id", "puresweat-app")
                .add("redirect_uri", "puresweat://oauth-callback").add("email", email).build();
        Request signIn = new Request.Builder().url("http://127.0.0.1:18081/oauth/authorize").post(form).build();
        String code;
        try (Response page = new OkHttpClient.Builder().followRedirects(false).build().newCall(signIn).execute()) {
            code = Uri.parse(page.header("Location")).getQueryParameter("code");
        }
        LoginActivityView view = recorder(LoginActivityView.class);

        new TokenRequest(new LuceoCodeToTokenExchangeHandler(view, app, new LuceoUserProfileHandler(view, "Typed1!",
                token -> calls.put("done", new Object[]{token})))).exchangeCodeToToken(app, code);

        Token token = (Token) await("done")[0];
        assertEquals(email, token.getEmail());
        assertEquals("Typed1!", token.getPassword());
    }

    @Test
    public void theWebhookCreatesTheAccountThenFindsItActive() {
        UserRegistration user = new UserRegistration();
        user.setEmail(email);
        user.setFirstName("Ann");
        LuceoWebhookHandler handler = new LuceoWebhookHandler(recorder(RegisterActivityView.class),
                recorder(ActivityController.class), PureSweatApplication.getMediator());

        RegistrationService.webhook(app, user, handler);
        Intent login = (Intent) await("startActivity")[0];
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        RegistrationService.webhook(app, user, handler);
        assertEquals(app.getString(R.string.luceo_create_user_status_active_account_exist), await("showMessage")[1]);
    }

    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.put(method.getName(), args == null ? new Object[0] : args);
            return null;
        }));
    }

    private Object[] await(String call) {
        AppFixture.idleUntil(() -> calls.containsKey(call));
        return calls.get(call);
    }
}
