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
            answer.put("pushes", pushes).put("announcement", status.getJSONObject("announcement"))
                    .put("quiz_start", QuizGame.of(backend).data(r.account).getString("start_date"));
            return answer;
        });
        backend.route("GET", "/notifications/api/1.0/seen/", true, r -> {
            for (JSONObject message : desk(r.account)) message.put("seen", true);
            return Backend.status(true, "");
        });
        backend.route("POST", "/notifications/api/1.0/push/close/", true, r -> {
            JSONArray pushes = seed.getJSONObject("status").getJSONArray("pushes");
            for (int i = 0; i < pushes.length(); i++) {
                if (String.valueOf(pushes.getJSONObject(i).getLong("id")).equals(r.form.get("pid"))) {
                    if (!list(r.account, "pushes_closed").contains(pushes.getJSONObject(i).getLong("id"))) list(r.account, "pushes_closed").add(pushes.getJSONObject(i).getLong("id"));
                    return Backend.status(true, "");
                }
            }
            return Backend.status(false, "Diese Nachricht gibt es nicht.");
        });
        backend.route("POST", "/stickynotes/api/1.1/close/", true, r -> {
            long id = seed.getJSONObject("status").getJSONObject("stickynote").getLong("id");
            boolean known = String.valueOf(id).equals(r.form.get("stickynote"));
            if (known && !list(r.account, "stickynotes_closed").contains(id)) list(r.account, "stickynotes_closed").add(id);
            return Backend.status(known, known ? "" : "Diese Notiz gibt es nicht.");
        });
        backend.route("POST", "/news/api/1.0/like/", true, r -> {
            JSONObject item = number(r.form.get("feed")) ? byId(Long.parseLong(r.form.get("feed"))) : null;
            String like = r.form.get("like");
            if (item == null || !"-1".equals(like) && !"0".equals(like) && !"1".equals(like)) {
                return Backend.status(false, "Dieser Beitrag kann nicht bewertet werden.");
            }
            Map<String, Object> votes = map(r.account, "feed_votes");
            String key = r.form.get("feed");
            int before = (Integer) votes.getOrDefault(key, 0), after = Integer.parseInt(like);
            item.put("likes", item.getInt("likes") - (before == 1 ? 1 : 0) + (after == 1 ? 1 : 0));
            item.put("unlikes", item.getInt("unlikes") - (before == -1 ? 1 : 0) + (after == -1 ? 1 : 0));
            votes.put(key, after);
            return Backend.status(true, item.getInt("likes") + "/" + item.getInt("unlikes"));
        });
        backend.route("POST", "/news/api/1.0/quiz/answer/", true, r -> {
            JSONObject quiz = seed.getJSONObject("quiz").optJSONObject(String.valueOf(r.form.get("quiz")));
            String answer = r.form.get("answer");
            if (quiz == null || answer == null || !answer.matches("[123]")) return Backend.status(false, "Dieses Quiz gibt es nicht.");
            Map<String, Object> answered = map(r.account, "quiz_answered");
            boolean first = !answered.containsKey(r.form.get("quiz"));
            if (first) answered.put(r.form.get("quiz"), Integer.parseInt(answer));
            boolean won = first && quiz.getInt("correct") == Integer.parseInt(answer);
            JSONObject misc = new JSONObject().put("type", won ? quiz.getInt("type") : 0).put("correct", quiz.getInt("correct"))
                    .put("explanation", quiz.getString("explanation"));
            if (won) {
                misc.put("data", quiz.get("data"));
                list(r.account, "feed_wins").add(new JSONObject().put("quiz_id", Long.parseLong(r.form.get("quiz")))
                        .put("type", quiz.getInt("type")).put("data", quiz.get("data")));
            }
            return Backend.status(true, "").put("misc", misc);
        });
        backend.route("POST", "/news/api/1.0/puzzle/solved/", true, r -> {
            JSONObject solution = seed.getJSONObject("puzzles").optJSONObject(String.valueOf(r.form.get("puzzle")));
            if (solution == null) return Backend.status(false, "Dieses Puzzle gibt es nicht.");
            if (!list(r.account, "puzzles_solved").contains(r.form.get("puzzle"))) list(r.account, "puzzles_solved").add(r.form.get("puzzle"));
            return Backend.status(true, "").put("misc", solution);
        });
        backend.route("POST", "/surveys/api/1.0/vote/", true, r -> {
            JSONObject question = null, survey = null;
            for (JSONObject item : backend.feed) {
                JSONObject s = item.optJSONObject("teaser_survey");
                if (s == null || !String.valueOf(s.getLong("id")).equals(r.form.get("survey"))) continue;
                JSONArray questions = s.getJSONArray("questions");
                for (int i = 0; i < questions.length(); i++) {
                    if (String.valueOf(questions.getJSONObject(i).getLong("id")).equals(r.form.get("question"))) {
                        survey = s;
                        question = questions.getJSONObject(i);
                    }
                }
            }
            if (question == null) return Backend.status(false, "Diese Antwort gibt es nicht.");
            if (list(r.account, "surveys_voted").contains(r.form.get("survey"))) return Backend.status(false, "Du hast schon abgestimmt.");
            list(r.account, "surveys_voted").add(r.form.get("survey"));
            question.put("vote_count", question.getInt("vote_count") + 1);
            survey.put("vote_count", survey.getInt("vote_count") + 1);
            return Backend.status(true, "Danke für deine Stimme.");
        });
        backend.route("POST", "/powerups/api/1.0/sharing/confirm/", true, r -> {
            String key = r.form.containsKey("news_id") ? "news_id" : "quiz_id";
            String id = r.form.get(key);
            boolean known = number(id) && ("news_id".equals(key) ? byId(Long.parseLong(id)) != null
                    : Long.parseLong(id) > 0);
            if (!known) return Backend.status(false, "Dieser Beitrag kann nicht geteilt werden.");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            list(r.account, "shares").add(new JSONObject().put("date", day.format(new Date())).put(key, Long.parseLong(id)));
            return Backend.status(true, "Danke fürs Teilen!");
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
    static Map<String, Object> map(Map<String, Object> account, String key) {
        return (Map<String, Object>) account.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> desk(Map<String, Object> account) {
        return (List<JSONObject>) account.getOrDefault("desk", new ArrayList<>());
    }

    private static boolean number(String value) {
        return value != null && value.matches("\\d+");
    }

    static int unseen(Map<String, Object> account) throws JSONException {
        int count = 0;
        for (JSONObject message : desk(account)) {
            if (!message.optBoolean("seen")) count++;
        }
        return count;
    }
}
