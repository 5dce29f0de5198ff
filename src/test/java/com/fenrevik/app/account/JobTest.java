/*
 * Shared base for Robolectric job tests. Each test gets a fresh backend replacement through the
 * BackendRule rule and builds MainActivity with start or startAs. It then drives the top fragment
 * by view id and polls for screens, texts and dialogs. startAs must run before the activity is
 * built, because it writes the token and e-mail into Settings so the activity comes up already
 * logged in. tearDown winds the activity down and clears sticky bus events after each test.
 */
package com.fenrevik.app.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.BackendRule;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives MainActivity against the backend replacement: the helpers the account and desk job tests share. */
public abstract class JobTest {

    /**
     * E-mails of accounts the backend replacement already holds; account(...) and startAs look
     * them up by these keys.
     */
    public static final String ANNA = "anna.berger@example.com";
    public static final String CLARA = "clara.vogt@example.com";

    @Rule
    public final BackendRule server = new BackendRule();

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @After
    public void tearDown() {
        // controller stays null when a test never called start, so there is nothing to wind down.
        if (controller != null) controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected Map<String, Object> account(String email) {
        return server.backend.account(email);
    }

    protected void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Starts logged in as the login screen leaves it: token and e-mail stored. */
    protected void startAs(String email) {
        new Settings().putToken((String) account(email).get("token"));
        new Settings().putEmail(email);
        start();
    }

    protected Fragment top() {
        return Start.top(activity);
    }

    protected boolean on(Class<?> screen) {
        // Polls for up to 5000 ms until the top fragment is an instance of screen, so subclasses
        // also match.
        return Start.settle(() -> screen.isInstance(top()), 5000);
    }

    protected boolean shows(String text) {
        return Start.settle(() -> Start.texts(activity.getWindow().getDecorView()).contains(text), 5000);
    }

    /** A shown dialog (the error dialog or one of the screen's) holding this text; it is dismissed. */
    protected boolean dialog(String text) {
        // Only dialogs still showing are searched, and the first match is dismissed, so a second
        // call with the same text needs a newly shown dialog.
        return Start.settle(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && Start.texts(d.getWindow().getDecorView()).contains(text)) {
                    d.dismiss();
                    return true;
                }
            }
            return false;
        }, 5000);
    }

    protected View view(int id) {
        final View view = top().getView().findViewById(id);
        // Fails at once with "view shown" instead of returning null, so a wrong id or a screen not
        // yet on top shows up here rather than as a NullPointerException later.
        assertTrue("view shown", view != null);
        return view;
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void click(int id) {
        view(id).performClick();
        // The condition never holds, so this call only ends at its 50 ms limit, which leaves time
        // for the work the click started.
        Start.settle(() -> false, 50);
    }

    protected Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String string(int id) {
        return activity.getString(id);
    }
}
