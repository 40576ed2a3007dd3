// Replacement for Luceo (services.properties: com.milanex.puresweat.luceo.apiUrl and .webhookUrl),
// which can't be reached here. Its OAuth2 sign-in is a plain stand-in: the authorize page asks
// only for the Luceo account's email. Its registration webhook does the real work: it checks the
// request's signature and records the account.
// On its own: see the README.
package replacement;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Luceo at http://127.0.0.1:18081/, for the client puresweat-app (secret puresweat-secret).
 * Refusals are {"status": "ERROR", "message": "..."}.
 */
public final class LuceoServer extends ReplacementServer {

    public static final int PORT = 18081;
    private static final String CLIENT_ID = "puresweat-app";
    private static final String CLIENT_SECRET = "puresweat-secret";
    private static LuceoServer running;

    /** Accounts by lower-case email, as the profile answers them. */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    /** Emails by one-time authorization code, then by access token. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    private LuceoServer() {
        super(PORT);
        route("/oauth/authorize", this::authorize);
        route("/oauth/token", this::token);
        route("/api/user/profile", this::profile);
        route("/webhook/puresweat/create-user", this::createUser);
    }

    /**
     * The server of this JVM, started on the first call.
     */
    public static synchronized LuceoServer running() throws IOException {
        if (running == null) {
            running = new LuceoServer();
            running.start();
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        running();
        System.out.println("Luceo replacement on http://127.0.0.1:" + PORT + "/");
    }

    @Override
    Reply refusal(int status, String message) {
        return Reply.json(status, result("ERROR", message));
    }

    private static JsonObject result(String status, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("message", message);
        return result;
    }

    /** The sign-in page; its form, posted back with an email, leads to redirect_uri with a code. */
    private Reply authorize(Request r) {
        if (!CLIENT_ID.equals(r.required("client_id"))) {
            throw new Refusal(400, "Unknown client");
        }
        String redirect = r.required("redirect_uri");
        if (r.param("email") == null) {
            return new Reply(200, "text/html", "<html><body><form method=\"post\" action=\"/oauth/authorize\">"
                    + "<input type=\"hidden\" name=\"client_id\" value=\"" + CLIENT_ID + "\">"
                    + "<input type=\"hidden\" name=\"redirect_uri\" value=\""
                    + redirect.replace("&", "&amp;").replace("\"", "&quot;") + "\">"
                    + "Email <input type=\"email\" name=\"email\"> <button>Sign in</button></form></body></html>", null);
        }
        String code = newId();
        codes.put(code, r.required("email"));
        return new Reply(302, "text/plain", "", redirect + "?code=" + code);
    }

    /** Trades a one-time code, with the client's id and secret, for a bearer token. */
    private Reply token(Request r) {
        if (!CLIENT_ID.equals(r.param("client_id")) || !CLIENT_SECRET.equals(r.param("client_secret"))) {
            throw new Refusal(401, "Unknown client");
        }
        String email = "authorization_code".equals(r.param("grant_type")) ? codes.remove(r.required("code")) : null;
        if (email == null) {
            throw new Refusal(400, "Invalid grant");
        }
        String accessToken = newId();
        tokens.put(accessToken, email);
        JsonObject token = new JsonObject();
        token.addProperty("token_type", "Bearer");
        token.addProperty("access_token", accessToken);
        return Reply.json(200, token);
    }

    private Reply profile(Request r) {
        String authorization = String.valueOf(r.header("Authorization"));
        String email = authorization.startsWith("Bearer ") ? tokens.get(authorization.substring(7)) : null;
        if (email == null) {
            throw new Refusal(401, "Invalid access token");
        }
        JsonObject profile = accounts.getOrDefault(email.toLowerCase(Locale.ROOT), new JsonObject()).deepCopy();
        profile.addProperty("Email", email);
        return Reply.json(200, profile);
    }

    /**
     * The signature is the hex SHA-256 of the client secret, method, URL (http), and the fields
     * as a JSON text in a fixed order, each as sent ("null" for one left out).
     */
    private Reply createUser(Request r) {
        String content = "{\"client_id\":\"" + r.param("client_id") + "\",\"first_name\":\"" + r.param("first_name")
                + "\",\"last_name\":\"" + r.param("last_name") + "\",\"email\":\"" + r.param("email") + "\"}";
        String signed = CLIENT_SECRET + r.exchange.getRequestMethod() + "http://" + r.header("Host")
                + r.exchange.getRequestURI().getPath() + content;
        if (!CLIENT_ID.equals(r.param("client_id")) || !sha256(signed).equals(r.header("x-puresweat-signature"))) {
            throw new Refusal(401, "Invalid signature");
        }
        String key = r.required("email").toLowerCase(Locale.ROOT);
        if (accounts.containsKey(key)) {
            return Reply.json(200, result("ACTIVE_ACCOUNT_EXISTS", "An active account exists for this email"));
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", newId());
        account.addProperty("Email", r.param("email"));
        account.addProperty("FirstName", r.param("first_name"));
        account.addProperty("LastName", r.param("last_name"));
        accounts.put(key, account);
        return Reply.json(200, result("NEW_ACCOUNT_CREATED", "Account created"));
    }

    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
