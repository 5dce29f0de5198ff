// Backend replacement: the community posts, comments, contents, brands routes (see Backend).
// Posts go into backend.feed (newest first); comments, content votes and uploaded photos are kept here.
package backend;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Community {

    /** The stored comments by id: feed, sector, author (email or null), nickname, team, comment, date, reply_to, votes (email to 1|-1), flags. */
    public static final Map<Long, JSONObject> comments = new LinkedHashMap<>();
    /** Content votes: content id to (email to 1..5). */
    public static final Map<Long, Map<String, Integer>> contentVotes = new HashMap<>();

    private final Backend backend;
    private final JSONObject seed = Backend.readJson("community.json");
    private final JSONObject companies = Backend.readJson("companies.json");
    private long nextComment = 1;

    private Community(Backend backend) {
        this.backend = backend;
    }

    static void install(Backend backend) {
        comments.clear();
        contentVotes.clear();
        try {
            new Community(backend).routes();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String date(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static List<String> names(JSONObject object) {
        List<String> names = new ArrayList<>();
        for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) names.add(keys.next());
        return names;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long id(Map<String, String> params, String key) {
        try {
            return Long.parseLong(params.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JSONObject feed(long id) {
        for (JSONObject item : backend.feed) if (item.optLong("id") == id) return item;
        return null;
    }

    private void routes() throws JSONException {
        backend.route("POST", "/news/api/1.0/community/create/", true, r -> create(r.account, r.form));
        JSONArray posts = seed.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) backend.feed.add(0, posts.getJSONObject(i));
        JSONObject pages = seed.getJSONObject("pages");
        for (String path : names(pages)) {
            JSONObject page = pages.getJSONObject(path);
            backend.route("GET", path, false, r -> new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><head><title>" + page.optString("title") + "</title>"
                            + (page.has("title") ? "<meta property=\"og:title\" content=\"" + page.getString("title") + "\">"
                            + "<meta name=\"description\" content=\"" + page.getString("description") + "\">"
                            + "<meta property=\"og:image\" content=\"" + backend.url() + page.getString("image") + "\">" : "")
                            + "</head><body><p>" + page.optString("description") + "</p></body></html>"));
        }

        JSONArray seeded = seed.getJSONArray("comments");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject c = seeded.getJSONObject(i);
            Map<String, Object> author = c.has("email") ? backend.account(c.getString("email")) : null;
            add(c.optLong("feed"), c.optLong("sector"), author, c.optString("nickname"), c.optBoolean("team"), 0, c.getString("comment"), c.getString("date"));
        }
        backend.route("GET", "/forum/api/1.0/comments/", true, r -> {
            long fid = id(r.query, "fid"), sid = id(r.query, "sid");
            JSONArray list = new JSONArray();
            for (JSONObject c : comments.values()) {
                if (c.getLong("reply_to") == 0 && (fid > 0 ? c.getLong("feed") == fid : c.getLong("sector") == sid)) {
                    list.put(tree(c, r.account));
                }
            }
            return list;
        });
        backend.route("POST", "/forum/api/1.0/comment/send/", true, r -> {
            long fid = id(r.form, "fid"), sid = id(r.form, "sid"), cid = id(r.form, "cid");
            JSONObject parent = comments.get(cid);
            if (blank(r.form.get("comment"))) return Backend.status(false, "Bitte gib einen Kommentar ein.");
            if (blank((String) r.account.get("nickname"))) return Backend.status(false, "Bitte wähle zuerst einen Nicknamen.");
            if (fid > 0 ? feed(fid) == null : !hasSector(sid)) return Backend.status(false, "Diesen Beitrag gibt es nicht.");
            if (cid > 0 && (parent == null || parent.getLong("feed") != fid || parent.getLong("sector") != (fid > 0 ? 0 : sid))) {
                return Backend.status(false, "Diesen Kommentar gibt es nicht.");
            }
            long id = add(fid, fid > 0 ? 0 : sid, r.account, null, false, Math.max(cid, 0), r.form.get("comment"),
                    date("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Date()));
            if (fid > 0) feed(fid).put("comments", feed(fid).getInt("comments") + 1);
            return new JSONObject().put("status", true).put("message", "").put("id", id);
        });
        backend.route("POST", "/forum/api/1.0/comment/like/", true, r -> {
            JSONObject c = comments.get(id(r.form, "cid"));
            String like = r.form.get("like");
            if (c == null || !("1".equals(like) || "-1".equals(like) || "0".equals(like))) return Backend.status(false, "Ungültige Bewertung.");
            JSONObject votes = c.getJSONObject("votes");
            if ("0".equals(like)) votes.remove((String) r.account.get("email"));
            else votes.put((String) r.account.get("email"), Integer.parseInt(like));
            return Backend.status(true, "");
        });
        backend.route("POST", "/forum/api/1.0/comment/flag/", true, r -> {
            JSONObject c = comments.get(id(r.form, "cid"));
            if (c == null) return Backend.status(false, "Diesen Kommentar gibt es nicht.");
            c.getJSONObject("flags").put((String) r.account.get("email"), true);
            return Backend.status(true, "Danke, wir sehen uns den Kommentar an.");
        });
        backend.route("POST", "/forum/api/1.0/comment/update/", true, r -> {
            JSONObject c = comments.get(id(r.form, "cid"));
            if (c == null || !r.account.get("email").equals(c.optString("email"))) return Backend.status(false, "Du kannst nur deine eigenen Kommentare bearbeiten.");
            if (blank(r.form.get("comment"))) return Backend.status(false, "Bitte gib einen Kommentar ein.");
            c.put("comment", r.form.get("comment"));
            return Backend.status(true, "");
        });

        companyRoutes();
        brandRoutes();
    }

    private long add(long feed, long sector, Map<String, Object> author, String nickname, boolean team, long replyTo, String text, String date) throws JSONException {
        long id = nextComment++;
        comments.put(id, new JSONObject().put("id", id).put("feed", feed).put("sector", sector)
                .put("email", author == null ? null : author.get("email"))
                .put("nickname", author == null ? nickname : author.get("nickname")).put("is_team", team)
                .put("comment", text).put("date", date).put("reply_to", replyTo)
                .put("votes", new JSONObject()).put("flags", new JSONObject()));
        backend.route("GET", "/forum/api/1.0/comment/" + id + "/feed/", true, r -> {
            JSONObject item = feed(comments.get(id).getLong("feed"));
            return item != null ? item : new MockResponse().setResponseCode(404);
        });
        return id;
    }

    /** A comment as the client reads it, for the caller, with its replies (oldest first) nested. */
    private JSONObject tree(JSONObject c, Map<String, Object> caller) throws JSONException {
        int likes = 0, unlikes = 0;
        JSONObject votes = c.getJSONObject("votes");
        for (String email : names(votes)) {
            if (votes.getInt(email) > 0) likes++;
            else unlikes++;
        }
        JSONArray replies = new JSONArray();
        for (JSONObject reply : comments.values()) if (reply.getLong("reply_to") == c.getLong("id")) replies.put(tree(reply, caller));
        return new JSONObject().put("id", c.getLong("id")).put("feed", c.getLong("feed")).put("nickname", c.getString("nickname"))
                .put("date", c.getString("date")).put("is_team", c.getBoolean("is_team")).put("comment", c.getString("comment"))
                .put("reply_to", c.getLong("reply_to")).put("owned", caller.get("email").equals(c.optString("email")))
                .put("likes", likes).put("unlikes", unlikes).put("replies", replies);
    }

    private Object create(Map<String, Object> account, Map<String, String> form) throws JSONException {
        String type = String.valueOf(form.get("type"));
        String title = form.get("title"), text = form.get("text");
        boolean customer = Boolean.TRUE.equals(account.get("registered")) && Boolean.TRUE.equals(account.get("identified"));
        if (!type.equals("2") && !customer) return Backend.status(false, "Links, Fotos und Umfragen können nur Kunden posten.");
        long id = 1;
        for (JSONObject item : backend.feed) id = Math.max(id, item.optLong("id") + 1);
        JSONObject item = new JSONObject().put("id", id).put("name", account.get("nickname")).put("likes", 0).put("unlikes", 0)
                .put("comments", 0).put("slug", "community-" + id).put("is_commentable", true).put("community", true)
                .put("feed_date", date("yyyy-MM-dd'T'HH:mm:ss'Z'", new Date()));
        String alias;
        switch (type) {
            case "2":
                if (blank(title) || blank(text)) return Backend.status(false, "Bitte gib einen Titel und einen Text ein.");
                alias = "M";
                item.put("content_set", new JSONArray().put(new JSONObject().put("id", id * 100).put("content_class_name", "ContentDescription")
                        .put("position", 0).put("data", text)));
                break;
            case "3":
                JSONArray questions = new JSONArray();
                for (int i = 1; i <= 3; i++) {
                    if (blank(form.get("option" + i))) return Backend.status(false, "Bitte gib drei Antworten ein.");
                    questions.put(new JSONObject().put("id", id * 10 + i).put("question", form.get("option" + i)).put("vote_count", 0));
                }
                if (blank(title) || blank(text)) return Backend.status(false, "Bitte gib einen Titel und eine Frage ein.");
                alias = "Y";
                item.put("teaser_survey", new JSONObject().put("id", id).put("vote_count", 0).put("questions", questions));
                break;
            case "0":
                String link = form.get("link");
                if (link == null || !link.matches("https?://[^/\\s]+\\.?[^\\s]*")) return Backend.status(false, "Bitte gib einen gültigen Link ein.");
                alias = "E";
                item.put("external_url", link).put("ctitle", form.get("ctitle"));
                if (blank(title)) title = link;
                if (!blank(form.get("photo_url"))) item.put("teaser_image", form.get("photo_url"));
                break;
            case "1":
                byte[] photo;
                try {
                    photo = Base64.getMimeDecoder().decode(String.valueOf(form.get("photo")));
                    if (ImageIO.read(new ByteArrayInputStream(photo)) == null) photo = null;
                } catch (Exception e) {
                    photo = null;
                }
                if (photo == null) return Backend.status(false, "Das Foto konnte nicht gelesen werden.");
                if (blank(text)) return Backend.status(false, "Bitte gib einen Titel ein.");
                alias = "C";
                title = text;
                text = "";
                String path = "/media/community/" + id + ".jpg";
                final byte[] bytes = photo;
                backend.route("GET", path, false, r -> new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(bytes)));
                item.put("teaser_image", backend.url() + path);
                break;
            default:
                return Backend.status(false, "Unbekannte Art von Beitrag.");
        }
        item.put("teaser_title", title).put("teaser_description", text == null ? "" : text)
                .put("identifier", new JSONObject().put("alias", alias).put("color", "#1E6FB8"));
        backend.feed.add(0, item);
        return new JSONObject().put("status", true).put("message", "").put("id", id);
    }

    private boolean hasSector(long id) throws JSONException {
        return sector(id) != null;
    }

    private JSONObject sector(long id) throws JSONException {
        JSONArray sectors = companies.getJSONArray("sectors");
        for (int i = 0; i < sectors.length(); i++) if (sectors.getJSONObject(i).getLong("id") == id) return sectors.getJSONObject(i);
        return null;
    }

    private JSONObject company(long id) throws JSONException {
        JSONArray list = companies.getJSONArray("companies");
        for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).getLong("id") == id) return list.getJSONObject(i);
        return null;
    }

    /** The content blocks for the caller: a vote block carries the caller's own vote. */
    private JSONArray contents(JSONObject page, Map<String, Object> caller) throws JSONException {
        JSONArray blocks = new JSONArray(page.optJSONArray("content") == null ? "[]" : page.getJSONArray("content").toString());
        for (int i = 0; i < blocks.length(); i++) {
            JSONObject block = blocks.getJSONObject(i).put("position", i);
            if (block.getString("content_class_name").equals("ContentVoting")) {
                Integer vote = contentVotes.getOrDefault(block.getLong("id"), new HashMap<>()).get((String) caller.get("email"));
                block.put("data", String.valueOf(vote == null ? 0 : vote));
            }
        }
        return blocks;
    }

    private JSONArray relatedNews(long sector, long company) throws JSONException {
        JSONArray ids = new JSONArray();
        for (JSONObject item : backend.feed) {
            JSONObject c = company(item.optLong("company_id", -1));
            if (c != null && (c.getLong("id") == company || c.getLong("sector") == sector)) ids.put(item.getLong("id"));
        }
        return ids;
    }

    private String media(String kind, long id) {
        return backend.url() + "/media/" + kind + "/" + id + ".png";
    }

    private void companyRoutes() throws JSONException {
        JSONArray list = companies.getJSONArray("companies");
        for (int i = 0; i < list.length(); i++) {
            long id = list.getJSONObject(i).getLong("id");
            backend.route("GET", "/companies/api/1.0/company/" + id + "/", true, r -> {
                JSONObject c = company(id), page = seed.getJSONObject("companies").optJSONObject(String.valueOf(id));
                if (page == null) page = new JSONObject();
                JSONArray brands = new JSONArray();
                for (JSONObject brand : brands(b -> b.getLong("company") == id)) brands.put(new JSONObject().put("brand_image", brand.get("brand_image")));
                return new JSONObject().put("id", id).put("name", c.getString("name")).put("url_logo", media("logo", id))
                        .put("url_teaser", media("teaser", id)).put("title", page.optString("title", c.getString("name")))
                        .put("description", page.optString("description", sector(c.getLong("sector")).getString("name")))
                        .put("brands", brands).put("related_news", relatedNews(-1, id)).put("content_set", contents(page, r.account));
            });
        }
        JSONArray sectors = companies.getJSONArray("sectors");
        for (int i = 0; i < sectors.length(); i++) {
            long id = sectors.getJSONObject(i).getLong("id");
            backend.route("GET", "/companies/api/1.0/sector/" + id + "/", true, r -> {
                JSONObject s = sector(id), page = seed.getJSONObject("sectors").getJSONObject(String.valueOf(id));
                return new JSONObject().put("id", id).put("name", s.getString("name")).put("title", page.getString("title"))
                        .put("logo", media("sector", id)).put("background", media("background", id))
                        .put("description", page.getString("description")).put("state", s.getInt("state"))
                        .put("related_news", relatedNews(id, -1)).put("content_set", contents(page, r.account));
            });
        }
        backend.route("POST", "/contents/api/1.0/vote/", true, r -> {
            long content = id(r.form, "voting");
            int vote = (int) id(r.form, "vote");
            if (!isVoting(content)) return Backend.status(false, "Diesen Inhalt gibt es nicht.");
            if (vote < 1 || vote > 5) return Backend.status(false, "Bitte vergib 1 bis 5 Sterne.");
            contentVotes.computeIfAbsent(content, k -> new HashMap<>()).put((String) r.account.get("email"), vote);
            return Backend.status(true, "");
        });
    }

    private boolean isVoting(long content) throws JSONException {
        for (String group : new String[]{"companies", "sectors"}) {
            JSONObject pages = seed.getJSONObject(group);
            for (String key : names(pages)) {
                JSONArray blocks = pages.getJSONObject(key).optJSONArray("content");
                for (int i = 0; blocks != null && i < blocks.length(); i++) {
                    JSONObject b = blocks.getJSONObject(i);
                    if (b.getLong("id") == content && b.getString("content_class_name").equals("ContentVoting")) return true;
                }
            }
        }
        return false;
    }

    interface Filter {
        boolean test(JSONObject brand) throws JSONException;
    }

    /** The seeded brands that pass the filter, as the client reads a Brand. */
    private List<JSONObject> brands(Filter filter) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray list = seed.getJSONArray("brands");
        JSONArray categories = seed.getJSONArray("categories");
        for (int i = 0; i < list.length(); i++) {
            JSONObject b = list.getJSONObject(i);
            if (!filter.test(b)) continue;
            String category = "";
            for (int j = 0; j < categories.length(); j++) {
                if (categories.getJSONObject(j).getLong("id") == b.getLong("category")) category = categories.getJSONObject(j).getString("name");
            }
            JSONObject c = company(b.getLong("company"));
            result.add(new JSONObject().put("id", b.getLong("id")).put("name", b.getString("name")).put("brand_image", media("brand", b.getLong("id")))
                    .put("sector", category).put("company", new JSONObject().put("id", c.getLong("id")).put("name", c.getString("name"))
                            .put("logo", media("logo", c.getLong("id")))).put("category", b.getLong("category")).put("company_id", c.getLong("id")));
        }
        return result;
    }

    private void brandRoutes() throws JSONException {
        JSONArray seeded = seed.getJSONArray("brands");
        for (int i = 0; i < seeded.length(); i++) {
            long id = seeded.getJSONObject(i).getLong("id");
            backend.route("GET", "/brands/api/1.0/brand/" + id + "/", true, r -> brands(b -> b.getLong("id") == id).get(0));
        }
        JSONArray categories = seed.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            long id = categories.getJSONObject(i).getLong("id");
            backend.route("GET", "/brands/api/1.0/category/" + id + "/", true, r -> new JSONArray(brands(b -> b.getLong("category") == id)));
        }
        JSONArray list = companies.getJSONArray("companies");
        for (int i = 0; i < list.length(); i++) {
            long id = list.getJSONObject(i).getLong("id");
            backend.route("GET", "/brands/api/1.0/company/" + id + "/", true, r -> new JSONArray(brands(b -> b.getLong("company") == id)));
        }
        backend.route("GET", "/brands/api/1.0/search/", true, r -> search(r.query.get("q"), false));
        backend.route("GET", "/news/api/1.0/search/", true, r -> search(r.query.get("q"), true));
    }

    /** Companies, brands (and feeds) whose name holds the query, case-insensitive; a blank query finds nothing. */
    private JSONObject search(String q, boolean withFeeds) throws JSONException {
        String query = q == null ? "" : q.trim().toLowerCase(Locale.GERMAN);
        JSONArray found = new JSONArray(), brands = new JSONArray(), feeds = new JSONArray();
        JSONArray list = companies.getJSONArray("companies");
        for (int i = 0; i < list.length() && !query.isEmpty(); i++) {
            JSONObject c = list.getJSONObject(i);
            if (c.getString("name").toLowerCase(Locale.GERMAN).contains(query)) found.put(new JSONObject().put("id", c.getLong("id")).put("value", c.getString("name")));
        }
        for (JSONObject b : brands(b -> !query.isEmpty() && b.getString("name").toLowerCase(Locale.GERMAN).contains(query))) {
            brands.put(new JSONObject().put("id", b.getLong("id")).put("value", b.getString("name")));
        }
        for (JSONObject item : backend.feed) {
            if (!query.isEmpty() && item.optString("teaser_title").toLowerCase(Locale.GERMAN).contains(query)) {
                feeds.put(new JSONObject().put("id", item.getLong("id")).put("value", item.getString("teaser_title")));
            }
        }
        JSONObject result = new JSONObject().put("companies", found).put("brands", brands);
        return withFeeds ? result.put("feeds", feeds) : result;
    }
}
