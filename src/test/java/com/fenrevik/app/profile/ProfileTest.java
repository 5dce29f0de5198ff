/*
 * Exercises the profile tab, its power-up, history, invites and payout screens, and the benefits
 * list by driving a real MainActivity under Robolectric against the backend served by BackendRule.
 * Most tests call home() or openProfile() first, then navigate with click, back and open, and poll
 * the UI through Start helpers until the expected texts appear. Tests share the activity, its
 * controller and the seeded account map in fields, and tearDown releases them. A few checks call
 * the backend routes directly through http(), using the same per-account token the app stores in
 * Settings.
 */
package com.fenrevik.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.api.user.CreateAccountTask;
import com.fenrevik.app.fragments.BenefitsFragment;
import com.fenrevik.app.fragments.BenefitsInfoFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.profile.ProfileActivityPowerUpFragment;
import com.fenrevik.app.fragments.profile.ProfileCurrent360Fragment;
import com.fenrevik.app.fragments.profile.ProfileFragment;
import com.fenrevik.app.fragments.profile.ProfileHistoryFragment;
import com.fenrevik.app.fragments.profile.ProfileInfoFragment;
import com.fenrevik.app.fragments.profile.ProfileInvitesFragment;
import com.fenrevik.app.fragments.profile.ProfileInvitesInfoFragment;
import com.fenrevik.app.fragments.profile.ProfilePayoutSettingFragment;
import com.fenrevik.app.fragments.profile.ProfileSharingPowerUpFragment;
import com.fenrevik.app.fragments.profile.ProfileYourRingsFragment;
import com.fenrevik.app.fragments.profile.ProfileYourRingsInfoFragment;
import com.fenrevik.app.fragments.settings.SettingsNicknameFragment;
import com.fenrevik.app.utils.Currency;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Profile, power-ups, invites, payout setting and benefits, driven from MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Provides the backend for each test; tests read and change its per-account maps, seed data
     * and routes before or while the app talks to it.
     */
    @Rule
    public final BackendRule server = new BackendRule();

    /**
     * Stays null in tests that never build the activity, which is why tearDown checks it before
     * driving the lifecycle down.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The seeded account map for anna.berger; tests read its "token", "profile" and records, and
     * the backend writes into it, so assertions can observe what the app stored.
     */
    private Map<String, Object> anna;

    @After
    public void tearDown() {
        // Pauses, stops and destroys the activity so the next test starts from a fresh one.
        if (controller != null) controller.pause().stop().destroy();
        // Removes sticky events so a posting left over from one test is not delivered to the next
        // test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private Fragment top() {
        return Start.top(activity);
    }

    /**
     * Returns true only when every given text appears somewhere in the window's view tree; the
     * order of the texts does not matter.
     */
    private boolean shows(String... texts) {
        return Start.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(texts));
    }

    private void open(Class<?> screen) {
        // Passes the screen's simple name as the failure message, so a timeout reports which
        // fragment never came to the top.
        assertTrue(screen.getSimpleName(), Start.settle(() -> screen.isInstance(top()), 5000));
    }

    private void home() {
        // Fetches the account first, because its token must be stored before MainActivity starts;
        // otherwise the app would start logged out.
        anna = server.backend.account("anna.berger@example.com");
        new Settings().putToken((String) anna.get("token"));
        // setup() runs the activity through create, start and resume, so its fragments are
        // attached before open waits for Home.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        open(HomeFragment.class);
    }

    /** Anna's profile tab, loaded. */
    private void openProfile() {
        // Waits for the nickname "anna_b" as well as for the fragment, so the profile data has
        // loaded before the caller asserts on it.
        home();
        ((TabLayout) activity.findViewById(R.id.bottom_bar_tabs)).getTabAt(3).select();
        open(ProfileFragment.class);
        assertTrue(Start.settle(() -> shows("anna_b"), 5000));
    }

    private void click(int id) {
        top().getView().findViewById(id).performClick();
    }

    private void back(Class<?> screen) {
        activity.onBackPressed();
        open(screen);
    }

    private int rows(int listId) {
        // Counts the adapter's items rather than the views on screen, so rows outside the visible
        // area are counted too.
        return ((RecyclerView) top().getView().findViewById(listId)).getAdapter().getItemCount();
    }

    /** Anna's seeded earnings (days ago, amount), summed over the month of the given day. */
    private static double earned(int day) {
        // Each day offset pairs with the amount at the same index; the six amounts add up to
        // 16.00, the lifetime earnings the profile shows.
        final int[] days = {-75, -62, -45, -20, -9, -2};
        final double[] amounts = {1.5, 4.25, 1.0, 1.5, 5.0, 2.75};
        double sum = 0;
        for (int i = 0; i < days.length; i++) {
            // An offset counts only when it lands in the same calendar month as the given day. For
            // example, on the 25th of a month the offsets -20, -9 and -2 all fall in that month,
            // so earned(0) = 1.5 + 5.0 + 2.75 = 9.25.
            if (YearMonth.from(LocalDate.now().plusDays(days[i])).equals(YearMonth.from(LocalDate.now().plusDays(day)))) sum += amounts[i];
        }
        return sum;
    }

    @Test
    public void profileShowsBalanceStatusCardsAvatarAndInfo() {
        openProfile();
        // earnings 16.00 in all, 3 rings, not registered
        assertTrue(shows("€ 16.00", "3", activity.getString(R.string.profile_owner_status_no), activity.getString(R.string.profile_payout_setting_to_funds)));
        // Opening the profile makes the backend record today's date in the profile's activity
        // array at index 4.
        assertEquals(LocalDate.now().toString(), ((JSONObject) anna.get("profile")).optJSONArray("activity").optString(4));

        click(R.id.profile_change_nickname);
        open(SettingsNicknameFragment.class);
        back(ProfileFragment.class);

        // the camera hands back a small bitmap, as Android does without an output URI
        click(R.id.profile_avatar);
        // The avatar click starts a chooser for a result; the test answers that chooser intent
        // directly, with no camera involved.
        final Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // The condition never holds, so settle just runs out its 200 ms and lets the picked image
        // be handled before the avatar is inspected.
        Start.settle(() -> false, 200);
        final ImageView avatar = top().getView().findViewById(R.id.profile_avatar);
        assertNotNull(avatar.getDrawable());
        // The drawable must come from the returned bitmap, not from the ic_avatar placeholder
        // resource.
        assertFalse(shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.ic_avatar);

        // a result without a picture shows the app's error
        click(R.id.profile_avatar);
        // The result intent carries no "data" extra, so there is no bitmap; this is the case that
        // produces the error dialog.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(Start.settle(() -> ShadowDialog.getLatestDialog() != null
                && Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.ImageUpload_TakePhotoError)), 3000));
        // Dismisses the dialog so the close button below can be reached.
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.close).performClick();
        open(ProfileInfoFragment.class);
    }

    @Test
    public void leavingTheProfileBeforeItsSummaryArrivesKeepsTheAppRunning() throws Exception {
        home();
        // the backend's own summary for Anna, handed out only once she has gone back Home
        final String summary = http("GET", "/powerups/api/1.0/", null, (String) anna.get("token"));
        final CountDownLatch left = new CountDownLatch(1);
        // The handler blocks until the test is back Home, with a 5 s cap so a missed countDown
        // cannot hang the backend.
        server.backend.route("GET", "/powerups/api/1.0/", true, r -> {
            left.await(5, TimeUnit.SECONDS);
            return new JSONObject(summary);
        });
        ((TabLayout) activity.findViewById(R.id.bottom_bar_tabs)).getTabAt(3).select();
        open(ProfileFragment.class);
        back(HomeFragment.class);
        // Only now releases the summary, so it reaches a profile fragment that has already been
        // left.
        left.countDown();
        // Gives the late response 1 s to be delivered; Home must still be on top afterwards.
        Start.settle(() -> false, 1000);
        assertTrue(top() instanceof HomeFragment);
    }

    @Test
    public void balanceAndEarningsHistoryAreSummedFromTheRecords() {
        openProfile();
        click(R.id.profile_circle_view);
        open(ProfileCurrent360Fragment.class);
        // since the last payout (40 days ago): 1.50 + 5.00 + 2.75
        assertTrue(Start.settle(() -> shows("Aktivitäts-Power-up", "Einladung Jonas", "Quiz-Gewinn", "€ 9.25"), 5000));
        // The sharing power-up has no record since the last payout, so it must not be listed.
        assertFalse(shows("Sharing-Power-up"));
        back(ProfileFragment.class);

        click(R.id.profile_stats_revenue_until_now);
        open(ProfileHistoryFragment.class);
        // the seeded records (days ago, amount) summed per month: the oldest month starts selected, the strip's first is the newest
        final String oldestSum = String.format("€ %.2f", earned(-75)), newestSum = String.format("€ %.2f", earned(-2));
        assertTrue(Start.settle(() -> shows("Aktivitäts-Power-up", oldestSum), 5000));
        // The history list's first row holds the horizontal month strip; row() scrolls it into
        // place and waits until it is bound.
        final RecyclerView strip = row(top().getView().findViewById(R.id.profile_history_rv), 0).findViewById(R.id.timeframe_rv);
        assertTrue(Start.settle(() -> strip.findViewHolderForAdapterPosition(0) != null, 3000));
        // Picking strip position 0, the newest month, should replace the oldest month's entries
        // and sum.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timeframe_entry_card_view).performClick();
        assertTrue(Start.settle(() -> shows("Quiz-Gewinn", "€ 2.75", newestSum), 3000));
    }

    @Test
    public void powerUpsAndRingsComeFromTheAccountsRecords() throws Exception {
        anna = server.backend.account("anna.berger@example.com");
        final List<JSONObject> shares = new ArrayList<>();
        // Adds a share dated today before openProfile, so the app reads a share for the current
        // month.
        shares.add(new JSONObject().put("date", LocalDate.now().toString()).put("news_id", 9));
        anna.put("shares", shares);
        openProfile();

        // the sharing card counts this month's shares (of at most 5), Anna's recorded one among them
        assertTrue(Start.texts(top().getView()).stream().anyMatch(t -> t.matches("[1-5]/5")));

        // one row a day of this month so far, today marked (the summary recorded it)
        click(R.id.profile_stats_activity_power_up);
        open(ProfileActivityPowerUpFragment.class);
        // Expects one more row than the day of the month, for example 11 rows on the 10th.
        assertTrue(Start.settle(() -> rows(R.id.profile_activity_power_up_rv) == 1 + LocalDate.now().getDayOfMonth(), 5000));
        back(ProfileFragment.class);

        // two seeded shares and the one the feeds recorded
        click(R.id.profile_stats_sharing_power_up);
        open(ProfileSharingPowerUpFragment.class);
        assertTrue(Start.settle(() -> rows(R.id.profile_sharing_power_up_rv) == 4, 5000));
        back(ProfileFragment.class);

        click(R.id.profile_stats_360_until_now);
        open(ProfileYourRingsFragment.class);
        assertTrue(Start.settle(() -> rows(R.id.profile_your_rings_rv) == 4, 5000));
        activity.findViewById(R.id.close).performClick();
        open(ProfileYourRingsInfoFragment.class);
    }

    @Test
    public void invitesListTheAccountsThatUsedTheCodeAndShareIt() {
        // Clears the stored token so CreateAccountTask signs up without an existing session.
        new Settings().putToken(null);
        // BackendRule.await turns the task's callback into a return value, so the test blocks
        // until sign-up finishes and fails if ok is false.
        assertTrue(BackendRule.<Boolean>await(done -> new CreateAccountTask("mia.roth@example.com", "fruehling1", "ANNA24", (ok, msg) -> done.accept(ok)).execute()));
        // a wrong code signs up without an inviter
        assertTrue(BackendRule.<Boolean>await(done -> new CreateAccountTask("tom@example.com", "fruehling1", "FALSCH", (ok, msg) -> done.accept(ok)).execute()));
        // The sign-up with an unknown code still succeeds, but the backend marks the account as
        // not invited.
        assertFalse((Boolean) server.backend.account("tom@example.com").get("invited"));

        openProfile();
        click(R.id.profile_invites_hint);
        open(ProfileInvitesFragment.class);
        assertTrue(Start.settle(() -> shows("Jonas Keller", "Registriert", "mia.roth@example.com"), 5000));
        // The account that used a wrong code must not appear among the invites.
        assertFalse(shows("tom@example.com"));

        click(R.id.profile_bottom_btn);
        final Intent share = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser; its wrapped intent carries the share text formatted
        // with the invite code.
        assertEquals(activity.getString(R.string.quiz_share_text, "ANNA24"), share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.close).performClick();
        open(ProfileInvitesInfoFragment.class);
        click(R.id.profile_info_agb_btn);
        assertEquals(activity.getString(R.string.profile_info_agb_link), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void payoutSettingIsReadAndStored() throws Exception {
        openProfile();
        click(R.id.profile_payout_setting_tv);
        open(ProfilePayoutSettingFragment.class);
        final CheckBox box = top().getView().findViewById(R.id.profile_payout_setting_cb);
        // The checkbox stays disabled until the stored setting has loaded, so waiting for
        // isEnabled means the initial state below is the server's.
        assertTrue(Start.settle(box::isEnabled, 5000));
        assertFalse(box.isChecked());

        box.performClick();
        // Polls the backend's profile map until the app has saved the change.
        assertTrue(Start.settle(() -> ((JSONObject) anna.get("profile")).optBoolean("convert_to_savings"), 5000));

        // unchecking asks first; cancelling keeps savings
        box.performClick();
        Start.settle(() -> false, 200);
        // The box is still checked right after the click, because the app asks for confirmation
        // before unchecking.
        assertTrue(box.isChecked());
        // android.R.id.button2 is the dialog's negative button, so this cancels and the setting
        // stays on savings.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertTrue(box.isChecked());

        back(ProfileFragment.class);
        assertTrue(Start.settle(() -> shows(activity.getString(R.string.profile_payout_setting_to_savings)), 5000));
    }

    @Test
    public void benefitsShowChallengesQuizFundStockAndPromotions() throws Exception {
        home();
        activity.findViewById(R.id.benefits).performClick();
        open(BenefitsFragment.class);
        // Jonas signed up with Anna's code: 1 invite; one share this month at most; no vote yet
        final RecyclerView data = top().getView().findViewById(R.id.data);
        // Waits for all seven rows, so the rows read below have their data bound.
        assertTrue(Start.settle(() -> data.getAdapter().getItemCount() == 7, 5000));
        assertTrue(Start.texts(row(data, 0)).containsAll(Arrays.asList("Lade drei Freunde ein", "1")));
        assertTrue(Start.texts(row(data, 2)).containsAll(Arrays.asList("Stimme ab", "0")));
        // Identifies the quiz row by its layout's resource name, since that row has no fixed text
        // to match.
        assertEquals("item_benefits_quiz", activity.getResources().getResourceEntryName(row(data, 3).getSourceLayoutResId()));
        // the fund stock: this month's earnings
        assertTrue(Start.texts(row(data, 4)).contains(new SimpleDateFormat("MMMM", Locale.GERMANY).format(new Date()) + ": " + Currency.format(earned(0))));
        assertTrue(Start.texts(row(data, 5)).contains("Kinotickets"));
    }

    private View row(RecyclerView list, int position) {
        // A RecyclerView binds only positions near the visible area, so the row is scrolled to and
        // polled for before its view is used.
        list.scrollToPosition(position);
        assertTrue(Start.settle(() -> list.findViewHolderForAdapterPosition(position) != null, 3000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void benefitsVersionRuleAndInfo() throws Exception {
        // Sets the seed's version rule before the activity starts, so the benefits list loads the
        // rule at its first fetch.
        server.backend.seed.getJSONObject("profile").put("version", "== 5.5");
        home();
        activity.findViewById(R.id.benefits).performClick();
        open(BenefitsFragment.class);
        final RecyclerView list = top().getView().findViewById(R.id.data);
        assertTrue(Start.settle(() -> list.getAdapter().getItemCount() == 7, 5000));
        // With the version rule set, row 3 uses the version layout instead of the quiz layout used
        // when no rule is seeded.
        assertEquals("item_benefits_quiz_version", activity.getResources().getResourceEntryName(row(list, 3).getSourceLayoutResId()));
        row(list, 4).findViewById(R.id.action_more).performClick();
        open(BenefitsInfoFragment.class);
        click(R.id.action);
        assertEquals("https://www.vendor.example/vorteilsprogramm/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void powerUpRoutesComputeFromTheRecordsAndRefuseBadInput() throws Exception {
        final String token = (String) server.backend.account("anna.berger@example.com").get("token");
        // Checks the conversion route: c=2 is refused with a message, c=1 is accepted, and the
        // status route then reports mode true.
        assertEquals("Bitte wähle Sparen oder Fonds.", new JSONObject(http("POST", "/powerups/api/1.0/coin/conversion/", "c=2", token)).getString("message"));
        assertTrue(new JSONObject(http("POST", "/powerups/api/1.0/coin/conversion/", "c=1", token)).getBoolean("status"));
        assertTrue(new JSONObject(http("GET", "/powerups/api/1.0/coin/conversion/status/", null, token)).getBoolean("mode"));
        // The three records since the last payout against all six records of the account.
        assertEquals(3, new org.json.JSONArray(http("GET", "/powerups/api/1.0/coins/history/", null, token)).length());
        assertEquals(6, new org.json.JSONArray(http("GET", "/powerups/api/1.0/coins/history/all/", null, token)).length());
        final JSONObject summary = new JSONObject(http("GET", "/powerups/api/1.0/", null, token));
        // Sums since the payout (1.5 + 5.0 + 2.75 = 9.25) and over all records (16.0).
        assertEquals(9.25, summary.getDouble("balance"), 0.001);
        assertEquals(16.0, summary.getDouble("earnings"), 0.001);

        // a month counts five shares: the sixth is recorded but not rewarded
        final Map<String, Object> bob = server.backend.newAccount("bob@example.com", "x");
        final List<JSONObject> shares = new ArrayList<>();
        // Creates six shares dated today with distinct news_id values, so the sharing route gets
        // one over the monthly cap.
        for (int i = 0; i < 6; i++) shares.add(new JSONObject().put("date", LocalDate.now().toString()).put("news_id", i));
        bob.put("shares", shares);
        final org.json.JSONArray sharing = new org.json.JSONArray(http("GET", "/powerups/api/1.0/sharing/", null, (String) bob.get("token")));
        assertEquals(6, sharing.length());
        // Index 5 is the sixth share; status 0 marks it as recorded but not rewarded.
        assertEquals(0, sharing.getJSONObject(5).getInt("status"));
        final JSONObject bobs = new JSONObject(http("GET", "/powerups/api/1.0/", null, (String) bob.get("token")));
        // The summary counts only five shares and marks sharing as reached.
        assertEquals(5, bobs.getInt("sharing_count"));
        assertTrue(bobs.getBoolean("sharing_checked"));
    }

    private String http(String method, String path, String form, String token) throws Exception {
        final java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.backend.url() + path).openConnection();
        c.setRequestMethod(method);
        // Sends the token in the same "Token " header form the backend checks for app requests.
        c.setRequestProperty("Authorization", "Token " + token);
        // Writes a form body only when one is given, which is also what makes the request carry a
        // body at all.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // HttpURLConnection throws on an error status here, so a failing route fails the test
        // instead of returning a body.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
