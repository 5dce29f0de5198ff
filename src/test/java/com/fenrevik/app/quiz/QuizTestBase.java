/*
 * Shared driving for the quiz tests. It logs an account in through Settings, starts MainActivity
 * with Robolectric, and posts screens on EventBus as the app's own callers do. The main looper's
 * clock is kept in step with the backend's real clock, so timed quiz steps come due. Helpers read
 * the screen's texts and the backend's account maps. Player is a raw WebSocket client that joins
 * the quiz without the app and answers from a fixed list. Sockets and the activity created during
 * a test are kept in fields so that tearDown can release them.
 */
package com.fenrevik.app.quiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.api.benefits.GetBenefitsTask;
import com.fenrevik.app.fragments.HomeFragmentLegacy;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.quiz.QuizFragment;
import com.fenrevik.app.models.Benefits;
import com.fenrevik.app.models.QuizData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import backend.QuizGame;

/** Drives the quiz screens from MainActivity against the backend replacement. */
public abstract class QuizTestBase {

    /**
     * The e-mail addresses must match accounts the backend replacement already knows, since
     * account(email) looks them up.
     */
    static final String ANNA = "anna.berger@example.com";
    static final String BEN = "ben.kraus@example.com";
    static final String CLARA = "clara.wimmer@example.com";

    /**
     * A new BackendRule for each test, so account maps and the game start fresh every time.
     */
    @Rule
    public final BackendRule server = new BackendRule();

    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * Every Player made through player() is added here, so tearDown can cancel its socket.
     */
    private final List<Player> players = new ArrayList<>();

    @After
    public void tearDown() {
        // Sockets are cancelled before the activity is destroyed, so no player stays connected to
        // the next test's game.
        for (Player player : players) player.socket.cancel();
        if (controller != null) controller.pause().stop().destroy();
        // EventBus.getDefault() lives for the whole process, so sticky events from one test would
        // otherwise reach the next test's activity.
        EventBus.getDefault().removeAllStickyEvents();
    }

    Map<String, Object> account(String email) {
        return server.backend.account(email);
    }

    QuizGame game() {
        return QuizGame.of(server.backend);
    }

