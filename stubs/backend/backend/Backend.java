// Backend replacement (the app's own backend can't be had), used by the tests and by the start command:
// an okhttp MockWebServer on a free port of 127.0.0.1 that answers the app's endpoints from in-memory
// state, seeded from /seed.json (stubs/backend/seed.json). The app's backend-URL setting swaps scheme and
// host for url(), so requests arrive as path + query and are routed by METHOD + PATH (see the route table).
// It runs inside the Robolectric JVM: org.json is android-all's.
//   Backend backend = Backend.start(); ... backend.url() ... backend.account("a@b.c").put("logout", true); ... backend.stop();
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    /** The fields of GET /userprofile/api/1.1/status/, kept under these keys in each account record. */
    public static final List<String> STATUS_FIELDS = Arrays.asList("first_name", "last_name", "token", "version",
            "barcode", "logout", "identified", "identify", "invited", "consul", "nickname", "registered", "confirmed",
            "fund", "fund_select", "retake", "signature", "mode");

    /** One request as a route sees it: the caller's account (null on open routes), form body and query. */
    public static final class Request {
        public final Map<String, Object> account;
        public final Map<String, String> form;
        public final Map<String, String> query;

        Request(Map<String, Object> account, Map<String, String> form, Map<String, String> query) {
            this.account = account;
            this.form = form;
            this.query = query;
        }
    }

    /** Answers a request with a JSONObject/JSONArray (HTTP 200) or a MockResponse. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private static final class Entry {
        final boolean auth;
        final Route route;

        Entry(boolean auth, Route route) {
            this.auth = auth;
            this.route = route;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Entry> routes = new HashMap<>();
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final List<Map<String, String>> outbox = new ArrayList<>();
    public final SecureRandom random = new SecureRandom();
    public final JSONObject seed;
    /** The feed items (Feed JSON as the app reads it), newest first: Feeds seeds and serves them, Community adds posts. */
    public final List<JSONObject> feed = new ArrayList<>();

    private Backend() throws JSONException {
        seed = new JSONObject(readSeed());
        JSONArray seeded = seed.getJSONArray("accounts");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject a = seeded.getJSONObject(i);
            Map<String, Object> account = newAccount(a.getString("email"), a.getString("password"));
            account.putAll(toMap(a));
        }
        routes();
        // each area's routes sit in a file of their own beside this one, with their seed in <area>.json
        Accounts.install(this);
        Registration.install(this);
        Identification.install(this);
        Feeds.install(this);
        Community.install(this);
        QuizGame.install(this);
        Depots.install(this);
        Companies.install(this);
        Profile.install(this);
        Desk.install(this);
    }

    // ---- route table --------------------------------------------------------------------------------

    private void routes() {
        route("GET", "/intro/api/1.0/", false, r -> {
            JSONArray items = new JSONArray(seed.getJSONArray("intro").toString());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getString("image").startsWith("/")) item.put("image", url() + item.getString("image"));
            }
            return items;
        });
        route("POST", "/userprofile/api/1.2/register/", false, r -> {
            String email = r.form.get("username").toLowerCase();
            if (accounts.containsKey(email)) {
                return status(false, "Diese E-Mail-Adresse wird bereits verwendet.");
            }
            Map<String, Object> account = newAccount(email, r.form.get("password"));
            String code = r.form.get("code");
            Map<String, Object> inviter = code == null || code.isEmpty() ? null : byField("code", code);
            account.put("invited", inviter != null);
            if (inviter != null) {
                account.put("invited_by", inviter.get("email"));
                ((List<Object>) inviter.computeIfAbsent("invites", k -> new ArrayList<Object>())).add(email);
            }
            account.put("device", r.form.get("device"));
            return status(true, (String) account.get("token"));
        });
        route("POST", "/1.1/api-token-auth/", false, r -> {
            Map<String, Object> account = accounts.get(r.form.get("username"));
            if (account == null || !account.get("password").equals(r.form.get("password"))) {
                return new MockResponse().setResponseCode(400)
                        .setBody("{\"non_field_errors\":[\"Unable to log in with provided credentials.\"]}");
            }
            return new JSONObject().put("token", account.get("token"));
        });
        route("GET", "/userprofile/api/1.1/status/", true, r -> {
            JSONObject status = new JSONObject();
            // a registered account that is not identified yet carries its post office barcode, kept from then on
            if (Boolean.TRUE.equals(r.account.get("registered")) && !Boolean.TRUE.equals(r.account.get("identified"))
                    && "".equals(r.account.get("barcode"))) {
                r.account.put("barcode", Registration.digits(this, 16));
            }
            for (String field : STATUS_FIELDS) status.put(field, r.account.get(field));
            return status;
        });
        route("POST", "/userprofile/api/1.0/reset/email/", false, r -> {
            String email = r.form.get("username").toLowerCase();
            if (!accounts.containsKey(email)) {
                return status(false, "Zu dieser E-Mail-Adresse gibt es kein Konto.");
            }
            Map<String, String> mail = new LinkedHashMap<>();
            mail.put("to", email);
            mail.put("subject", "Passwort zurücksetzen");
            mail.put("link", url() + "/reset/" + token() + "/");
            outbox.add(mail);
            return status(true, "Wir haben dir eine E-Mail zum Zurücksetzen deines Passworts geschickt.");
        });
        route("POST", "/userprofile/api/1.2/register/fund/", true, r -> {
            String fund = r.form.get("fund");
            boolean valid = "1".equals(fund) || "2".equals(fund);
            if (valid) r.account.put("fund", Integer.parseInt(fund));
            return new JSONObject().put("status", valid);
        });
        route("POST", "/userprofile/api/1.0/push/", true, r -> {
            r.account.put("push_token", r.form.get("token"));
            r.account.put("push_device", r.form.get("device"));
            return new JSONObject().put("status", r.form.get("token") != null);
        });
    }

    /** Adds or replaces the route for METHOD + PATH; auth routes need a known "Authorization: Token ..." header. */
    public void route(String method, String path, boolean auth, Route route) {
        routes.put(method + " " + path, new Entry(auth, route));
    }

    // ---- server -------------------------------------------------------------------------------------

    public static Backend start() {
        try {
            Backend backend = new Backend();
            backend.server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return backend.dispatch(request);
                }
            });
            backend.server.start(InetAddress.getByName("127.0.0.1"), 0);
            return backend;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    /** "http://127.0.0.1:<port>", without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Requests the server has received so far. */
    public int requestCount() {
        return server.getRequestCount();
    }

    /** Closes the server; a connection still open (a websocket the app keeps) is closed without waiting for it. */
    public void stop() {
        try {
            server.shutdown();
        } catch (IOException e) {
            System.err.println("backend: " + e.getMessage());
        }
    }

    /** The mutable record of the account with this e-mail (status fields plus email, password, code, push_token ...), or null. */
    public synchronized Map<String, Object> account(String email) {
        return accounts.get(email.toLowerCase());
    }

    /** The mails the backend has sent (to, subject, link). */
    public synchronized List<Map<String, String>> outbox() {
        return new ArrayList<>(outbox);
    }

    private synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Entry entry = routes.get(request.getMethod() + " " + url.encodedPath());
        if (entry == null) return new MockResponse().setResponseCode(404);
        Map<String, Object> account = null;
        if (entry.auth) {
            String header = request.getHeader("Authorization");
            account = header != null && header.startsWith("Token ") ? byField("token", header.substring(6)) : null;
            if (account == null) return new MockResponse().setResponseCode(401).setBody("{\"detail\":\"Invalid token.\"}");
        }
        Map<String, String> query = new HashMap<>();
        for (String name : url.queryParameterNames()) query.put(name, url.queryParameter(name));
        try {
            Object result = entry.route.handle(new Request(account, form(request.getBody().readUtf8()), query));
            if (result instanceof MockResponse) return (MockResponse) result;
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    // ---- helpers ------------------------------------------------------------------------------------

    /** All accounts, in the order they were made. */
    public synchronized List<Map<String, Object>> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** Sends a mail: adds it to the outbox (to, subject and the given fields, such as link or code). */
    public synchronized void mail(String to, String subject, Map<String, String> fields) {
        Map<String, String> mail = new LinkedHashMap<>();
        mail.put("to", to);
        mail.put("subject", subject);
        mail.putAll(fields);
        outbox.add(mail);
    }

    public Map<String, Object> newAccount(String email, String password) throws JSONException {
        Map<String, Object> account = toMap(seed.getJSONObject("account_defaults"));
        account.put("email", email.toLowerCase());
        account.put("password", password);
        account.put("token", token());
        account.put("code", Long.toString(random.nextInt(Integer.MAX_VALUE), 36).toUpperCase());
        account.put("desk", new ArrayList<JSONObject>());
        accounts.put(email.toLowerCase(), account);
        return account;
    }

    /** Moves an account to a new e-mail (its login name). */
    public synchronized void rename(Map<String, Object> account, String email) {
        accounts.remove(account.get("email"));
        account.put("email", email.toLowerCase());
        accounts.put(email.toLowerCase(), account);
    }

    public Map<String, Object> byField(String key, Object value) {
        for (Map<String, Object> account : accounts.values()) {
            if (value.equals(account.get(key))) return account;
        }
        return null;
    }

    public String token() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 20; i++) token.append(String.format("%02x", random.nextInt(256)));
        return token.toString();
    }

    public static JSONObject status(boolean status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        if (body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            try {
                form.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }

    /** An area's seed data, stubs/backend/<name>. */
    public static JSONObject readJson(String name) {
        try {
            return new JSONObject(readResource("/" + name));
        } catch (JSONException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private static String readSeed() {
        return readResource("/seed.json");
    }

    private static String readResource(String name) {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
