/*
 * Robolectric tests that sign in as ANNA and check the info desk chat, announcements, feed links,
 * usage tracking and the local SQLite cache against the account data the backend replacement
 * keeps. Most tests open the desk through openDesk and then wait on the chat list's adapter count,
 * because loading and socket replies arrive asynchronously. The tests read the account's entries
 * through list to see what the app sent. The tracking tests turn the account's "consul" and "mode"
 * entries on before start and look for entries in "consul_log".
 */
package com.fenrevik.app.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.App;
import com.fenrevik.app.R;
import com.fenrevik.app.Start;
import com.fenrevik.app.account.JobTest;
import com.fenrevik.app.dbcache.DbCache;
import com.fenrevik.app.fragments.DeskChatFragment;
import com.fenrevik.app.fragments.FeedItemFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Desk chat, notification history, tracking and the SQLite cache, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeskJobsTest extends JobTest {

    /**
     * Casts whatever the account holds under key to a list of JSON objects. tracked and the shares
     * check treat a null result as nothing recorded yet.
     */
    @SuppressWarnings("unchecked")
    private List<JSONObject> list(String email, String key) {
        return (List<JSONObject>) account(email).get(key);
    }

    /**
     * Starts signed in as ANNA, switches the bottom bar to the info desk tab and returns the
     * chat's RecyclerView once DeskChatFragment is on top.
     */
    private RecyclerView openDesk() {
        startAs(ANNA);
        assertTrue(on(HomeFragment.class));
        ((TabLayout) view(R.id.bottom_bar_tabs)).getTabAt(HomeFragment.TAB_INFO_DESK).select();
        assertTrue(on(DeskChatFragment.class));
        return (RecyclerView) view(R.id.notificationContent);
    }

    /**
     * Polls for up to 5 seconds until the adapter holds exactly n rows.
     */
    private boolean count(RecyclerView list, int n) {
        return Start.settle(() -> list.getAdapter().getItemCount() == n, 5000);
    }

    /**
     * Reads DeskChatFragment's private "connection" field by reflection and treats a non-null
     * value as an open socket. A reflection failure is rethrown rather than returned as false, so
     * a renamed field fails the test at once instead of timing out.
     */
    private boolean connected() {
        return Start.settle(() -> {
            try {
                final Field field = DeskChatFragment.class.getDeclaredField("connection");
                field.setAccessible(true);
                return field.get(top()) != null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, 5000);
    }

    /**
     * Sends one synthetic drag at x 50: down at y 10, then moves to 40 and 400, then up at 400,
     * all with the same timestamp. The 390 px downward pull is what starts the refresh that loads
     * older history.
     */
    private void pullDown(View view) {
        final long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    @Test
    public void deskChatPagesHistorySendsOverTheSocketAndGetsTheTeamAnswer() {
        final RecyclerView list = openDesk();
        assertTrue(count(list, 5));
        list.scrollToPosition(0);
        // A condition that never holds makes settle act as a short pause, so the list has come to
        // rest at its first row before the pull.
        Start.settle(() -> false, 100);
        pullDown(view(R.id.srPullDown));
        // The older page adds two rows, taking the list from 5 to 7.
        assertTrue(count(list, 7));
        list.scrollToPosition(0);
        assertTrue(shows("Willkommen am Infoschalter! Hier findest du Neuigkeiten und unser Support-Team."));

        // The message is typed only after the socket field is set, so that sending goes over the
        // open connection.
        assertTrue(connected());
        type(R.id.etResponse, "Wann startet das nächste Quiz?");
        click(R.id.ibResponseSend);
        // Two rows arrive, the user's message and the team's reply, so 7 history rows become 9.
        assertTrue(count(list, 9));
        final List<JSONObject> desk = list(ANNA, "desk");
        assertEquals(9, desk.size());
        // Index 7 is the first row after the 7 history rows, which is the user's own message;
        // index 8 is the reply.
        assertEquals("Wann startet das nächste Quiz?", desk.get(7).optString("text"));
        assertFalse(desk.get(7).optBoolean("is_team"));
        assertTrue(desk.get(8).optBoolean("is_team"));
        list.scrollToPosition(8);
        assertTrue(shows(desk.get(8).optString("text")));
    }

    @Test
    public void announcementsShowTheNewOnesAndATappedLinkOpens() {
        final RecyclerView list = openDesk();
        assertTrue(count(list, 5));
        click(R.id.info_desk_option_announcements);
        // The announcements option replaces the 5 chat rows with the 2 announcements.
        assertTrue(count(list, 2));
        assertTrue(shows("Unser Quiz startet heute um 20 Uhr."));
        // The view holder exists only after layout, so the test waits for it before tapping.
        Start.settle(() -> list.findViewHolderForAdapterPosition(1) != null, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tapped link must start an activity whose data string is the announcement's URL.
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.vendor.example/fonds/", intent.getDataString());
    }

    @Test
    public void feedLinkOpensTheItemWhoseShareIsRecorded() {
        final RecyclerView list = openDesk();
        assertTrue(count(list, 5));
        final String link = "Neu in der App: die Abstimmung über die Branchen.";
        list.scrollToPosition(1);
        assertTrue(Start.settle(() -> {
            // Checks each visible child for the link text. performClick returns true only when a
            // click listener ran, so settle retries until the row is laid out and clickable.
            for (int i = 0; i < list.getChildCount(); i++) if (Start.texts(list.getChildAt(i)).contains(link)) return list.getChildAt(i).performClick();
            return false;
        }, 2000));
        assertTrue(on(FeedItemFragment.class) && shows("Sonnwerk baut Großspeicher"));
        click(R.id.share_btn);
        assertTrue(dialog(string(R.string.feed_share_success_alert_title)));
        // The share must reach the account as an entry whose news_id is 1.
        assertTrue(Start.settle(() -> list(ANNA, "shares") != null && list(ANNA, "shares").get(0).optLong("news_id") == 1, 5000));
    }

    @Test
    public void unreachableSocketRetriesThenShowsTheErrorAndLeaves() {
        // Every request to the socket endpoint gets a 503, so the connection never opens.
        server.backend.route("GET", "/ws/api/1.0/message/", false, r -> new MockResponse().setResponseCode(503));
        openDesk();
        // the app retries a second apart: the main looper's clock is moved on to let it
        assertTrue(Start.settle(() -> {
            // Each poll moves the main looper on by 200 ms, so the 12 seconds of polling cover the
            // app's retries.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return top() instanceof HomeFragment;
        }, 12000));
        assertTrue(dialog(string(R.string.ErrorDialog_Text)));
    }

    @Test
    public void trackingGoesOneByOneWhenTheStatusAsks() {
        // With only "consul" set, each event is sent on its own, so the Home view with type "0"
        // reaches the log without any stop.
        account(ANNA).put("consul", true);
        startAs(ANNA);
        assertTrue(on(HomeFragment.class));
        assertTrue(Start.settle(() -> tracked("Home", "0"), 5000));
    }

    @Test
    public void trackingIsBatchedInTheCacheAndFlushedWhenMainActivityStops() {
        account(ANNA).put("consul", true);
        // "mode" 1 makes the app collect events in DbCache; the check below shows nothing is sent
        // before the activity stops.
        account(ANNA).put("mode", 1);
        startAs(ANNA);
        assertTrue(on(HomeFragment.class));
        final DbCache db = ((App) RuntimeEnvironment.getApplication()).getDbCache();
        assertTrue(Start.settle(() -> !db.getAllConsulItems().isEmpty(), 5000));
        assertFalse(tracked("Home", "0"));

        // Stopping the activity sends the cached items. It also logs a "Background Entered" event
        // of type "1" and empties the cache.
        controller.pause().stop();
        assertTrue(Start.settle(() -> db.getAllConsulItems().isEmpty(), 5000));
        assertTrue(tracked("Home", "0"));
        assertTrue(tracked("Background Entered", "1"));
        controller.destroy();
        controller = null;
    }

    @Test
    public void trackingOffSendsNothing() {
        startAs(ANNA);
        assertTrue(on(HomeFragment.class));
        // Waits 300 ms so that any event would have had time to arrive.
        Start.settle(() -> false, 300);
        assertFalse(tracked("Home", "0"));
    }

    /**
     * Returns true if any logged entry has both this name and this consul_type; with no log at all
     * it returns false.
     */
    private boolean tracked(String name, String type) {
        final List<JSONObject> log = list(ANNA, "consul_log");
        if (log == null) return false;
        for (JSONObject item : log) {
            if (name.equals(item.optString("name")) && type.equals(item.optString("consul_type"))) return true;
        }
        return false;
    }

    @Test
    public void cacheFlagsSurviveARestart() {
        startAs(ANNA);
        assertTrue(on(HomeFragment.class));
        final DbCache db = ((App) RuntimeEnvironment.getApplication()).getDbCache();
        // The flags are written while the app runs. The activity is then destroyed, and a new
        // DbCache reads them back from the same database file.
        db.setSurveyVoted(4);
        db.setStickyNoteClosed(9);
        db.setQuizAnswered(5, "Richtig");
        controller.pause().stop().destroy();
        controller = null;

        final DbCache reopened = new DbCache(RuntimeEnvironment.getApplication());
        assertTrue(reopened.isSurveyVoted(4));
        assertTrue(reopened.isStickyNoteClosed(9));
        assertEquals("Richtig", reopened.isQuizAnswered(5));
        // A quiz that was never answered gives null, not an empty answer.
        assertNull(reopened.isQuizAnswered(6));
        reopened.destroy();
    }
}