    void startLoggedIn(String email) {
        // The token has to be in Settings before the activity is built, so MainActivity starts
        // logged in and lands on HomeFragment.
        new Settings().putToken((String) account(email).get("token"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(settle(() -> top() instanceof HomeFragment, 5000));
    }

    Fragment top() {
        return Start.top(activity);
    }

    /** The app reads Robolectric's clock, which stands still between idles, and the backend the real one: this moves the first up to the second. */
    static void sync() {
        // Clamped to between 1 ms and 10 minutes. If the real clock is 3 s ahead, the looper idles
        // 3000 ms; if it is not ahead, it still idles 1 ms, so posted work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(600_000, Math.max(1, System.currentTimeMillis() - ShadowSystem.currentTimeMillis()))));
    }

    /** Like Start.settle, but the main looper's clock keeps up with the real one, so posted delays (the quiz's 2 s) come due. */
    static boolean settle(BooleanSupplier done, long millis) {
        // Calls sync before each check and sleeps 10 ms between checks. One last check after the
        // deadline means a condition that becomes true just in time still passes.
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            sync();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    List<String> texts() {
        return Start.texts(activity.getWindow().getDecorView());
    }

    boolean shows(String text) {
        return texts().contains(text);
    }

    void see(String text, long millis) {
        // The assertion message lists every text on the screen, so a timeout shows what was shown
        // instead.
        assertTrue("screen: " + texts(), settle(() -> shows(text), millis));
    }

    /**
     * Waits up to 5 s, since fragment changes posted on the bus land asynchronously.
     */
    boolean on(Class<?> screen) {
        return settle(() -> screen.isInstance(top()), 5000);
    }

    void click(int id) {
        top().requireView().findViewById(id).performClick();
        // A 50 ms settle, with a condition that is never met, lets the click's posted work and
        // timed steps run before the next call.
        settle(() -> false, 50);
    }

    boolean visible(int id) {
        final View view = top().requireView().findViewById(id);
        // isShown also needs every ancestor to be visible, so a view inside a hidden parent counts
        // as not visible; an id missing from the layout gives false, not an exception.
        return view != null && view.isShown();
    }

    /** The message of the latest dialog, once one with a message shows. */
    String dialogMessage() {
        // Waits until the dialog is showing and has a message view, because an AlertDialog's
        // message view exists only when the dialog has a message.
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null, 5000));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissed once read, so a later call reads the next dialog and not this one.
        dialog.dismiss();
        return message;
    }

    /** The lobby's states hang on HomeFragmentLegacy, which runs QuizStatusTask when its view is made. */
    void openLegacyHome() {
        // Posting the fragment on the bus lets MainActivity show it as the app would.
        EventBus.getDefault().post(new HomeFragmentLegacy());
    }

    /** What BenefitsFragment's countdown card does with the benefits' quiz data. */
    void openQuizAsBenefitsDoes() {
        // Loads the benefits synchronously through the real GetBenefitsTask, so the QuizData comes
        // from the backend's answer, exactly as the card receives it.
        final QuizData data = BackendRule.<Benefits>await(done -> new GetBenefitsTask(b -> { done.accept(b); return Unit.INSTANCE; }).execute()).getQuiz();
        final QuizFragment quiz = new QuizFragment();
        final Bundle arguments = new Bundle();
        // QuizFragment reads its quiz from the "data" argument, so the parcelable goes under that
        // key.
        arguments.putParcelable("data", data);
        quiz.setArguments(arguments);
        EventBus.getDefault().post(quiz);
        assertTrue("top: " + top(), on(QuizFragment.class));
    }

    void startsIn(long millis) {
        // Syncs first, so the start time is measured from a looper clock that has caught up with
        // the real clock.
        sync();
        game().schedule(System.currentTimeMillis() + millis);
    }

    static int jokers(Map<String, Object> account) {
        return ((Number) account.get("jokers")).intValue();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> records(Map<String, Object> account, String key) {
        return (List<Map<String, Object>>) account.get(key);
    }

    /**
     * Takes the newest entry of a record list; an empty list throws IndexOutOfBoundsException and
     * a missing key throws NullPointerException.
     */
    static Map<String, Object> last(Map<String, Object> account, String key) {
        final List<Map<String, Object>> list = records(account, key);
        return list.get(list.size() - 1);
    }

    /**
     * Registers the Player for cleanup in tearDown; the socket starts connecting in the
     * constructor.
     */
    Player player(Map<String, Object> account, int... answers) {
        final Player player = new Player(server.backend.url(), account, answers);
        players.add(player);
        return player;
    }

    /** A player on the quiz socket without the app: sends the token, then one answer a text question (0: none). */
    static final class Player extends WebSocketListener {
        /**
         * Filled by OkHttp's reader thread and read from the test thread, hence a
         * CopyOnWriteArrayList.
         */
        final List<JSONObject> got = new CopyOnWriteArrayList<>();
        final WebSocket socket;
        private final String token;
        private final int[] answers;
        /**
         * Index of the next entry in answers; it advances once per type-3 message until the array
         * runs out.
         */
        private int question;

        Player(String backendUrl, Map<String, Object> account, int... answers) {
            this.token = (String) account.get("token");
            this.answers = answers;
            // Connecting starts here, and onOpen sends the token first, so the token precedes any
            // answer.
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(backendUrl + "/ws/api/1.0/quiz/").build(), this);
        }

        @Override
        public void onOpen(WebSocket webSocket, okhttp3.Response response) {
            webSocket.send("{\"token\":\"" + token + "\"}");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                final JSONObject message = new JSONObject(text);
                got.add(message);
                // Each type-3 message takes the next entry from answers. A 0 takes its turn but
                // sends nothing, and once the array runs out nothing more is sent. With answers
                // {2, 1}, the first type-3 message sends {"answer":2} and the second sends
                // {"answer":1}.
                if (message.getInt("type") == 3 && question < answers.length && answers[question++] > 0) {
                    webSocket.send("{\"answer\":" + answers[question - 1] + "}");
                }
            } catch (JSONException e) {
                // A reply that is not JSON fails in the socket callback instead of being skipped
                // quietly.
                throw new IllegalStateException(e);
            }
        }

        /** The messages of this type, as "k=v" strings of the given keys. */
        String of(int type, String... keys) {
            // Every matching message adds its pairs followed by "|". With keys amount and winners,
            // one type-8 message gives "amount=250 winners=1 |", and no key at all gives just "|"
            // for each message.
            final StringBuilder out = new StringBuilder();
            for (JSONObject message : got) {
                // optInt returns 0 for a message without a type, so such messages only match a
                // request for type 0.
                if (message.optInt("type") != type) continue;
                for (String key : keys) out.append(key).append('=').append(message.opt(key)).append(' ');
                out.append('|');
            }
            return out.toString();
        }

        /**
         * True once at least one type-8 message has arrived, since each one adds a "|".
         */
        boolean ended() {
            return of(8).length() > 0;
        }
    }
}
