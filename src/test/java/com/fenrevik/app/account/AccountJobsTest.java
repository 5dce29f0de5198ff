/*
 * Drives MainActivity against the in-process backend through the shared job-test helpers. Each
 * test starts logged out or as a seeded account, taps through the screens, and then checks the
 * visible screen and dialogs. It also checks stored Settings, the cache, and the backend's account
 * records and outbox.
 */
package com.fenrevik.app.account;

import static com.fenrevik.app.api.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.fenrevik.app.App;
import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.api.user.UserStatusTask;
import com.fenrevik.app.dbcache.DbCache;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.intro.CreateAccountFragment;
import com.fenrevik.app.fragments.intro.IntroFragment;
import com.fenrevik.app.fragments.intro.LoginFragment;
import com.fenrevik.app.fragments.intro.SelectFundFragment;
import com.fenrevik.app.fragments.profile.ProfileInvitesFragment;
import com.fenrevik.app.fragments.registration.Registration1Fragment;
import com.fenrevik.app.fragments.settings.AboutFragment;
import com.fenrevik.app.fragments.settings.MenuFragment;
import com.fenrevik.app.fragments.settings.SettingsFragment;
import com.fenrevik.app.models.UserStatus;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login, password reset, new account, fund choice, logout, menu and about pages, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobTest {

    /**
     * Fills both fields and presses next. The login screen must already be on top.
     */
    private void login(String email, String password) {
        type(R.id.email, email);
        type(R.id.password, password);
        click(R.id.next);
    }

    @Test
    public void loginRefusesEmptyAndWrongThenShowsHome() {
        start();
        assertTrue(on(IntroFragment.class));
        click(R.id.already_registered);
        assertTrue(on(LoginFragment.class));

        // An empty password and a wrong one give the same dialog, and no token is stored.
        login(ANNA, "");
        assertTrue(dialog(string(R.string.Login_NoCredentialsError)));
        login(ANNA, "winter");
        assertTrue(dialog(string(R.string.Login_NoCredentialsError)));
        assertNull(new Settings().getToken());

        // This is the password seeded for ANNA. The token stored afterwards is the one the backend
        // issued.
        login(ANNA, "sommer2024");
        assertTrue(on(HomeFragment.class));
        assertEquals(account(ANNA).get("token"), new Settings().getToken());
        assertEquals(ANNA, new Settings().getEMail());
    }

    @Test
    public void forgotPasswordMailsKnownAddressAndShowsBackendMessageForUnknown() {
        start();
        assertTrue(on(IntroFragment.class));
        click(R.id.already_registered);
        assertTrue(on(LoginFragment.class));

        // The unknown address runs first, and its backend message is checked inside the loop. The
        // success dialog for the known address is checked after the loop.
        for (String email : new String[]{"niemand@example.com", "Anna.Berger@example.com"}) {
            click(R.id.forgotten_password);
            final AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) reset.findViewById(R.id.email)).setText(email);
            reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The settle gives the reset request time to report back before any dialog is checked.
            Start.settle(() -> false, 50);
            if (email.startsWith("n")) assertTrue(dialog("Zu dieser E-Mail-Adresse gibt es kein Konto."));
        }
        assertTrue(dialog(string(R.string.PasswordForgot_SuccessDialog_Text)));
        final List<Map<String, String>> outbox = server.backend.outbox();
        // Only one mail exists, so the unknown address sent nothing.
        assertEquals(1, outbox.size());
        assertEquals(ANNA, outbox.get(0).get("to"));
    }

    @Test
    public void createAccountWithInviteCodeTiesItToTheInviterAndAsksForTheFund() {
        start();
        assertTrue(on(IntroFragment.class));
        click(R.id.not_registered);
        assertTrue(on(CreateAccountFragment.class));

        type(R.id.email, ANNA);
        type(R.id.password, "Geheim2026");
        click(R.id.next);
        // A taken address keeps the form open and shows the message.
        assertTrue(shows(string(R.string.create_account_email_already_used)));

        type(R.id.email, "lena.huber@example.com");
        // The second try changes the address and adds an invite code.
        type(R.id.invite_code, "ANNA24");
        click(R.id.next);
        assertTrue(on(SelectFundFragment.class));

        final Map<String, Object> lena = account("lena.huber@example.com");
        assertEquals(lena.get("token"), new Settings().getToken());
        // The backend records the invitation on both sides: the new account's flags and the
        // inviter's invites list.
        assertEquals(true, lena.get("invited"));
        assertEquals(ANNA, lena.get("invited_by"));
        assertTrue(((List<?>) account(ANNA).get("invites")).contains("lena.huber@example.com"));
    }

    @Test
    public void fundChoiceIsStoredAndReadBackInTheStatus() throws Exception {
        // The account is created directly in the backend, and the app then starts already logged
        // in as it.
        final Map<String, Object> lena = server.backend.newAccount("lena.huber@example.com", "Geheim2026");
        startAs("lena.huber@example.com");
        assertTrue(on(HomeFragment.class));
        // The screen is opened by posting a fragment instance on the default EventBus.
        EventBus.getDefault().post(new SelectFundFragment());
        assertTrue(on(SelectFundFragment.class));

        // Pressing next with no country chosen shows a dialog and stays on the screen.
        click(R.id.next);
        assertTrue(dialog(string(R.string.select_fund_no_country_selected)));

        click(R.id.fund_germany);
        click(R.id.next);
        assertTrue(on(HomeFragment.class));
        // Choosing Germany stores fund 2 on the backend's account map. The same value is then read
        // back through a fresh status request, which await turns into a return value.
        assertEquals(2, lena.get("fund"));
        final UserStatus status = await(done -> new UserStatusTask(done::accept).execute());
        assertEquals(2, status.getFund());
    }

    @Test
    public void logoutFromTheMenuClearsTokenAndCacheAndNextStartShowsIntro() {
        startAs(ANNA);
        assertTrue(on(HomeFragment.class));
        final DbCache db = ((App) RuntimeEnvironment.getApplication()).getDbCache();
        // The cache is seeded with one entry of each kind, so logout must clear them all.
        db.setFeedUpVote(7, true);
        db.setFeedDownVote(8, true);
        db.setCommentDownVote(9, true);
        db.setPuzzleSolved(3);
        db.setQuizAnswered(5, "Richtig");

        click(R.id.menu);
        assertTrue(on(MenuFragment.class));
        click(R.id.LogoutButton);
        assertTrue(on(IntroFragment.class));
        assertNull(new Settings().getToken());
        assertFalse(db.isFeedUpVoted(7));
        assertFalse(db.isFeedDownVoted(8));
        assertFalse(db.isCommentDownVoted(9));
        assertFalse(db.isPuzzleSolved(3));
        // A cleared quiz answer reads back as null.
        assertNull(db.isQuizAnswered(5));

        // The activity is torn down and sticky events are dropped, so the restart sees nothing
        // from the first run. With no token, it shows the intro.
        controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
        start();
        assertTrue(on(IntroFragment.class));
    }

    @Test
    public void menuEntriesOpenPagesMailSettingsInvitesAndRegistration() {
        startAs(ANNA);
        assertTrue(on(HomeFragment.class));
        click(R.id.menu);
        assertTrue(on(MenuFragment.class));
        assertTrue(shows("Version 5.4"));

        click(R.id.AboutButton);
        // Each link button starts an intent whose data is the page URL. nextStarted returns that
        // intent.
        assertEquals("https://www.vendor.example/", nextStarted().getDataString());
        click(R.id.InfoButton);
        assertEquals("https://www.vendor.example/rechtliche-dokumente/", nextStarted().getDataString());
        click(R.id.ImpressumButton);
        assertEquals("https://www.vendor.example/impressum/", nextStarted().getDataString());
        click(R.id.FeedbackButton);
        // Feedback starts a chooser, and the mailto SENDTO intent sits inside it as EXTRA_INTENT.
        final Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        click(R.id.SettingsButton);
        assertTrue(on(SettingsFragment.class));
        activity.onBackPressed();
        assertTrue(on(MenuFragment.class));
        // the invites screen leaves at once while its data (the profile's) is not served
        view(R.id.InviteButton).performClick();
        // The type is checked at once, because this screen may leave again when its data is not
        // served.
        assertTrue(top() instanceof ProfileInvitesFragment);
        Start.settle(() -> false, 300);
        // The back press happens only if the screen is still there, so either outcome ends on the
        // menu.
        if (top() instanceof ProfileInvitesFragment) activity.onBackPressed();
        assertTrue(on(MenuFragment.class));
        // anna is not registered (status from the backend): the register bar shows and leads to step 1
        assertEquals(false, account(ANNA).get("registered"));
        // The register bar appears because the backend reports the account as not registered.
        click(R.id.menu_register_btn);
        assertTrue(on(Registration1Fragment.class));
    }

    @Test
    public void aboutPagesPageThroughAndTheLastPageActs() {
        startAs(ANNA);
        assertTrue(on(HomeFragment.class));
        click(R.id.menu);
        assertTrue(on(MenuFragment.class));
        click(R.id.AboutPagesButton);
        assertTrue(on(AboutFragment.class));

        final ViewPager pager = (ViewPager) view(R.id.About_Pager);
        final LinearLayout dots = (LinearLayout) view(R.id.About_Indicator);
        assertTrue(shows(string(R.string.about_text_1)));
        // There are seven pages. After each page change, only the dot for that page is selected,
        // and the dot before it is not.
        for (int page = 1; page < 7; page++) {
            pager.setCurrentItem(page, false);
            Start.settle(() -> false, 50);
            assertTrue(dots.getChildAt(page).isSelected());
            assertFalse(dots.getChildAt(page - 1).isSelected());
        }
        // The last page's buttons open the info URL and registration step 1.
        click(R.id.show_more);
        assertEquals("https://www.vendor.example/mitverdienen/", nextStarted().getDataString());
        click(R.id.register);
        assertTrue(on(Registration1Fragment.class));
    }

    @Test
    public void aboutPagesOfAnIdentifiedUserLeadBackToTheMenu() {
        startAs(CLARA);
        assertTrue(on(HomeFragment.class));
        click(R.id.menu);
        click(R.id.AboutPagesButton);
        assertTrue(on(AboutFragment.class));
        ((ViewPager) view(R.id.About_Pager)).setCurrentItem(6, false);
        Start.settle(() -> false, 50);
        // For an identified user the last page hides register and offers a way back to the menu
        // instead.
        assertFalse(view(R.id.register).isShown());
        click(R.id.back_to_menu);
        assertTrue(on(MenuFragment.class));
    }
}
