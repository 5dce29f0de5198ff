// Backend replacement: the profile, power-ups, invites, benefits routes (see Backend).
// Seed: profile.json. Each account's record (earnings, active days, rings, shares, payout choice; dates as day offsets
// from today) is kept in the account map under "profile", built on first use; shares that ShareTask posts arrive under
// the account's "shares". The quiz ranking, jokers and the benefits quiz are the game server's (QuizGame).
package backend;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Profile {

    private Profile() {
    }

    static void install(Backend backend) {
        JSONObject seed = Backend.readJson("profile.json");
        try {
            backend.seed.put("profile", seed);
            JSONArray invitees = seed.getJSONArray("invitees");
            for (int i = 0; i < invitees.length(); i++) {
                JSONObject a = invitees.getJSONObject(i);
                Map<String, Object> account = backend.newAccount(a.getString("email"), a.getString("password"));
                account.putAll(Backend.toMap(a));
                account.put("invited", true);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        backend.route("GET", "/powerups/api/1.0/", true, r -> {
            JSONObject p = record(seed, r.account);
            String today = day(0);
            if (!has(p.getJSONArray("activity"), today)) p.getJSONArray("activity").put(today);
            List<JSONObject> shares = shares(p, r.account, seed.getInt("sharing_total"));
            int month = 0;
            for (JSONObject s : shares) if (s.getInt("status") == 1 && s.getString("date").startsWith(today.substring(0, 7))) month++;
            int total = seed.getInt("sharing_total");
            String name = String.valueOf(r.account.get("nickname")).isEmpty() ? String.valueOf(r.account.get("first_name")) : String.valueOf(r.account.get("nickname"));
            return new JSONObject().put("name", name).put("balance", sum(p, true)).put("convert_to_savings", p.getBoolean("convert_to_savings"))
                    .put("earnings", sum(p, false)).put("ranking", QuizGame.of(backend).place(r.account)).put("joker_count", QuizGame.jokers(r.account))
                    .put("sharing_checked", month >= total).put("sharing_count", month).put("sharing_total", total)
                    .put("sharing_month", new SimpleDateFormat("MMMM yyyy", Locale.GERMAN).format(new Date()))
                    .put("activity_checked", has(p.getJSONArray("activity"), today)).put("own360s_count", rings(p).length()).put("status", Boolean.TRUE.equals(r.account.get("identified")));
        });
        // the days of the current month so far, 1 where the account was active
        backend.route("GET", "/powerups/api/1.0/activity/", true, r -> {
            JSONObject p = record(seed, r.account);
            JSONArray out = new JSONArray();
            for (LocalDate d = LocalDate.now().withDayOfMonth(1); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
                out.put(new JSONObject().put("date", d.toString()).put("status", has(p.getJSONArray("activity"), d.toString()) ? 1 : 0));
            }
            return out;
        });
        backend.route("GET", "/powerups/api/1.0/sharing/", true, r -> {
            JSONArray out = new JSONArray();
            for (JSONObject s : shares(record(seed, r.account), r.account, seed.getInt("sharing_total"))) out.put(s);
            return out;
        });
        backend.route("GET", "/powerups/api/1.0/coins/", true, r -> rings(record(seed, r.account)));
        backend.route("GET", "/powerups/api/1.0/coins/history/", true, r -> earnings(record(seed, r.account), true));
        backend.route("GET", "/powerups/api/1.0/coins/history/all/", true, r -> earnings(record(seed, r.account), false));
        backend.route("GET", "/powerups/api/1.0/coin/conversion/status/", true,
                r -> new JSONObject().put("mode", record(seed, r.account).getBoolean("convert_to_savings")));
        backend.route("POST", "/powerups/api/1.0/coin/conversion/", true, r -> {
            String c = r.form.get("c");
            if (!"1".equals(c) && !"0".equals(c)) return Backend.status(false, "Bitte wähle Sparen oder Fonds.");
            record(seed, r.account).put("convert_to_savings", "1".equals(c));
            return Backend.status(true, "Deine Auswahl ist gespeichert.");
        });

        backend.route("GET", "/depots/api/1.0/shares/", true, r -> {
            JSONArray shares = new JSONArray();
            for (Map<String, Object> a : invited(backend, r.account)) {
                String name = (a.get("first_name") + " " + a.get("last_name")).trim();
                shares.put(new JSONObject().put("name", name.isEmpty() ? a.get("email") : name).put("email", a.get("email"))
                        .put("status", Boolean.TRUE.equals(a.get("identified")) ? "Identifiziert" : Boolean.TRUE.equals(a.get("registered")) ? "Registriert" : "Angemeldet"));
            }
            return new JSONObject().put("code", r.account.get("code")).put("shares", shares);
        });

        backend.route("GET", "/notifications/api/1.0/benefits/", true, r -> {
            JSONObject p = record(seed, r.account);
            String month = day(0).substring(0, 7);
            double earned = 0;
            JSONArray earnings = p.getJSONArray("earnings");
            for (int i = 0; i < earnings.length(); i++) {
                if (earnings.getJSONObject(i).getString("date").startsWith(month)) earned += earnings.getJSONObject(i).getDouble("amount");
            }
            int shared = 0;
            for (JSONObject s : shares(p, r.account, 0)) if (s.getString("date").startsWith(month)) shared++;
            JSONArray challenges = new JSONArray(seed.getJSONArray("challenges").toString());
            for (int i = 0; i < challenges.length(); i++) {
                JSONObject c = challenges.getJSONObject(i);
                String counts = (String) c.remove("counts");
                c.put("count", "invites".equals(counts) ? invited(backend, r.account).size() : "shares".equals(counts) ? shared
                        : r.account.get("votes") instanceof Map ? ((Map<?, ?>) r.account.get("votes")).size() : 0);
            }
            return new JSONObject().put("quiz", QuizGame.of(backend).data(r.account)).put("version", seed.getString("version"))
                    .put("active", seed.getBoolean("active")).put("promotions", seed.getJSONArray("promotions")).put("challenges", challenges)
                    .put("activity", new JSONObject().put("date", month + "-01").put("amount", Math.round(earned * 100) / 100.0));
        });
    }

    /** The account's profile record, from the seed (day offsets made dates) or empty. */
    static JSONObject record(JSONObject seed, Map<String, Object> account) throws JSONException {
        JSONObject p = (JSONObject) account.get("profile");
        if (p != null) return p;
        JSONObject s = seed.getJSONObject("accounts").optJSONObject((String) account.get("email"));
        p = s == null ? new JSONObject("{\"convert_to_savings\":false,\"converted_until\":-10000}")
                : new JSONObject(s.toString());
        p.put("converted_until", day(p.getInt("converted_until")));
        for (String key : new String[]{"earnings", "activity", "rings", "shares"}) {
            JSONArray list = p.optJSONArray(key) == null ? new JSONArray() : p.getJSONArray(key);
            for (int i = 0; i < list.length(); i++) {
                if (list.get(i) instanceof JSONObject) list.getJSONObject(i).put("date", day(list.getJSONObject(i).getInt("date")));
                else list.put(i, day(list.getInt(i)));
            }
            p.put(key, list);
        }
        account.put("profile", p);
        return p;
    }

    /** Seeded and recorded shares, oldest first; the first sharing_total of a month count (status 1). */
    private static List<JSONObject> shares(JSONObject p, Map<String, Object> account, int total) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < p.getJSONArray("shares").length(); i++) all.add(p.getJSONArray("shares").getJSONObject(i));
        if (account.get("shares") instanceof List) for (Object s : (List<?>) account.get("shares")) all.add((JSONObject) s);
        all.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : all) {
            String date = s.getString("date").substring(0, 10);
            int before = 0;
            for (JSONObject o : out) if (o.getString("date").startsWith(date.substring(0, 7))) before++;
            out.add(new JSONObject().put("date", date).put("status", before < total ? 1 : 0));
        }
        return out;
    }

    private static JSONArray rings(JSONObject p) throws JSONException {
        JSONArray rings = new JSONArray();
        for (int i = 0; i < p.getJSONArray("rings").length(); i++) {
            JSONObject ring = p.getJSONArray("rings").getJSONObject(i);
            boolean paid = ring.getString("date").compareTo(p.getString("converted_until")) <= 0;
            rings.put(new JSONObject().put("date", ring.getString("date")).put("status", ring.getInt("status")).put("processing_status", paid ? 1 : 0));
        }
        return rings;
    }

    /** The earnings records, oldest first: all of them, or those since the last payout (the current balance). */
    private static JSONArray earnings(JSONObject p, boolean current) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = p.getJSONArray("earnings");
        for (int i = 0; i < all.length(); i++) {
            if (!current || all.getJSONObject(i).getString("date").compareTo(p.getString("converted_until")) > 0) out.put(all.getJSONObject(i));
        }
        return out;
    }

    private static double sum(JSONObject p, boolean current) throws JSONException {
        double sum = 0;
        JSONArray list = earnings(p, current);
        for (int i = 0; i < list.length(); i++) sum += list.getJSONObject(i).getDouble("amount");
        return Math.round(sum * 100) / 100.0;
    }

    private static List<Map<String, Object>> invited(Backend backend, Map<String, Object> account) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : backend.accounts()) if (account.get("email").equals(a.get("invited_by"))) out.add(a);
        return out;
    }

    private static boolean has(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) if (array.getString(i).equals(value)) return true;
        return false;
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }
}
