/*
 * Checks MainActivity's start-up routing against the backend replacement. With no token it shows
 * intro pages fetched from the backend. With a stored token it loads the user status and goes to
 * home, to intro when the account's logout flag is set, or to a forced-update dialog for a newer
 * version. Each test builds the activity itself through start, or through startLoggedIn, which
 * writes the token into Settings first.
 */
package com.fenrevik.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.intro.CreateAccountFragment;
import com.fenrevik.app.fragments.intro.IntroFragment;
import com.fenrevik.app.fragments.intro.LoginFragment;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start's jobs, driven through MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String EMAIL = "anna.berger@example.com";

    @Rule
    public final BackendRule server = new BackendRule();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The bus is a process-wide singleton: each test leaves it as it found it. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private Fragment top() {
        return Start.top(activity);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void startLoggedIn(Map<String, Object> account) {
        new Settings().putToken((String) account.get("token"));
        start();
    }

    private boolean shows(String text) {
        // Checks once, without waiting; callers wrap it in Start.settle.
        return Start.texts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void introShowsBackendPagesAndOpensLoginAndCreateAccount() {
        start();
        // Investieren is text from a backend intro page, so its presence shows that the pages
        // loaded.
        assertTrue(Start.settle(() -> shows("Investieren"), 5000));
        assertTrue(top() instanceof IntroFragment);

        activity.findViewById(R.id.already_registered).performClick();
        assertTrue(top() instanceof LoginFragment);

        // Back pops login off the stack, and settle waits for intro to be on top again before the
        // next click.
        activity.onBackPressed();
        Start.settle(() -> top() instanceof IntroFragment, 2000);
        activity.findViewById(R.id.not_registered).performClick();
        assertTrue(top() instanceof CreateAccountFragment);
    }

    @Test
    public void storedTokenLoadsStatusAndShowsHome() {
        startLoggedIn(server.backend.account(EMAIL));
        assertTrue(Start.settle(() -> top() instanceof HomeFragment, 5000));
    }

    @Test
    public void statusLogoutLeadsToIntro() {
        final Map<String, Object> account = server.backend.account(EMAIL);
        // With the account's logout flag set, the status answer makes the app log out: it must
        // show intro and clear the stored token.
        account.put("logout", true);
        startLoggedIn(account);
        assertTrue(Start.settle(() -> top() instanceof IntroFragment && new Settings().getToken() == null, 5000));
    }

    /** A screen posted while the app is in the background shows on return. */
    @Test
    public void screenPostedInTheBackgroundShowsOnReturn() {
        startLoggedIn(server.backend.account(EMAIL));
        assertTrue(Start.settle(() -> top() instanceof HomeFragment, 5000));
        // Stops the activity so the screen arrives while it is in the background, and is shown
        // only after start and resume.
        controller.pause().stop();
        // as the bus hands it on; other tests' activities may still be registered on the bus
        activity.on(new IntroFragment());
        controller.start().resume();
        assertTrue(Start.settle(() -> top() instanceof IntroFragment, 5000));
    }

    @Test
    public void newerVersionShowsForcedUpdate() {
        final Map<String, Object> account = server.backend.account(EMAIL);
        // The status now reports version 178, which the test treats as newer than the app and
        // expects to force an update.
        account.put("version", 178);
        startLoggedIn(account);
        assertTrue(Start.settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // alertTitle is an id from the AppCompat dialog layout, which is why the dialog was first
        // checked to be an AppCompat AlertDialog.
        final TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertNotNull(title);
        assertEquals(activity.getString(R.string.ForcedUpdate_Title), title.getText().toString());
    }
}
