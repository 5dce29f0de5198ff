// Backend replacement: the quiz (HTTP and the quiz websocket) routes (see Backend). The socket is a small game
// server: at the round's start it plays the questions of quiz.json, scores the answers it receives and records
// on each account "quiz_results" [{date, points, amount}], "quiz_wins" [{date, amount}], "jokers" (count),
// "joker_log" [{date}] (jokers used) and "codes_used" (joker codes redeemed). QuizGame.of(backend) reschedules it.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuizGame {

    private static final Map<Backend, QuizGame> GAMES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final long DAY = 86_400_000L;

    private static final class Player {
        final Map<String, Object> account;
        boolean in = true;
        boolean jokerUsed;
        int answer;
        int points;

        Player(Map<String, Object> account) {
            this.account = account;
        }
    }

    private final Backend backend;
    private final JSONObject seed = Backend.readJson("quiz.json");
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "quiz-round");
        thread.setDaemon(true);
        return thread;
    });
    /** GET /quiz/api/1.1/status/: active, sponsored, version. */
    public final Map<String, Object> status;
    /** The coming round: amount (the pot) and limit (most participants). */
    public final Map<String, Object> round;
    private final Map<WebSocket, Player> players = new LinkedHashMap<>();
    private ScheduledFuture<?> next;
    private long id;
    private long start;
    private boolean running;
    private boolean open;
    private double lastWin;
    private int lastWinners;

    private QuizGame(Backend backend) throws JSONException {
        this.backend = backend;
        status = Backend.toMap(seed.getJSONObject("status"));
        round = Backend.toMap(seed.getJSONObject("round"));
        id = ((Number) round.get("id")).longValue();
        lastWin = seed.getJSONObject("last_round").getDouble("win");
        lastWinners = seed.getJSONObject("last_round").getInt("winners");
        JSONArray seeded = seed.getJSONArray("players");
        long now = System.currentTimeMillis();
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject p = seeded.getJSONObject(i);
            Map<String, Object> account = backend.account(p.getString("email"));
            if (account == null) {
                account = backend.newAccount(p.getString("email"), p.getString("password"));
                for (String key : Backend.STATUS_FIELDS) if (p.has(key)) account.put(key, p.get(key));
                account.put("code", p.getString("code"));
            }
            account.put("jokers", p.getInt("jokers"));
            JSONArray used = p.optJSONArray("jokers_used");
            for (int j = 0; used != null && j < used.length(); j++) {
                Map<String, Object> joker = new LinkedHashMap<>();
                joker.put("date", now - DAY * used.getInt(j));
                list(account, "joker_log").add(joker);
            }
            for (String key : new String[] {"results", "wins"}) {
                JSONArray records = p.getJSONArray(key);
                for (int j = 0; j < records.length(); j++) {
                    Map<String, Object> record = Backend.toMap(records.getJSONObject(j));
                    record.put("date", now - DAY * (Integer) record.remove("days_ago"));
                    list(account, "quiz_" + key).add(record);
                }
            }
        }
        schedule(now + 60_000L * ((Number) round.get("starts_in_minutes")).intValue());
    }

    public static QuizGame of(Backend backend) {
        return GAMES.get(backend);
    }

    static void install(Backend backend) {
        final QuizGame game;
        try {
            game = new QuizGame(backend);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        GAMES.put(backend, game);
        backend.route("GET", "/quiz/api/1.0/", true, r -> game.data(r.account));
        backend.route("GET", "/quiz/api/1.1/status/", true, r -> new JSONObject(game.status));
        backend.route("GET", "/quiz/api/1.0/intro/", true, r -> game.seed.getJSONArray("teasers"));
        backend.route("GET", "/quiz/api/1.0/code/", true, r -> new JSONObject().put("code", r.account.get("code")));
        backend.route("POST", "/quiz/api/1.0/code/use/", true, r -> game.useCode(r.account, r.form.get("code")));
        backend.route("GET", "/quiz/api/1.0/winnings/", true, r -> {
            JSONArray winnings = new JSONArray();
            for (Map<String, Object> win : newestFirst(list(r.account, "quiz_wins"))) {
                double amount = ((Number) win.get("amount")).doubleValue();
                int status = amount < 1 ? 1 : paid(r.account) ? 4 : 0;
                winnings.put(new JSONObject().put("amount", amount).put("date", utc((Long) win.get("date"))).put("status", status)
                        .put("message", status == 1 ? "Zu klein für eine Auszahlung" : status == 4 ? "Ins Depot gebucht"
                                : "Verfällt ohne Registrierung und Identifizierung"));
            }
            return winnings;
        });
        backend.route("GET", "/quiz/api/1.0/jokers/", true, r -> {
            JSONArray used = new JSONArray();
            for (Map<String, Object> joker : newestFirst(list(r.account, "joker_log"))) {
                used.put(new JSONObject().put("date", utc((Long) joker.get("date"))).put("amount", 1));
            }
            return new JSONObject().put("count", jokers(r.account)).put("jokers", used);
        });
        backend.route("GET", "/quiz/api/1.0/ranking/", true, r -> game.ranking(r.account, 0));
        backend.route("GET", "/quiz/api/1.0/ranking/year/", true, r -> game.ranking(r.account, System.currentTimeMillis() - 30 * DAY));
        backend.route("GET", "/ws/api/1.0/quiz/", false, r -> new MockResponse().withWebSocketUpgrade(game.new Socket()));
    }

    /** Moves the coming round to this time (epoch ms). */
    public synchronized void schedule(long startMillis) {
        if (next != null) next.cancel(false);
        start = startMillis;
        next = clock.schedule(this::play, Math.max(0, start - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }

    public synchronized int participants() {
        return players.size();
    }

    // ---- HTTP ---------------------------------------------------------------------------------------

    synchronized JSONObject data(Map<String, Object> account) throws JSONException {
        double winnings = 0;
        for (Map<String, Object> win : QuizGame.<Map<String, Object>>list(account, "quiz_wins")) winnings += ((Number) win.get("amount")).doubleValue();
        JSONObject data = new JSONObject().put("id", id).put("display_date", utc(start)).put("start_date", utc(start))
                .put("amount", pot()).put("winnings", winnings).put("jokers", jokers(account))
                .put("code", account.get("code")).put("limit", players.size() >= limit())
                .put("last_win", lastWin).put("last_winners", lastWinners);
        if (Boolean.TRUE.equals(status.get("sponsored"))) {
            JSONObject sponsor = seed.getJSONObject("sponsor");
            data.put("sponsor", sponsor.getString("name")).put("url_logo", backend.url() + sponsor.getString("url_logo"))
                    .put("url_background", backend.url() + sponsor.getString("url_background"));
        }
        return data;
    }

    private JSONObject useCode(Map<String, Object> account, String input) throws JSONException {
        String code = input == null ? "" : input.trim().toUpperCase(Locale.ROOT);
        if (code.isEmpty()) return Backend.status(false, "Bitte gib einen Code ein.");
        Map<String, Object> owner = backend.byField("code", code);
        if (owner == null) return Backend.status(false, "Diesen Code gibt es nicht.");
        if (owner == account) return Backend.status(false, "Deinen eigenen Code kannst du nicht einlösen.");
        List<Object> used = list(account, "codes_used");
        if (used.contains(code)) return Backend.status(false, "Diesen Code hast du bereits eingelöst.");
        used.add(code);
        account.put("jokers", jokers(account) + 1);
        return Backend.status(true, "Du hast einen Joker erhalten.");
    }

    /** The account's place in the last 30 days' ranking, 0 when it has no result there. */
    int place(Map<String, Object> account) throws JSONException {
        JSONArray rows = ranking(account, System.currentTimeMillis() - 30 * DAY);
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getBoolean("own")) return i + 1;
        return 0;
    }

    /** Points and amounts summed per account over the results since the given time, best first. */
    private JSONArray ranking(Map<String, Object> caller, long since) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (Map<String, Object> account : backend.accounts()) {
            int points = 0;
            double amount = 0;
            boolean played = false;
            for (Map<String, Object> result : QuizGame.<Map<String, Object>>list(account, "quiz_results")) {
                if ((Long) result.get("date") < since) continue;
                played = true;
                points += ((Number) result.get("points")).intValue();
                amount += ((Number) result.get("amount")).doubleValue();
            }
            String nickname = (String) account.get("nickname");
            if (played) rows.add(new JSONObject().put("nickname", nickname.isEmpty() ? account.get("first_name") : nickname)
                    .put("points", points).put("amount", amount).put("own", account == caller));
        }
        rows.sort((a, b) -> a.optInt("points") != b.optInt("points") ? b.optInt("points") - a.optInt("points")
                : Double.compare(b.optDouble("amount"), a.optDouble("amount")));
        return new JSONArray(rows);
    }

    // ---- the game -----------------------------------------------------------------------------------

    private final class Socket extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                JSONObject message = new JSONObject(text);
                if (message.has("token")) join(socket, backend.byField("token", message.getString("token")));
                else answer(socket, message.getInt("answer"));
            } catch (JSONException e) {
                socket.close(4000, "bad message");
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
            leave(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            leave(socket);
        }
    }

    private synchronized void join(WebSocket socket, Map<String, Object> account) throws JSONException {
        if (account == null) {
            socket.close(4001, "unknown token");
            return;
        }
        Player player = null;
        for (Map.Entry<WebSocket, Player> entry : new ArrayList<>(players.entrySet())) {
            if (entry.getValue().account == account) player = players.remove(entry.getKey());
        }
        if (player == null && (running || players.size() >= limit())) {
            socket.send(new JSONObject().put("type", 7).toString());
            return;
        }
        players.put(socket, player == null ? new Player(account) : player);
        socket.send(new JSONObject().put("type", 0).put("jokers", jokers(account)).toString());
        broadcast(new JSONObject().put("type", 1).put("participants", players.size()));
    }

    private synchronized void answer(WebSocket socket, int answer) {
        Player player = players.get(socket);
        if (player != null && open && player.answer == 0 && answer >= 1 && answer <= 3) player.answer = answer;
    }

    private synchronized void leave(WebSocket socket) {
        if (players.remove(socket) != null && !running) {
            try {
                broadcast(new JSONObject().put("type", 1).put("participants", players.size()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void play() {
        try {
            JSONArray questions = seed.getJSONArray("questions");
            JSONObject timing = seed.getJSONObject("timing_ms");
            synchronized (this) {
                running = true;
            }
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                if (q.has("image")) {
                    broadcast(new JSONObject().put("type", 2).put("url", backend.url() + q.getString("image")).put("remaining", remaining()));
                    Thread.sleep(timing.getLong("image"));
                }
                synchronized (this) {
                    for (Player player : players.values()) player.answer = 0;
                    open = true;
                    broadcast(new JSONObject().put("type", 3).put("count", i + 1).put("question", q.getString("question"))
                            .put("answer_1", q.getString("answer_1")).put("answer_2", q.getString("answer_2"))
                            .put("answer_3", q.getString("answer_3")).put("remaining", remaining()));
                }
                Thread.sleep(timing.getLong("question"));
                synchronized (this) {
                    open = false;
                    for (Map.Entry<WebSocket, Player> entry : players.entrySet()) {
                        Integer status = score(entry.getValue(), q.getInt("answer"));
                        if (status != null) entry.getKey().send(new JSONObject().put("type", 6).put("status", status)
                                .put("jokers", status == 2 ? 1 : 0).toString());
                    }
                    JSONObject explanation = new JSONObject().put("type", q.has("url") ? 5 : 4).put("answer", q.getInt("answer"))
                            .put("explanation", q.getString("explanation")).put("count", i + 1);
                    if (q.has("url")) explanation.put("url", backend.url() + q.getString("url"));
                    broadcast(explanation);
                }
                Thread.sleep(timing.getLong("explanation"));
            }
            end();
        } catch (InterruptedException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer result (type 6 status) for a player, or null when none is sent. */
    private static Integer score(Player player, int correct) {
        if (!player.in) return player.answer == 0 ? null : 0;
        if (player.answer == correct) {
            player.points++;
            return null;
        }
        if (player.answer == 0) {
            player.in = false;
            return null;
        }
        if (player.jokerUsed || jokers(player.account) == 0) {
            player.in = false;
            return player.jokerUsed ? 3 : 4;
        }
        player.jokerUsed = true;
        player.account.put("jokers", jokers(player.account) - 1);
        Map<String, Object> used = new LinkedHashMap<>();
        used.put("date", System.currentTimeMillis());
        list(player.account, "joker_log").add(used);
        return 2;
    }

    private synchronized void end() throws JSONException {
        double pot = pot();
        int winners = remaining();
        double share = winners == 0 ? 0 : Math.floor(pot * 100 / winners) / 100;
        long now = System.currentTimeMillis();
        for (Map.Entry<WebSocket, Player> entry : players.entrySet()) {
            Player player = entry.getValue();
            double won = player.in ? share : 0;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("date", now);
            result.put("points", player.points);
            result.put("amount", won);
            list(player.account, "quiz_results").add(result);
            if (player.in) {
                Map<String, Object> win = new LinkedHashMap<>();
                win.put("date", now);
                win.put("amount", won);
                list(player.account, "quiz_wins").add(win);
            }
            entry.getKey().send(new JSONObject().put("type", 8).put("amount", player.in ? share : pot).put("winners", winners).toString());
            entry.getKey().close(1000, null);
        }
        lastWin = winners == 0 ? 0 : pot;
        lastWinners = winners;
        players.clear();
        running = false;
        id++;
        schedule(start + DAY);
    }

    private double pot() {
        return ((Number) round.get("amount")).doubleValue();
    }

    private int limit() {
        return ((Number) round.get("limit")).intValue();
    }

    private synchronized int remaining() {
        int in = 0;
        for (Player player : players.values()) if (player.in) in++;
        return in;
    }

    private synchronized void broadcast(JSONObject message) {
        for (WebSocket socket : players.keySet()) socket.send(message.toString());
    }

    // ---- helpers ------------------------------------------------------------------------------------

    private static boolean paid(Map<String, Object> account) {
        return Boolean.TRUE.equals(account.get("registered")) && Boolean.TRUE.equals(account.get("identified"));
    }

    static int jokers(Map<String, Object> account) {
        Object jokers = account.get("jokers");
        return jokers == null ? 0 : ((Number) jokers).intValue();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(Map<String, Object> account, String key) {
        return (List<T>) account.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
        List<Map<String, Object>> sorted = new ArrayList<>(records);
        sorted.sort((a, b) -> Long.compare((Long) b.get("date"), (Long) a.get("date")));
        return sorted;
    }

    private static String utc(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }
}
