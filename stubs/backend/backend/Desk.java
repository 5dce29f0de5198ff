// Backend replacement: the desk chat websocket, notifications list, tracking routes (see Backend).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Desk {

    static final int PAGE = 5;

    private Desk() {
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> desk(Map<String, Object> account) {
        return (List<JSONObject>) account.get("desk");
    }

    private static String date(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** Adds a message to the account's desk (newest last) and returns it. */
    static JSONObject add(Map<String, Object> account, String text, boolean team, String url) throws JSONException {
        List<JSONObject> desk = desk(account);
        long id = desk.isEmpty() ? 1 : desk.get(desk.size() - 1).getLong("id") + 1;
        JSONObject message = new JSONObject().put("id", id).put("text", text).put("seen", !team).put("url", url)
                .put("date", date("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")).put("is_team", team);
        desk.add(message);
        return message;
    }

    @SuppressWarnings("unchecked")
    static void install(Backend backend) throws JSONException {
        JSONObject seed = Backend.readJson("desk.json");
        for (java.util.Iterator<String> emails = seed.keys(); emails.hasNext(); ) {
            String email = emails.next();
            JSONArray messages = seed.getJSONArray(email);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.getJSONObject(i);
                add(backend.account(email), m.getString("text"), m.getBoolean("is_team"), m.optString("url", "null"))
                        .put("seen", m.getBoolean("seen")).put("date", m.getString("date"));
            }
        }
        // n=1: the new (unseen) messages only, n=0: all; newest first, PAGE a page, p = page number
        backend.route("GET", "/notifications/api/1.0/", true, r -> {
            boolean onlyNew = "1".equals(r.query.get("n"));
            int page = r.query.containsKey("p") ? Integer.parseInt(r.query.get("p")) : 1;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : desk(r.account)) if (!onlyNew || !m.getBoolean("seen")) list.add(0, m);
            JSONArray results = new JSONArray();
            for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) results.put(list.get(i));
            Object next = list.size() > page * PAGE
                    ? backend.url() + "/notifications/api/1.0/?n=" + (onlyNew ? 1 : 0) + "&p=" + (page + 1) : JSONObject.NULL;
            return new JSONObject().put("results", results).put("next", next);
        });
        backend.route("GET", "/ws/api/1.0/message/", false, r -> new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private Map<String, Object> account;

            @Override
            public void onMessage(WebSocket socket, String text) {
                synchronized (backend) {
                    try {
                        JSONObject frame = new JSONObject(text);
                        if (account == null) {
                            account = backend.byField("token", frame.optString("token"));
                            if (account == null) socket.close(4001, "Invalid token");
                            return;
                        }
                        String message = frame.optString("message").trim();
                        if (message.isEmpty()) return;
                        add(account, message, false, "null");
                        socket.send(frame(message, false));
                        String answer = "Danke für deine Nachricht! Wir haben „" + message + "“ erhalten und melden uns in Kürze.";
                        add(account, answer, true, "null");
                        socket.send(frame(answer, true));
                    } catch (JSONException e) {
                        socket.close(1003, "JSON expected");
                    }
                }
            }
        }));
        // tracking: one item (1.0) or a batch {"list":[...]} in the form field data (1.1), kept per account
        backend.route("POST", "/consul/api/1.0/", true, r -> {
            if (r.form.get("name") == null || r.form.get("consul_type") == null) return Backend.status(false, "Unvollständiger Eintrag.");
            List<JSONObject> log = log(r.account);
            log.add(new JSONObject().put("name", r.form.get("name")).put("data", r.form.get("data"))
                    .put("consul_type", r.form.get("consul_type")).put("device_time", r.form.get("device_time")));
            return Backend.status(true, String.valueOf(log.size()));
        });
        backend.route("POST", "/consul/api/1.1/", true, r -> {
            JSONArray list;
            try {
                list = new JSONObject(r.form.get("data")).getJSONArray("list");
            } catch (JSONException | NullPointerException e) {
                return Backend.status(false, "Ungültige Daten.");
            }
            List<JSONObject> log = log(r.account);
            for (int i = 0; i < list.length(); i++) log.add(list.getJSONObject(i));
            return Backend.status(true, String.valueOf(log.size()));
        });
    }

    private static String frame(String message, boolean team) throws JSONException {
        return new JSONObject().put("message", message).put("is_team", team).put("date", date("yyyy-MM-dd HH:mm:ss'Z'")).toString();
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> log(Map<String, Object> account) {
        return (List<JSONObject>) account.computeIfAbsent("consul_log", k -> new ArrayList<JSONObject>());
    }
}
