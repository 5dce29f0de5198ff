// Backend replacement: the companies, industries, voting, funds composition routes (see Backend).
// Seed: companies.json (sectors, companies, anonymous earlier ballots, dividends). A vote is kept per account
// under "votes" (sector id -> company id -> 0 up / 1 down); results tally the seeded ballots and all accounts.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Companies {

    private Companies() {
    }

    static void install(Backend backend) {
        JSONObject seed = Backend.readJson("companies.json");
        JSONArray sectors = seed.optJSONArray("sectors"), companies = seed.optJSONArray("companies");

        backend.route("GET", "/companies/api/1.0/sectors/", true, r -> {
            JSONArray out = new JSONArray();
            for (int i = 0; i < sectors.length(); i++) {
                JSONObject s = sectors.getJSONObject(i);
                out.put(new JSONObject().put("id", s.getLong("id")).put("name", s.getString("name"))
                        .put("description", s.getString("description")).put("logo", backend.url() + "/companies/media/sectors/" + s.getLong("id") + ".png")
                        .put("state", s.getInt("state")).put("exclusion_count", s.getInt("exclusion_count")));
            }
            return out;
        });

        backend.route("GET", "/companies/api/1.0/logos/", true, r -> {
            String s = r.query.get("s"), f = r.query.get("f");
            Map<Long, Integer> mine = votes(r.account).getOrDefault(s == null ? -1L : Long.parseLong(s), new HashMap<>());
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < companies.length(); i++) {
                JSONObject c = companies.getJSONObject(i);
                if (s != null && c.getLong("sector") != Long.parseLong(s)) continue;
                if (f != null && !has(c.getJSONArray("funds"), Long.parseLong(f))) continue;
                JSONObject logo = new JSONObject().put("id", c.getLong("id")).put("name", c.getString("name"))
                        .put("logo", backend.url() + "/companies/media/logos/" + c.getLong("id") + ".png");
                if (mine.containsKey(c.getLong("id"))) logo.put("vote", mine.get(c.getLong("id")));
                list.add(logo);
            }
            // voted=1: the voting result, best score first, so the excluded ones (the sector's exclusion_count) come last
            if ("1".equals(r.query.get("v")) && s != null) {
                Map<Long, Integer> score = tally(backend, seed, Long.parseLong(s));
                list.sort(Comparator.comparingInt((JSONObject o) -> -score.getOrDefault(o.optLong("id"), 0)));
            }
            return new JSONArray(list);
        });

        backend.route("POST", "/companies/api/1.0/vote/", true, r -> {
            JSONObject sector = null;
            for (int i = 0; i < sectors.length(); i++) {
                if (String.valueOf(sectors.getJSONObject(i).getLong("id")).equals(r.form.get("s"))) sector = sectors.getJSONObject(i);
            }
            if (sector == null) return Backend.status(false, "Diese Branche gibt es nicht.");
            if (sector.getInt("state") != 1) return Backend.status(false, "Die Abstimmung in dieser Branche ist beendet.");
            Map<Long, Integer> ballot = new LinkedHashMap<>();
            for (int side = 0; side < 2; side++) {
                String ids = r.form.getOrDefault(side == 0 ? "u" : "d", "");
                for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
                    JSONObject c = company(companies, Long.parseLong(id.trim()));
                    if (c == null || c.getLong("sector") != sector.getLong("id") || ballot.put(c.getLong("id"), side) != null) {
                        return Backend.status(false, "Ungültige Stimme.");
                    }
                }
            }
            if (ballot.size() < 2) return Backend.status(false, "Bitte stimme über mindestens zwei Unternehmen ab.");
            votes(r.account).put(sector.getLong("id"), ballot);
            return Backend.status(true, "Danke für deine Stimme.");
        });

        // t: 0 industries, 1 countries, 2 currencies: each one's share of the fund's weights, in percent
        backend.route("GET", "/funds/api/1.0/composition/", true, r -> {
            long fund = Long.parseLong(r.query.getOrDefault("f", "0"));
            String key = new String[]{"sector", "country", "currency"}[Integer.parseInt(r.query.getOrDefault("t", "0"))];
            Map<String, Double> sums = new LinkedHashMap<>();
            double total = 0;
            for (int i = 0; i < companies.length(); i++) {
                JSONObject c = companies.getJSONObject(i);
                if (!has(c.getJSONArray("funds"), fund)) continue;
                String name = key.equals("sector") ? sectorName(sectors, c.getLong("sector")) : c.getString(key);
                sums.merge(name, c.getDouble("weight"), Double::sum);
                total += c.getDouble("weight");
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, Double> e : sums.entrySet()) {
                out.put(new JSONObject().put("name", e.getKey()).put("value", Math.round(e.getValue() * 10000 / total) / 100.0));
            }
            return out;
        });

        backend.route("GET", "/funds/api/1.0/composition/dividends/", true, r -> {
            long fund = Long.parseLong(r.query.getOrDefault("f", "0"));
            JSONArray dividends = seed.getJSONArray("dividends"), out = new JSONArray();
            for (int i = 0; i < dividends.length(); i++) {
                JSONObject d = dividends.getJSONObject(i);
                JSONObject c = company(companies, d.getLong("company"));
                if (has(c.getJSONArray("funds"), fund)) {
                    out.put(new JSONObject().put("name", c.getString("name")).put("date", d.getString("date")).put("value", d.getDouble("amount")));
                }
            }
            return out;
        });
    }

    @SuppressWarnings("unchecked")
    static Map<Long, Map<Long, Integer>> votes(Map<String, Object> account) {
        return (Map<Long, Map<Long, Integer>>) account.computeIfAbsent("votes", k -> new HashMap<Long, Map<Long, Integer>>());
    }

    /** Ups minus downs of each company of the sector, over the seeded ballots and every account's vote. */
    static Map<Long, Integer> tally(Backend backend, JSONObject seed, long sector) throws JSONException {
        Map<Long, Integer> score = new HashMap<>();
        JSONArray ballots = seed.getJSONArray("ballots");
        for (int i = 0; i < ballots.length(); i++) {
            JSONObject b = ballots.getJSONObject(i);
            if (b.getLong("sector") != sector) continue;
            for (int j = 0; j < b.getJSONArray("up").length(); j++) score.merge(b.getJSONArray("up").getLong(j), 1, Integer::sum);
            for (int j = 0; j < b.getJSONArray("down").length(); j++) score.merge(b.getJSONArray("down").getLong(j), -1, Integer::sum);
        }
        for (Map<String, Object> account : backend.accounts()) {
            Map<Long, Integer> ballot = account.containsKey("votes") ? votes(account).get(sector) : null;
            if (ballot != null) ballot.forEach((id, side) -> score.merge(id, side == 0 ? 1 : -1, Integer::sum));
        }
        return score;
    }

    private static boolean has(JSONArray array, long value) throws JSONException {
        for (int i = 0; i < array.length(); i++) if (array.getLong(i) == value) return true;
        return false;
    }

    private static JSONObject company(JSONArray companies, long id) throws JSONException {
        for (int i = 0; i < companies.length(); i++) if (companies.getJSONObject(i).getLong("id") == id) return companies.getJSONObject(i);
        return null;
    }

    private static String sectorName(JSONArray sectors, long id) throws JSONException {
        for (int i = 0; i < sectors.length(); i++) if (sectors.getJSONObject(i).getLong("id") == id) return sectors.getJSONObject(i).getString("name");
        return "";
    }
}
