// Backend replacement: the home, news feed, notification status and feed-item actions routes (see Backend).
// The feed items live in backend.feed (newest first); per account: "feed_votes" {feed id: 1|-1}, "pushes_closed",
// "stickynotes_closed", "quiz_answered" {quiz id: answer}, "puzzles_solved", "surveys_voted", "shares" (see Profile).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Feeds {

    private static final String ALIASES = "NS€MYXZPQCEF";
    private static final String[] COLORS = {"#1E6FB8", "#4A4A4A", "#77BC1D", "#E2574C", "#2BA37A", "#C0392B", "#8E44AD",
            "#F39C12", "#16A085", "#D35400", "#1E6FB8", "#4A4A4A"};

    private final Backend backend;
    private final JSONObject seed = Backend.readJson("feed.json");
    private final Map<Long, JSONObject> companies = new LinkedHashMap<>();
    private final Set<Long> routed = new HashSet<>();

    private Feeds(Backend backend) {
        this.backend = backend;
    }

    static void install(Backend backend) {
        try {
            new Feeds(backend).routes();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void routes() throws JSONException {
        JSONArray list = Backend.readJson("companies.json").getJSONArray("companies");
        for (int i = 0; i < list.length(); i++) companies.put(list.getJSONObject(i).getLong("id"), list.getJSONObject(i));
        JSONArray items = seed.getJSONArray("feed");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String alias = item.getString("alias");
            item.remove("alias");
            item.put("identifier", new JSONObject().put("alias", alias).put("color", color(alias)));
            item.put("feed_date", date.format(new Date(now - 3_600_000L * (i + 1))));
            for (String key : new String[]{"likes", "unlikes", "comments"}) item.put(key, item.optInt(key));
            item.put("slug", item.getString("name").toLowerCase(Locale.GERMAN).replaceAll("[^a-z0-9]+", "-"));
            item.put("is_commentable", item.optBoolean("is_commentable", true));
            item.put("community", item.optBoolean("community"));
            JSONObject company = companies.get(item.optLong("company_id", -1));
            if (company != null) {
                item.put("company_name", company.getString("name"));
                item.put("company_logo", "/media/logo-" + company.getLong("id") + ".png");
            }
            backend.feed.add(item);
        }
        routeItems();

        backend.route("GET", "/news/api/1.5/", true, r -> {
            routeItems();
            boolean community = "1".equals(r.query.get("c"));
            int page = r.query.containsKey("p") ? Integer.parseInt(r.query.get("p")) : 1;
            int size = seed.getInt("page_size");
            JSONArray results = new JSONArray();
            int count = 0;
            for (JSONObject item : backend.feed) {
                if (item.getBoolean("community") != community) continue;
                if (count >= (page - 1) * size && count < page * size) results.put(out(item));
                count++;
            }
            JSONObject answer = new JSONObject().put("results", results)
                    .put("next", count > page * size ? backend.url() + "/news/api/1.5/?c=" + (community ? 1 : 0) + "&p=" + (page + 1) : JSONObject.NULL);
            if (!community && page == 1) {
                JSONArray top = new JSONArray();
                JSONArray ids = seed.getJSONArray("top_news");
                for (int i = 0; i < ids.length(); i++) if (byId(ids.getLong(i)) != null) top.put(out(byId(ids.getLong(i))));
                answer.put("top_news", top).put("dividends", dividends(r.account.get("fund")));
            }
            int posts = 0;
            for (JSONObject item : backend.feed) if (item.getBoolean("community")) posts++;
            return answer.put("community", posts);
        });
        backend.route("GET", "/news/api/1.5/ids/", true, r -> {
            routeItems();
            JSONArray results = new JSONArray();
            for (String id : r.query.getOrDefault("ids", "").split(",")) {
                JSONObject item = id.matches("\\d+") ? byId(Long.parseLong(id)) : null;
                if (item != null) results.put(out(item));
            }
            return new JSONObject().put("results", results).put("next", JSONObject.NULL);
        });
        backend.route("GET", "/notifications/api/1.0/status/", true, r -> {
            JSONObject status = seed.getJSONObject("status");
            JSONObject answer = new JSONObject().put("status", unseen(r.account) > 0);
            JSONObject note = status.getJSONObject("stickynote");
            answer.put("stickynote", list(r.account, "stickynotes_closed").contains(note.getLong("id")) ? JSONObject.NULL : note);
            JSONArray pushes = new JSONArray();
            JSONArray seeded = status.getJSONArray("pushes");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject push = new JSONObject(seeded.getJSONObject(i).toString());
                if (list(r.account, "pushes_closed").contains(push.getLong("id"))) continue;
                pushes.put(media(push, "image"));
            }
            answer.put("pushes", pushes).put("announcement", status.getJSONObject("announcement"));
            return answer;
        });
    }

    /** Routes GET /news/api/1.5/ID/ for every item in the store (Community adds items after install). */
    private void routeItems() throws JSONException {
        for (JSONObject item : backend.feed) {
            long id = item.getLong("id");
            if (!routed.add(id)) continue;
            backend.route("GET", "/news/api/1.5/" + id + "/", true, r -> out(byId(id)));
        }
    }

    JSONObject byId(long id) throws JSONException {
        for (JSONObject item : backend.feed) if (item.getLong("id") == id) return item;
        return null;
    }

    private JSONArray dividends(Object fund) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONArray seeded = seed.getJSONArray("dividends");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject dividend = new JSONObject(seeded.getJSONObject(i).toString());
            if (!fund.equals(dividend.getInt("fund"))) continue;
            JSONObject company = companies.get(dividend.getLong("company"));
            answer.put(dividend.put("company", new JSONObject().put("id", company.getLong("id"))
                    .put("name", company.getString("name")).put("logo", backend.url() + "/media/logo-" + company.getLong("id") + ".png")));
        }
        return answer;
    }

    /** A served copy of a stored item: media paths made absolute on this server. */
    JSONObject out(JSONObject item) throws JSONException {
        JSONObject copy = new JSONObject(item.toString());
        media(copy, "teaser_image");
        media(copy, "company_logo");
        if (copy.has("puzzle") && !copy.isNull("puzzle")) media(copy.getJSONObject("puzzle"), "image");
        return copy;
    }

    private JSONObject media(JSONObject object, String key) throws JSONException {
        if (object.has(key) && !object.isNull(key) && object.getString(key).startsWith("/")) object.put(key, backend.url() + object.getString(key));
        return object;
    }

    private static String color(String alias) {
        return COLORS[Math.max(0, ALIASES.indexOf(alias))];
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> account, String key) {
        return (List<Object>) account.computeIfAbsent(key, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    static int unseen(Map<String, Object> account) throws JSONException {
        int count = 0;
        for (JSONObject message : (List<JSONObject>) account.getOrDefault("desk", new ArrayList<>())) {
            if (!message.optBoolean("seen")) count++;
        }
        return count;
    }
}
