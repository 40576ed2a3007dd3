// Replacement for the app's REST API (services.properties: com.milanex.puresweat.service.apiUrl),
// which can't be reached here. It registers consumers, keeps accounts, sessions, countdown
// preferences, subscriptions and runs in memory, and serves the drill catalogue of catalogue.txt.
// It also serves, in their plainest form, the service's web pages that the app opens (strings.xml):
// password reset, terms and privacy.
// On its own: see the README.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's API at http://127.0.0.1:18080/api/, and its web pages /password/reset, /terms and
 * /privacy. Every call but consumer/create comes OAuth-signed;
 * the header is accepted unchecked. Calls name their session by access_token. Success is
 * {"data": ...}, failure {"code": n, "error": "..."} with status n: 400 for a missing or bad
 * field, 401 for bad credentials or an unknown access token, 409 for a taken email.
 */
public final class ApiServer extends ReplacementServer {

    public static final int PORT = 18080;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] PROFILE =
            {"first_name", "last_name", "email", "birthday", "address_1", "city", "state", "zip_code", "shirt_size"};
    private static ApiServer running;

    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Integer> countdowns = new HashMap<>();
    private final Map<String, JsonObject> subscriptions = new HashMap<>();
    private final List<JsonObject> runs = new ArrayList<>();
    private final JsonArray series = new JsonArray();
    private final JsonArray drills = new JsonArray();

    private ApiServer() throws IOException {
        super(PORT);
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.txt")) {
            load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        route("/api/consumer/create", r -> data(credentials("key", "secret")));
        route("/api/access_token/login", this::login);
        route("/api/access_token/login_with_facebook", this::loginWithFacebook);
        route("/api/user/update_facebook_link", r -> {
            String id = user(r);
            users.get(id).remove("facebook_id");
            return data(profile(id));
        });
        route("/api/user/create", this::createUser);
        route("/api/user/get", r -> data(profile(user(r))));
        route("/api/user/update", this::updateUser);
        route("/api/user/update_password", r -> {
            String id = user(r);
            passwords.put(id, r.required("password"));
            return data(profile(id));
        });
        route("/api/preference/update", this::updatePreferences);
        route("/api/preference/get", r -> data(preferences(user(r))));
        route("/api/subscription/get", r -> data(subscription(user(r))));
        route("/api/subscription/create", this::createSubscription);
        route("/api/drill_serie/list", r -> {
            user(r);
            return data(series);
        });
        route("/api/drill/list", r -> {
            user(r);
            return data(drills);
        });
        route("/api/run/create", this::createRun);
        route("/api/run/list", this::listRuns);
        route("/password/reset", this::resetPassword);
        route("/terms", r -> page("Terms of use", "<p>The terms of using the PureSweat app and its service.</p>"));
        route("/privacy", r -> page("Privacy policy", "<p>How PureSweat keeps and uses your data.</p>"));
    }

    /**
     * The server of this JVM, started on the first call.
     */
    public static synchronized ApiServer running() throws IOException {
        if (running == null) {
            running = new ApiServer();
            running.start();
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        running();
        System.out.println("App API replacement on http://127.0.0.1:" + PORT + "/api/");
    }

    /**
     * Gives a user an active subscription of this type for this term: what a purchase posted to
     * subscription/create does, and how test code gives one that no purchase makes (a "Trial").
     */
    public synchronized void subscribe(String userId, String type, String platform, Period term) {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("type", type);
        subscription.addProperty("platform", platform);
        subscription.addProperty("expiration_date", LocalDateTime.now().plus(term).format(DATE));
        subscriptions.put(userId, subscription);
    }

    @Override
    Reply refusal(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("error", message);
        return Reply.json(status, error);
    }

    private static Reply data(Object data) {
        JsonObject envelope = new JsonObject();
        envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return Reply.json(200, envelope);
    }

    private static JsonObject credentials(String key, String secret) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty(key, newId());
        credentials.addProperty(secret, newId());
        return credentials;
    }

    /** A text field of a JSON object; null when absent or null. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The id of the user whose session the call names; refused with 401 for none. */
    private String user(Request r) {
        String id = sessions.get(r.param("access_token"));
        if (id == null) {
            throw new Refusal(401, "Invalid access token");
        }
        return id;
    }

    private Reply session(String userId) {
        JsonObject token = new JsonObject();
        String accessToken = newId();
        sessions.put(accessToken, userId);
        token.addProperty("access_token", accessToken);
        token.addProperty("user_id", userId);
        return data(token);
    }

    private String owner(String email) {
        for (JsonObject user : users.values()) {
            if (email.equalsIgnoreCase(text(user, "email"))) {
                return text(user, "id");
            }
        }
        return null;
    }

    private JsonObject newUser() {
        JsonObject user = new JsonObject();
        user.addProperty("id", newId());
        users.put(text(user, "id"), user);
        return user;
    }

    /** The user as replies give it: a profile field never set is "", as the app's forms send an unset address. */
    private JsonObject profile(String userId) {
        JsonObject profile = users.get(userId).deepCopy();
        for (String field : PROFILE) {
            if (!profile.has(field)) {
                profile.addProperty(field, "");
            }
        }
        JsonObject subscription = subscription(userId);
        boolean active = subscription != null && subscription.get("active").getAsBoolean();
        profile.addProperty("subscription_active", active);
        profile.addProperty("trial_enabled", active && "Trial".equals(text(subscription, "type")));
        return profile;
    }

    private Reply login(Request r) {
        String id = owner(r.required("email"));
        if (id == null || !r.required("password").equals(passwords.get(id))) {
            throw new Refusal(401, "Wrong email or password");
        }
        return session(id);
    }

    /**
     * The Facebook token is the Facebook identity, and holds its email ("fb-" and the email, as the
     * stand-in makes it): it signs in the account linked to it, else the account with that email,
     * which it links, else a new account with that email, linked.
     */
    private Reply loginWithFacebook(Request r) {
        String facebookId = r.required("token");
        for (JsonObject user : users.values()) {
            if (facebookId.equals(text(user, "facebook_id"))) {
                return session(text(user, "id"));
            }
        }
        String email = facebookId.startsWith("fb-") ? facebookId.substring(3) : "";
        if (email.isEmpty()) {
            throw new Refusal(401, "Invalid Facebook token");
        }
        String id = owner(email);
        JsonObject user = id == null ? newUser() : users.get(id);
        if (id == null) {
            user.addProperty("email", email);
        }
        user.addProperty("facebook_id", facebookId);
        return session(text(user, "id"));
    }

    private Reply createUser(Request r) {
        if (owner(r.required("email")) != null) {
            throw new Refusal(409, "Email already used");
        }
        String password = r.required("password");
        JsonObject user = newUser();
        String id = text(user, "id");
        passwords.put(id, password);
        copyProfile(r, user);
        return data(profile(id));
    }

    private Reply updateUser(Request r) {
        String id = user(r);
        String owner = owner(r.required("email"));
        if (owner != null && !owner.equals(id)) {
            throw new Refusal(409, "Email already used");
        }
        if (r.param("password") != null) {
            passwords.put(id, r.param("password"));
        }
        copyProfile(r, users.get(id));
        return data(profile(id));
    }

    private static void copyProfile(Request r, JsonObject user) {
        for (String field : PROFILE) {
            if (r.param(field) != null) {
                user.addProperty(field, r.param(field));
            }
        }
    }

    private static Reply page(String title, String body) {
        return new Reply(200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>", null);
    }

    /** The reset page; its form, posted back with an account's email and a new password, sets that password. */
    private Reply resetPassword(Request r) {
        String message = "";
        if (r.param("email") != null) {
            String id = owner(r.required("email"));
            if (id != null) {
                passwords.put(id, r.required("password"));
                return page("Password reset", "<p>Your password is changed: sign in with it in the app.</p>");
            }
            message = "<p>No account has this email.</p>";
        }
        return page("Password reset", message + "<form method=\"post\" action=\"/password/reset\">"
                + "Email <input type=\"email\" name=\"email\" required> New password <input type=\"password\""
                + " name=\"password\" required> <button>Reset</button></form>");
    }

    private JsonObject preferences(String userId) {
        JsonObject preferences = new JsonObject();
        preferences.addProperty("countdown", countdowns.getOrDefault(userId, 5));
        return preferences;
    }

    private Reply updatePreferences(Request r) {
        String id = user(r);
        if (r.param("countdown") != null) {
            countdowns.put(id, number(r, "countdown"));
        }
        return data(preferences(id));
    }

    private static int number(Request r, String name) {
        try {
            return Integer.parseInt(r.required(name));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Bad " + name);
        }
    }

    /** The user's subscription, active until it expires; null for none. */
    private JsonObject subscription(String userId) {
        JsonObject subscription = subscriptions.get(userId);
        if (subscription == null) {
            return null;
        }
        subscription = subscription.deepCopy();
        LocalDateTime expiration = LocalDateTime.parse(text(subscription, "expiration_date"), DATE);
        subscription.addProperty("active", LocalDateTime.now().isBefore(expiration));
        return subscription;
    }

    /** A store purchase: its token (receipt_data) and product (receipt_id, monthly or annual). */
    private Reply createSubscription(Request r) {
        String id = user(r);
        r.required("receipt_data");
        String product = r.required("receipt_id");
        if (product.endsWith("_monthly")) {
            subscribe(id, "Monthly", r.required("platform"), Period.ofMonths(1));
        } else if (product.endsWith("_annual")) {
            subscribe(id, "Annual", r.required("platform"), Period.ofYears(1));
        } else {
            throw new Refusal(400, "Unknown product " + product);
        }
        return data(subscription(id));
    }

    private Reply createRun(Request r) {
        JsonObject run = new JsonObject();
        run.addProperty("id", newId());
        run.addProperty("user_id", user(r));
        run.addProperty("drill_id", r.required("drill_id"));
        run.addProperty("workout_id", r.param("workout_id"));
        run.addProperty("started_at", r.param("started_at"));
        run.addProperty("finished_at", r.param("finished_at"));
        run.addProperty("time", number(r, "time"));
        run.addProperty("completed", Boolean.parseBoolean(r.param("completed")));
        runs.add(run);
        return data(run);
    }

    /** The user's runs, of one workout (workout_id) or finished since a date (since). */
    private Reply listRuns(Request r) {
        String id = user(r);
        String workout = r.param("workout_id");
        String since = r.param("since");
        JsonArray list = new JsonArray();
        for (JsonObject run : runs) {
            String finished = text(run, "finished_at");
            if (id.equals(text(run, "user_id")) && (workout == null || workout.equals(text(run, "workout_id")))
                    && (since == null || finished != null && finished.compareTo(since) >= 0)) {
                list.add(run);
            }
        }
        return data(list);
    }

    /** Reads the catalogue: levels (L), drills (D), then series (S), one a line. */
    private void load(String catalogue) {
        String[] levels = {};
        Map<String, String[]> drillLines = new HashMap<>();
        for (String line : catalogue.split("\n")) {
            String[] f = line.split("\\|");
            if (f[0].equals("L")) {
                levels = f;
            } else if (f[0].equals("D")) {
                drillLines.put(f[1], f);
            } else if (f[0].equals("S")) {
                for (int level = 1; level < levels.length; level++) {
                    long seriesId = Long.parseLong(f[1]) * 10 + level;
                    JsonObject s = new JsonObject();
                    s.addProperty("id", seriesId);
                    s.addProperty("area_of_focus", f[2]);
                    s.addProperty("skill_level", levels[level]);
                    s.addProperty("partner", Integer.parseInt(f[3]));
                    s.addProperty("name", f[4]);
                    series.add(s);
                    String[] keys = f[5].split(" ");
                    for (int place = 1; place <= keys.length; place++) {
                        drills.add(drill(drillLines.get(keys[place - 1]), seriesId * 100 + place, seriesId));
                    }
                }
            }
        }
    }

    private static JsonObject drill(String[] f, long id, long seriesId) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("drill_serie_id", seriesId);
        d.addProperty("name", f[2]);
        d.addProperty("goal", f[3]);
        d.addProperty("duration", Integer.parseInt(f[4]));
        d.addProperty("audio", f[5]);
        d.addProperty("video", f[6]);
        d.addProperty("start_2", Integer.parseInt(f[7]));
        d.addProperty("end_2", Integer.parseInt(f[8]));
        String[] emphasis = f[9].split(";");
        for (int i = 0; i < emphasis.length; i++) {
            d.addProperty("emphasis_" + (i + 1), emphasis[i]);
        }
        return d;
    }
}
