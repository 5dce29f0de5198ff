/*
 * Base class for the community screen tests. It starts MainActivity logged in as the backend's
 * seeded account, then offers helpers that find the top fragment, step the main looper until a
 * condition holds, type, click, and search the texts of the top screen, a list or the latest
 * dialog. startHome must run first in each test, because controller and activity stay null until
 * then. tearDown shuts the activity down and clears sticky EventBus events, so one test's posted
 * screens do not reach the next.
 */
package com.fenrevik.app.community;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.fragments.YTPlayerFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Drives the community screens from MainActivity, logged in as the seeded account; a tall screen keeps lists in view. */
@Config(qualifiers = "w400dp-h1600dp")
abstract class CommunityScreens {

    static final String EMAIL = "anna.berger@example.com";

    @Rule
    public final BackendRule server = new BackendRule();

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @After
    public void tearDown() {
        // controller is still null when a test never called startHome.
        if (controller != null) controller.pause().stop().destroy();
        // Sticky events would otherwise stay on the default bus for later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    Map<String, Object> account() {
        return server.backend.account(EMAIL);
    }

    /** Logs in as the seeded account, registered and identified as given, and waits for Home. */
    void startHome(boolean customer) {
        // registered and identified both follow customer, so false gives a plain account without
        // customer rights.
        account().put("registered", customer);
        account().put("identified", customer);
        // The token is stored before the activity is built, so MainActivity starts logged in.
        new Settings().putToken((String) account().get("token"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(settle(() -> top() instanceof HomeFragment));
    }

    Fragment top() {
        return Start.top(activity);
    }

    /** Runs the main looper (the clock moving on) until done holds, at most 8 s. */
    static boolean settle(BooleanSupplier done) {
        // The deadline is wall-clock time. Each turn advances the looper by 10 ms and sleeps 5 ms
        // in real time, so work on other threads can finish. After the deadline the condition gets
        // one last check.
        final long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    /** Opens a screen the way its caller does, on the bus. */
    void post(Object fragment) {
        EventBus.getDefault().post(fragment);
        // Posting only queues the screen change on the main thread; idling the looper for 10 ms
        // lets it run.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    boolean shows(String text) {
        return Start.texts(activity.getWindow().getDecorView()).contains(text);
    }

    boolean showsOnTop(String text) {
        // Returns false instead of throwing while there is no top fragment or its view does not
        // exist yet.
        return top() != null && top().getView() != null && Start.texts(top().requireView()).contains(text);
    }

    <T extends View> T view(int id) {
        // Searches only the top fragment's view, not dialogs or other fragments.
        return top().requireView().findViewById(id);
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    void click(int id) {
        view(id).performClick();
    }

    /** The row of a RecyclerView on the top screen whose texts include text, or null. */
    View row(int list, String text) {
        final RecyclerView rv = view(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only rows currently attached as children are searched, so rows scrolled out of view
            // are not found.
            if (Start.texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        return null;
    }

    Fragment player() {
        // Scans every fragment of the activity's manager, not just the top one, and returns the
        // first player found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof YTPlayerFragment) return f;
        return null;
    }

    Dialog dialog() {
        // ShadowDialog keeps returning the latest dialog even after it is dismissed, which is why
        // callers also check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    boolean dialogShows(String text) {
        final Dialog d = dialog();
        return d != null && d.isShowing() && Start.texts(d.getWindow().getDecorView()).contains(text);
    }
}
