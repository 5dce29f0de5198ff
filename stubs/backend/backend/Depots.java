// Backend replacement: the depots, depot actions, SMS TAN, sharing, coupons, prices routes (see Backend).
// Seed: depots.json (accounts with depots, depots with a savings plan expanded into monthly bookings, coupons,
// each fund's prices and dividends). Each depot action makes a pending action whose random TAN is "sent" to the
// account's phone: it is added to the account's "sms" list ({to, tan, text}); POST /userprofile/api/1.0/tan/ with
// the right TAN applies it.
package backend;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Depots {

    private static final String[] ACTIONS = {"change_name", "share", "unshare", "change_monthly", "one_time", "pause",
            "unpause", "sell", "delete", "add_depot", "reinvest_dividend", "coupon", "booking_date"};
    private static final int PAGE = 10;

    static final class Txn {
        final String type;
        final double amount;
        final double price;
        final String date;
        boolean executed;

        Txn(String type, double amount, double price, String date, boolean executed) {
            this.type = type;
            this.amount = amount;
            this.price = price;
            this.date = date;
            this.executed = executed;
        }

        /** Fund shares this booking adds (buys) or removes (payouts); paid-out dividends move none. */
        double shares() {
            return !executed || type.equals("Dividendenausschüttung") ? 0 : amount / price;
        }
    }

    static final class Depot {
        long id;
        String owner;
        String name;
        int fund;
        double amount;
        String since;
        boolean paused;
        boolean deleted;
        boolean processing;
        boolean reinvest;
        int booking;
        int pauseMonths;
        final List<String> sharedWith = new ArrayList<>();
        final List<Txn> txns = new ArrayList<>();
    }

    private static final class Pending {
        final Map<String, Object> account;
        final String type;
        final Map<String, String> form;
        final String tan;

        Pending(Map<String, Object> account, String type, Map<String, String> form, String tan) {
            this.account = account;
            this.type = type;
            this.form = form;
            this.tan = tan;
        }
    }

    private final Backend backend;
    private final JSONObject seed = Backend.readJson("depots.json");
    private final List<Depot> depots = new ArrayList<>();
    private final Map<Integer, TreeMap<String, Double>> prices = new HashMap<>();
    private final Map<Integer, JSONArray> dividends = new HashMap<>();
    private final Map<Long, Pending> pending = new HashMap<>();
    private final Set<String> usedCoupons = new HashSet<>();
    private long nextId = 1000;
    private long nextTan = 1;

    private Depots(Backend backend) {
        this.backend = backend;
    }

    static void install(Backend backend) {
        try {
            new Depots(backend).load().routes();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Depots load() throws JSONException {
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            backend.newAccount(a.getString("email"), a.getString("password")).putAll(Backend.toMap(a));
        }
        JSONObject funds = seed.getJSONObject("prices");
        for (int fund = 1; fund <= 2; fund++) {
            JSONObject f = funds.getJSONObject(String.valueOf(fund));
            TreeMap<String, Double> series = new TreeMap<>();
            LocalDate month = LocalDate.parse(f.getString("from") + "-15");
            JSONArray monthly = f.getJSONArray("monthly");
            for (int i = 0; i < monthly.length(); i++) series.put(month.plusMonths(i).toString(), monthly.getDouble(i));
            JSONArray recent = f.getJSONArray("recent");
            for (int i = 0; i < recent.length(); i++) series.put(recent.getJSONArray(i).getString(0), recent.getJSONArray(i).getDouble(1));
            prices.put(fund, series);
            dividends.put(fund, f.getJSONArray("dividends"));
        }
        JSONArray seeded = seed.getJSONArray("depots");
        for (int i = 0; i < seeded.length(); i++) depots.add(expand(seeded.getJSONObject(i)));
        return this;
    }

    /** A seeded depot: its plan booked monthly from "since" to the last month's price, dividends and extras in date order. */
    private Depot expand(JSONObject s) throws JSONException {
        Depot d = new Depot();
        d.id = s.getLong("id");
        d.owner = s.getString("owner");
        d.name = s.getString("name");
        d.fund = s.getInt("fund");
        d.amount = s.getDouble("amount");
        d.since = s.getString("since");
        d.reinvest = s.getBoolean("reinvest");
        d.booking = s.getInt("booking_option");
        for (int i = 0; i < s.getJSONArray("shared_with").length(); i++) d.sharedWith.add(s.getJSONArray("shared_with").getString(i));
        TreeMap<String, Object[]> bookings = new TreeMap<>();
        String lastMonth = prices.get(d.fund).floorKey(prices.get(d.fund).lastKey().substring(0, 7) + "-15");
        for (LocalDate m = LocalDate.parse(d.since); m.toString().compareTo(lastMonth) <= 0; m = m.plusMonths(1)) {
            bookings.put(m + "a", new Object[]{"Sparplan", d.amount});
        }
        JSONArray extra = s.getJSONArray("extra");
        for (int i = 0; i < extra.length(); i++) {
            JSONArray e = extra.getJSONArray(i);
            bookings.put(e.getString(2) + "b" + i, new Object[]{e.getString(0), e.getDouble(1)});
        }
        JSONArray paid = dividends.get(d.fund);
        for (int i = 0; i < paid.length(); i++) {
            if (paid.getJSONArray(i).getString(0).compareTo(d.since) > 0) bookings.put(paid.getJSONArray(i).getString(0) + "c", new Object[]{null, paid.getJSONArray(i).getDouble(1)});
        }
        for (Map.Entry<String, Object[]> b : bookings.entrySet()) {
            String date = b.getKey().substring(0, 10);
            double price = priceAt(d.fund, date);
            if (b.getValue()[0] == null) {
                double amount = round(shares(d) * (Double) b.getValue()[1]);
                d.txns.add(new Txn(d.reinvest ? "Dividende" : "Dividendenausschüttung", amount, price, date, true));
            } else {
                d.txns.add(new Txn((String) b.getValue()[0], (Double) b.getValue()[1], price, date, true));
            }
        }
        return d;
    }

    // ---- computed values ------------------------------------------------------------------------------

    private double priceAt(int fund, String date) {
        Map.Entry<String, Double> e = prices.get(fund).floorEntry(date);
        return e != null ? e.getValue() : prices.get(fund).firstEntry().getValue();
    }

    private double price(int fund) {
        return prices.get(fund).lastEntry().getValue();
    }

    private String priceDate(int fund) {
        return prices.get(fund).lastKey();
    }

    private static double shares(Depot d) {
        double shares = 0;
        for (Txn t : d.txns) shares += t.shares();
        return shares;
    }

    private static double sum(Depot d, String... types) {
        double sum = 0;
        for (Txn t : d.txns) {
            for (String type : types) if (t.executed && t.type.equals(type)) sum += t.amount;
        }
        return sum;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The current stand: value from shares and price, and the money that went in and out. */
    private JSONObject stand(Depot d) throws JSONException {
        double price = price(d.fund);
        double value = round(shares(d) * price);
        double payment = sum(d, "Sparplan", "Einmalzahlung");
        double payout = -sum(d, "Auszahlung");
        double payoutDividends = sum(d, "Dividendenausschüttung");
        double free = 0;
        for (Txn t : d.txns) if (t.type.equals("Gutschein") || t.type.equals("Quizgewinn")) free += t.shares() * price;
        double current = round(value + payout + payoutDividends);
        return new JSONObject().put("depot_value", value).put("payment", round(payment)).put("payout", round(payout))
                .put("payout_dividends", round(payoutDividends)).put("current_value", current)
                .put("development", round(current - payment)).put("payment_dividends", round(sum(d, "Dividende")))
                .put("free_stock", round(free));
    }

    /** Per cent a year from the price at (or before) "from" to the newest price; under a year, the plain change. */
    private double growth(int fund, String from, boolean annualize) {
        double p0 = priceAt(fund, from);
        double years = ChronoUnit.DAYS.between(LocalDate.parse(max(from, prices.get(fund).firstKey())), LocalDate.parse(priceDate(fund))) / 365.25;
        double ratio = price(fund) / p0;
        return round(((annualize && years >= 1 ? Math.pow(ratio, 1 / years) : ratio) - 1) * 100);
    }

    private static String max(String a, String b) {
        return a.compareTo(b) > 0 ? a : b;
    }

    private String yearsBack(int fund, int years) {
        return LocalDate.parse(priceDate(fund)).minusYears(years).toString();
    }

    private boolean annualized(Depot d) {
        return d.since.compareTo(yearsBack(d.fund, 1)) <= 0;
    }

    private JSONObject json(Depot d, String email) throws JSONException {
        JSONObject stand = stand(d);
        JSONArray pendingActions = new JSONArray();
        for (Txn t : d.txns) if (!t.executed) pendingActions.put(new JSONObject().put("title", t.type).put("amount", t.amount));
        JSONArray shared = new JSONArray();
        for (String mail : d.sharedWith) {
            Map<String, Object> a = backend.account(mail);
            String name = a == null ? "" : (a.get("first_name") + " " + a.get("last_name")).trim();
            shared.put(new JSONObject().put("email", mail).put("name", name));
        }
        double payment = stand.getDouble("payment");
        return new JSONObject().put("id", d.id).put("name", d.name).put("amount", d.amount)
                .put("active", !d.paused && !d.deleted && !d.processing).put("paused", d.paused).put("deleted", d.deleted)
                .put("can_pause", !d.paused && !d.deleted).put("in_processing", d.processing)
                .put("depot_value", stand.getDouble("depot_value")).put("own_value", stand.getDouble("current_value"))
                .put("is_annualized", annualized(d))
                .put("performance", payment == 0 ? 0 : round(stand.getDouble("development") / payment * 100))
                .put("fund", d.fund).put("fund_performance", growth(d.fund, d.since, true))
                .put("shares", round(shares(d))).put("dividend_reinvest", d.reinvest).put("pending_actions", pendingActions)
                .put("price", price(d.fund)).put("price_date", priceDate(d.fund))
                .put("is_shared", !d.owner.equals(email)).put("shared_with", shared).put("booking_option", d.booking);
    }

    /** The caller's depots, then those shared with the caller. */
    private List<Depot> visible(Map<String, Object> account) {
        String email = (String) account.get("email");
        List<Depot> list = new ArrayList<>();
        for (Depot d : depots) if (d.owner.equals(email)) list.add(d);
        for (Depot d : depots) if (d.sharedWith.contains(email)) list.add(d);
        return list;
    }

    private Depot find(Map<String, Object> account, String id, boolean own) {
        for (Depot d : own ? ownDepots(account) : visible(account)) if (String.valueOf(d.id).equals(id)) return d;
        return null;
    }

    private List<Depot> ownDepots(Map<String, Object> account) {
        List<Depot> list = new ArrayList<>();
        for (Depot d : depots) if (d.owner.equals(account.get("email")) && !d.deleted) list.add(d);
        return list;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    // ---- routes ---------------------------------------------------------------------------------------

    private void routes() {
        backend.route("GET", "/depots/api/1.3/depots/", true, r -> {
            JSONArray list = new JSONArray();
            for (Depot d : visible(r.account)) list.put(json(d, (String) r.account.get("email")));
            return list;
        });
        // the client reads message "1" as "has depots"
        backend.route("GET", "/userprofile/api/1.1/depots/count/", true, r ->
                Backend.status(true, visible(r.account).isEmpty() ? "0" : "1"));
        backend.route("GET", "/userprofile/api/1.0/depots/background/", true, r -> {
            double total = 0;
            for (Depot d : ownDepots(r.account)) total += stand(d).getDouble("depot_value");
            return new JSONArray().put(new JSONObject()
                    .put("portfolio_image", backend.url() + seed.getJSONObject("background").getString("image"))
                    .put("title", "Hallo " + r.account.get("first_name") + "!")
                    .put("description", String.format(java.util.Locale.GERMANY, "%d Depots, zusammen %,.2f €", ownDepots(r.account).size(), total)));
        });
        backend.route("POST", "/userprofile/api/1.0/registration/link/", true, r ->
                Backend.status(true, backend.url() + "/registrierung/?code=" + r.account.get("code")));
        backend.route("POST", "/depots/api/1.0/performance/development/", true, r -> {
            Depot d = find(r.account, r.form.get("depot"), false);
            return d == null ? Backend.status(false, "Depot nicht gefunden.") : stand(d);
        });
        backend.route("POST", "/depots/api/1.0/performance/", true, r -> {
            Depot d = find(r.account, r.form.get("d"), false);
            if (d == null) return Backend.status(false, "Depot nicht gefunden.");
            int f = d.fund;
            TreeMap<String, Double> series = prices.get(f);
            String lastYear = series.floorKey((Integer.parseInt(priceDate(f).substring(0, 4)) - 1) + "-12-31");
            JSONArray paid = new JSONArray();
            for (int i = 0; i < dividends.get(f).length(); i++) {
                JSONArray p = dividends.get(f).getJSONArray(i);
                paid.put(new JSONObject().put("date", p.getString(0)).put("amount", p.getDouble(1)));
            }
            return new JSONObject().put("avg_3", growth(f, yearsBack(f, 3), true)).put("avg_5", growth(f, yearsBack(f, 5), true))
                    .put("avg_10", growth(f, yearsBack(f, 10), true)).put("start", growth(f, series.firstKey(), true))
                    .put("depot_start", growth(f, d.since, annualized(d))).put("year", growth(f, lastYear, false))
                    .put("price", price(f)).put("last", growth(f, series.lowerKey(series.lastKey()), false))
                    .put("dividends", paid).put("price_date", priceDate(f));
        });
        // one price series per fund: the caller's fund (1 Austria, else the community fund)
        backend.route("GET", "/depots/api/1.0/prices/", true, r -> {
            String from = r.query.get("from") == null ? "" : r.query.get("from");
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Double> e : prices.get(Integer.valueOf(1).equals(r.account.get("fund")) ? 1 : 2).tailMap(from, false).entrySet()) {
                list.put(new JSONObject().put("price", e.getValue()).put("price_date", e.getKey()));
            }
            return list;
        });
        backend.route("GET", "/depots/api/1.0/transactions/", true, r -> {
            Depot d = find(r.account, r.query.get("depot"), false);
            if (d == null) return Backend.status(false, "Depot nicht gefunden.");
            int page = r.query.containsKey("page") ? Integer.parseInt(r.query.get("page")) : 1;
            List<Txn> list = new ArrayList<>(d.txns);
            Collections.reverse(list);
            JSONArray results = new JSONArray();
            for (Txn t : list.subList(Math.min(list.size(), (page - 1) * PAGE), Math.min(list.size(), page * PAGE))) {
                results.put(new JSONObject().put("transaction_type", t.type).put("amount", t.amount).put("price", t.price)
                        .put("booking_date", t.date).put("executed", t.executed));
            }
            return new JSONObject().put("results", results).put("total", round(sum(d, "Sparplan", "Einmalzahlung", "Gutschein", "Quizgewinn")))
                    .put("quiz", sum(d, "Quizgewinn"))
                    .put("next", page * PAGE < list.size() ? backend.url() + "/depots/api/1.0/transactions/?depot=" + d.id + "&page=" + (page + 1) : JSONObject.NULL);
        });
        // the client reads the coupon's value from "message" as a number; an unknown code has none
        backend.route("POST", "/coupons/api/1.0/verify/", true, r -> {
            String code = r.form.get("coupon");
            JSONObject coupons = seed.getJSONObject("coupons");
            if (code == null || !coupons.has(code) || usedCoupons.contains(code)) return Backend.status(false, "Dieser Gutschein ist ungültig.");
            return new JSONObject().put("status", true).put("message", coupons.getDouble(code));
        });
        for (String type : ACTIONS) {
            backend.route("POST", "/depots/api/1.0/action/" + type + "/", true, r -> {
                String refusal = check(type, r.account, r.form);
                if (refusal != null) return Backend.status(false, refusal);
                String tan = String.format("%06d", backend.random.nextInt(1_000_000));
                long id = nextTan++;
                pending.put(id, new Pending(r.account, type, r.form, tan));
                sms(r.account, tan);
                return Backend.status(true, "Wir haben dir einen SMS-Code geschickt.").put("id", id);
            });
        }
        backend.route("POST", "/userprofile/api/1.0/tan/", true, r -> {
            Pending p = pending.get((long) number(r.form.get("tan_id")));
            if (p == null || p.account != r.account || !p.tan.equals(r.form.get("tan"))) {
                return Backend.status(false, "Der SMS-Code ist nicht korrekt.");
            }
            pending.remove((long) number(r.form.get("tan_id")));
            String refusal = check(p.type, p.account, p.form);
            if (refusal != null) return Backend.status(false, refusal);
            apply(p.type, p.account, p.form);
            return Backend.status(true, "");
        });
    }

    @SuppressWarnings("unchecked")
    private void sms(Map<String, Object> account, String tan) {
        List<Map<String, String>> sms = (List<Map<String, String>>) account.computeIfAbsent("sms", k -> new ArrayList<>());
        Map<String, String> message = new LinkedHashMap<>();
        message.put("to", String.valueOf(account.get("phone")));
        message.put("tan", tan);
        message.put("text", "Dein SMS-Code lautet " + tan + ".");
        sms.add(message);
    }

    /** Why this action can't be done (a message for the user), or null. */
    private String check(String type, Map<String, Object> account, Map<String, String> form) throws JSONException {
        double amount = number(form.get("amount"));
        if (type.equals("add_depot")) {
            if (form.get("name") == null || form.get("name").trim().isEmpty()) return "Bitte gib einen Namen ein.";
            if (!(amount >= 10 && amount <= 5000) || (int) amount % 10 != 0) return "Der Betrag muss zwischen 10 und 5000 € in Zehnerschritten liegen.";
            if (!"1".equals(form.get("fund")) && !"2".equals(form.get("fund"))) return "Bitte wähle einen Fonds.";
            return "true".equals(form.get("policy_accepted")) ? null : "Bitte bestätige die Verträge.";
        }
        Depot d = find(account, form.get("depot"), true);
        if (d == null) return "Depot nicht gefunden.";
        if (d.processing) return "Dein Depot wird noch eröffnet.";
        String email = form.get("email") == null ? "" : form.get("email").trim().toLowerCase();
        double value = stand(d).getDouble("depot_value");
        switch (type) {
            case "change_monthly":
                return amount >= 10 && amount <= 5000 && (int) amount % 10 == 0 ? null : "Der Betrag muss zwischen 10 und 5000 € in Zehnerschritten liegen.";
            case "pause":
                if (d.paused) return "Die Zahlungen sind bereits pausiert.";
                return amount >= 1 && amount <= 3 ? null : "Du kannst 1 bis 3 Monate pausieren.";
            case "unpause":
                return d.paused ? null : "Die Zahlungen laufen bereits.";
            case "one_time":
                return amount > 0 ? null : "Bitte gib einen Betrag ein.";
            case "sell":
                if ("1".equals(form.get("sell_all"))) return value > 0 ? null : "Dein Depot ist leer.";
                return amount > 0 && amount <= value ? null : "Der Betrag ist höher als dein Depotwert.";
            case "change_name":
                return form.get("depot_name") != null && !form.get("depot_name").trim().isEmpty() ? null : "Bitte gib einen Namen ein.";
            case "coupon":
                JSONObject coupons = seed.getJSONObject("coupons");
                return form.get("coupon") != null && coupons.has(form.get("coupon")) && !usedCoupons.contains(form.get("coupon")) ? null : "Dieser Gutschein ist ungültig.";
            case "booking_date":
                int option = (int) number(form.get("option"));
                return option >= 0 && option <= 2 ? null : "Bitte wähle einen Buchungstag.";
            case "share":
                if (!email.matches("[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,64}")) return "Bitte gib eine gültige E-Mail-Adresse ein.";
                if (email.equals(account.get("email"))) return "Du kannst dein Depot nicht mit dir selbst teilen.";
                return d.sharedWith.contains(email) ? "Dein Depot ist mit dieser Adresse bereits geteilt." : null;
            case "unshare":
                return d.sharedWith.contains(email) ? null : "Dein Depot ist mit dieser Adresse nicht geteilt.";
            default:
                return null;
        }
    }

    /** Does the action, once its TAN was right. */
    private void apply(String type, Map<String, Object> account, Map<String, String> form) throws JSONException {
        double amount = number(form.get("amount"));
        if (type.equals("add_depot")) {
            Depot d = new Depot();
            d.id = nextId++;
            d.owner = (String) account.get("email");
            d.name = form.get("name").trim();
            d.fund = Integer.parseInt(form.get("fund"));
            d.amount = amount;
            d.since = priceDate(d.fund);
            d.processing = true;
            depots.add(d);
            return;
        }
        Depot d = find(account, form.get("depot"), true);
        double price = price(d.fund);
        String today = priceDate(d.fund);
        switch (type) {
            case "change_monthly": d.amount = amount; break;
            case "pause": d.paused = true; d.pauseMonths = (int) amount; break;
            case "unpause": d.paused = false; d.pauseMonths = 0; break;
            case "one_time": d.txns.add(new Txn("Einmalzahlung", amount, price, today, false)); break;
            case "sell":
                double all = stand(d).getDouble("depot_value");
                d.txns.add(new Txn("Auszahlung", -("1".equals(form.get("sell_all")) ? all : amount), price, today, false));
                break;
            case "delete": d.deleted = true; d.paused = false; break;
            case "reinvest_dividend": d.reinvest = "1".equals(form.get("reinvest")); break;
            case "change_name": d.name = form.get("depot_name").trim(); break;
            case "booking_date": d.booking = (int) number(form.get("option")); break;
            case "coupon":
                usedCoupons.add(form.get("coupon"));
                d.txns.add(new Txn("Gutschein", seed.getJSONObject("coupons").getDouble(form.get("coupon")), price, today, true));
                break;
            case "share":
                String email = form.get("email").trim().toLowerCase();
                d.sharedWith.add(email);
                Map<String, String> fields = new LinkedHashMap<>();
                fields.put("depot", d.name);
                fields.put("from", (String) account.get("email"));
                backend.mail(email, "Ein Depot wurde mit dir geteilt", fields);
                break;
            case "unshare": d.sharedWith.remove(form.get("email").trim().toLowerCase()); break;
            default: break;
        }
    }
}
