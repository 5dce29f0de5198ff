/*
 * Base for the feed tests: runs MainActivity under Robolectric against the in-process backend from
 * BackendRule, on a 4000dp-tall screen so the feed lays out many cards at once. startHome must run
 * before the view helpers, since it sets the token, builds the activity and fills the controller
 * and activity fields they read. The helpers poll with Start.settle instead of sleeping, simulate
 * clicks, taps and drags, collect navigation events from EventBus, and reach into the backend's
 * feed items and account map. tearDown destroys the activity and clears sticky events between
 * tests.
 */
package com.fenrevik.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import androidx.fragment.app.Fragment;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.fragments.BenefitsFragment;
import com.fenrevik.app.fragments.ContentsFragment;
import com.fenrevik.app.fragments.DeskChatFragment;
import com.fenrevik.app.fragments.companies.IndustriesFragment;
import com.fenrevik.app.fragments.feed.CommunityFeedFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.feed.SearchFragment;
import com.fenrevik.app.fragments.portfolio.DepotsPasswordFragment;
import com.fenrevik.app.fragments.profile.ProfileFragment;
import com.fenrevik.app.fragments.settings.MenuFragment;

import java.util.ArrayList;
import java.util.List;

import java.util.Map;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Drives Home through MainActivity against the backend replacement: start, navigation and reading helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public abstract class FeedTestBase {

    /**
     * The account every helper signs in with and reads from the backend.
     */
    static final String EMAIL = "anna.berger@example.com";

    @Rule
    public final BackendRule server = new BackendRule();

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @After
    public void tearDown() {
        // Only when a test started the activity; the lifecycle is run through to destroy.
        if (controller != null) controller.pause().stop().destroy();
        // Sticky events would otherwise be delivered to the next test's activity.
        EventBus.getDefault().removeAllStickyEvents();
    }

    Fragment top() {
        return Start.top(activity);
    }

    Map<String, Object> account() {
        return server.backend.account(EMAIL);
    }

    void startHome() {
        // The token goes into Settings before the activity is built, so MainActivity starts signed
        // in and lands on Home.
        new Settings().putToken((String) account().get("token"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(Start.settle(() -> top() instanceof HomeFragment, 5000));
    }

    boolean shows(String text) {
        // Looks through the texts under the activity's decor view.
        return Start.texts(activity.getWindow().getDecorView()).contains(text);
    }

    String text(View view) {
        // Joins the view's texts with |, so a contains check on a card matches any one of its
        // texts.
        return String.join("|", Start.texts(view));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // A condition that never holds lets the app run for the full 300 ms, so the click's
        // effects land before the next step.
        Start.settle(() -> false, 300);
    }

    /** Waits, as a user would, until the opened screen is on top and has loaded. */
    void loaded(Class<?> screen) {
        assertTrue(Start.settle(() -> screen.isInstance(top()) && !activity.findViewById(R.id.LoadingIndicator).isShown(), 5000));
    }

    void back() {
        activity.onBackPressed();
        Start.settle(() -> top() instanceof HomeFragment, 3000);
    }

    RecyclerView feedList() {
        return activity.findViewById(R.id.feed);
    }

    /** The shown card of the home feed whose texts hold text, waiting for it. */
    View card(String text) {
        // A one-slot array lets the lambda keep the match; if several cards match, the last one
        // wins, and null is returned when none appears within 5 s.
        final View[] found = new View[1];
        Start.settle(() -> {
            RecyclerView list = feedList();
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    /** A user's drag on the feed: up (dy < 0) at the end of the list loads the next page, a pull down refreshes. */
    void pull(float dy) {
        // An upward drag goes through the list's normal touch dispatch from y 3000, near the
        // bottom of the tall screen, while a downward pull goes straight to the refresh layout's
        // onTouchEvent from y 100. For dy -500 the events are down at 3000, then move, move and up
        // at 2500.
        View target = dy < 0 ? feedList() : activity.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        float from = dy < 0 ? 3000 : 100;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float y = action == MotionEvent.ACTION_DOWN ? from : from + dy;
            // t += 10 gives each event a time 10 ms after the previous one, with the old value
            // passed as its down time.
            if (dy < 0) target.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, action, 10, y, 0));
            else ((SwipyRefreshLayout) target).onTouchEvent(MotionEvent.obtain(t, t += 10, action, 10, y, 0));
        }
    }

    /** A user's tap, which a disabled view ignores. */
    void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // dispatchTouchEvent, unlike performClick, lets a disabled view swallow the tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The screens posted for navigation, in order. */
    public static class Posted {
        /**
         * posted() registers the object, so from then on it records each BaseFragment posted on
         * the default bus.
         */
        public final List<Object> screens = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(com.fenrevik.app.fragments.BaseFragment screen) {
            screens.add(screen);
        }
    }

    Posted posted() {
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        return posted;
    }

    JSONObject item(long id) throws Exception {
        // Linear search of the backend's feed items; the tests edit the returned object and later
        // answers reflect it; null when no item has the id.
        for (JSONObject item : server.backend.feed) if (item.getLong("id") == id) return item;
        return null;
    }

    @SuppressWarnings("unchecked")
    List<Object> stored(String key) {
        // Unchecked cast: a value that is not a list fails only where the caller uses it, and null
        // comes back when the account lacks the key.
        return (List<Object>) account().get(key);
    }
}
