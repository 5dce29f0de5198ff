/*
 * Drives the depot screens end to end inside a Robolectric MainActivity, with BackendRule
 * supplying a backend whose accounts, SMS lists and mail outbox the tests read back. Each test
 * logs in by writing an account's token and email into Settings before the activity is built. It
 * then steers the UI through helpers that act on the top fragment and poll with Start.settle until
 * the expected screen or text appears. The helpers depot and api then query the same backend over
 * HTTP with the account's token, so assertions compare what the app did against the backend's
 * stored state. tearDown closes the activity and clears sticky EventBus events after each test.
 */
package com.fenrevik.app.depots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.fragments.DepotShareAddFragment;
import com.fenrevik.app.fragments.DepotsEmptyFragment;
import com.fenrevik.app.fragments.DepotsSharingFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.portfolio.DepotCurrentStandFragment;
import com.fenrevik.app.fragments.portfolio.DepotInfoFragment;
import com.fenrevik.app.fragments.portfolio.DepotsFragment;
import com.fenrevik.app.fragments.portfolio.DepotsPasswordFragment;
import com.fenrevik.app.fragments.portfolio.SmsTanFragment;
import com.fenrevik.app.fragments.portfolio.create.DepotCreateAmountFragment;
import com.fenrevik.app.fragments.portfolio.create.DepotCreateFundFragment;
import com.fenrevik.app.fragments.portfolio.create.DepotCreateNameFragment;
import com.fenrevik.app.fragments.portfolio.create.DepotCreatePolicyFragment;
import com.fenrevik.app.fragments.portfolio.development.DepotsFondDevelopmentFragment;
import com.fenrevik.app.fragments.portfolio.development.DepotsFondDevelopmentLandscapeFragment;
import com.fenrevik.app.fragments.portfolio.development.DepotsFondDevelopmentPortraitFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotBookingDateFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotCancelFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotChangeNameFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotCouponFailFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotCouponFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotCouponSuccessFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotDissolveFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotMonthlyAmountFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotOneTimePaymentFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotOneTimePayoutFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotPaymentPauseFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotPaymentUnpauseFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotReinvestmentFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotSettingsFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotSettingsSuccessFragment;
import com.fenrevik.app.fragments.portfolio.settings.DepotTransactionsFragment;
import com.fenrevik.app.models.ResponseStatus;
import com.fenrevik.app.utils.Currency;
import com.fenrevik.app.utils.PlotView;
import com.google.android.material.tabs.TabLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The depot area's jobs, driven through MainActivity against the backend replacement (stubs/backend Depots). */
@RunWith(RobolectricTestRunner.class)
public class DepotsTest {

    /**
     * Main account for most tests; start, confirmTan and api look it up in the backend by this
     * email to reach its token, SMS list and depots.
     */
    private static final String JONAS = "jonas.huber@example.com";

    /**
     * JUnit rule wrapped around each test; server.backend gives the helpers the accounts, the
     * outbox and the base url.
     */
    @Rule
    public final BackendRule server = new BackendRule();

    /**
     * Set only by start, so it stays null in a test that fails before start runs, which is why
     * tearDown checks it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // Takes the activity through the rest of its lifecycle so its fragments and listeners end
        // with the test; skipped when start never ran.
        if (controller != null) controller.pause().stop().destroy();
        // Sticky events live in the process-wide default EventBus, and the TAN test compares
        // sticky ResponseStatus instances, so leftovers from one test must not reach the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    // ---- driving ----------------------------------------------------------------------------------

    private void start(String email) {
        // Token and email are written before buildActivity so the activity finds them when it is
        // created.
        final Map<String, Object> account = server.backend.account(email);
        new Settings().putToken((String) account.get("token"));
        new Settings().putEmail(email);
        // setup runs create, start and resume, so the activity is fully on screen before the
        // helpers use it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // HomeFragment reaching the top within five seconds is the sign that start-up has
        // finished.
        assertTrue(Start.settle(() -> top() instanceof HomeFragment, 5000));
    }

    private Fragment top() {
        // Every helper below works relative to this fragment, so they only ever see the screen
        // currently on top.
        return Start.top(activity);
    }

    private void await(Class<?> screen) {
        // Waits for both the class and an inflated view, so a following view(id) never calls
        // findViewById on a null view; the message names the screen when it times out.
        assertTrue("shows " + screen.getSimpleName(), Start.settle(() -> screen.isInstance(top()) && top().getView() != null, 5000));
    }

    private View view(int id) {
        // Ids are looked up only in the top fragment's view, so ids used on several screens, such
        // as next or Amount, resolve to the one on screen.
        return top().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // A condition that is never true makes settle just run for 50 ms, letting posted work such
        // as fragment transactions and network callbacks proceed; the result is ignored.
        Start.settle(() -> false, 50);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private boolean shows(String text) {
        // Searches every text under the window's decor view with a substring match, so text in any
        // visible fragment or toolbar counts.
        return Start.texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    private boolean dialogShows(String text) {
        // Only the most recent dialog is checked, and it must still be showing, so a dismissed
        // earlier dialog with the same text never matches.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && Start.texts(dialog.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    /**
     * Selecting the portfolio tab is how every depot test enters the area; for the main account
     * the password gate comes up first.
     */
    private void openPortfolio() {
        ((TabLayout) activity.findViewById(R.id.bottom_bar_tabs)).getTabAt(HomeFragment.TAB_PORTFOLIO).select();
    }

    /**
     * Shared entry for most tests: logs in as the main account, passes the password gate and waits
     * until the depot list shows the depot name that the rename test later replaces.
     */
    private void openDepots() {
        start(JONAS);
        openPortfolio();
        await(DepotsPasswordFragment.class);
        // Picks the password path over the fingerprint one offered on the same screen.
        click(R.id.UsePassword);
        type(R.id.Password, "herbst2025");
        click(R.id.ContinueButton);
        await(DepotsFragment.class);
        assertTrue(Start.settle(() -> shows("Altersvorsorge"), 5000));
    }

    /** Types the newest TAN sent to the account's phone and confirms; the success screen shows title. */
    @SuppressWarnings("unchecked")
    private String confirmTan(String title) {
        await(SmsTanFragment.class);
        // The last element is taken as the newest TAN; in the resend test a second TAN makes the
        // list grow from one to two.
        final List<Map<String, String>> sms = (List<Map<String, String>>) server.backend.account(JONAS).get("sms");
        type(R.id.TanCode, sms.get(sms.size() - 1).get("tan"));
        click(R.id.next);
        await(DepotSettingsSuccessFragment.class);
        // The title doubles as the failure message, so a timeout names the success screen that was
        // expected.
        assertTrue(title, Start.settle(() -> shows(title), 3000));
        return title;
    }

    /** From a success screen (its button leads back to the depots) or the depots: the depot's settings, then one of them. */
    private void fromSettings(int button, Class<?> screen) {
        // On a success screen next leads back to the depots, so the method can start from either
        // place.
        if (top() instanceof DepotSettingsSuccessFragment) click(R.id.next);
        await(DepotsFragment.class);
        click(R.id.depot_more);
        await(DepotSettingsFragment.class);
        // performClick fires even on a hidden view, so visibility is asserted first to catch an
        // option the settings screen does not show.
        assertTrue(view(button).isShown());
        click(button);
        await(screen);
    }

    /** Asks the backend as the account does (its token), for reading its state. */
    private String api(String email, String path, String... form) throws Exception {
        // Authenticates as the given account with an Authorization header of the form "Token
        // <token>".
        final Request.Builder request = new Request.Builder().url(server.backend.url() + path)
                .header("Authorization", "Token " + server.backend.account(email).get("token"));
        // Only the first key and value pair is sent; any form arguments turn the request into a
        // POST, none leaves it a GET, e.g. ("depot", "101") posts depot=101.
        if (form.length > 0) request.post(new FormBody.Builder().add(form[0], form[1]).build());
        // Runs synchronously on the test thread and returns the raw body for the caller to parse.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    private JSONObject depot(long id) throws Exception {
        // Reads the account's depot list as JSON.
        final JSONArray depots = new JSONArray(api(JONAS, "/depots/api/1.3/depots/"));
        // Linear search by id; returns null when no depot matches, so a following getDouble or
        // getString on the result throws NullPointerException.
        for (int i = 0; i < depots.length(); i++) if (depots.getJSONObject(i).getLong("id") == id) return depots.getJSONObject(i);
        return null;
    }

    /**
     * Formats with Locale.ROOT so the year is four ASCII digits, which lets the landscape test
     * compare years as strings: a lower year sorts before a higher one.
     */
    private static String year(java.util.Date date) {
        return new java.text.SimpleDateFormat("yyyy", java.util.Locale.ROOT).format(date);
    }

    private String string(int id) {
        // Resolves app strings through the activity, so expected texts follow the same resources
        // and configuration the screens use.
        return activity.getString(id);
    }

    // ---- gate -------------------------------------------------------------------------------------

    @Test
    public void invitedUserWithoutDepotGetsRegistrationLink() throws Exception {
        // This account has no depot, so the portfolio tab leads to the empty screen instead of the
        // password gate.
        start("lena.maier@example.com");
        // Confirms with the backend that the count really is zero before relying on it.
        assertEquals("{\"status\":true,\"message\":\"0\"}", api("lena.maier@example.com", "/userprofile/api/1.1/depots/count/"));
        openPortfolio();
        await(DepotsEmptyFragment.class);
        click(R.id.next);
        final ShadowActivity shadow = shadowOf(activity);
        // peek leaves the intent queued, so the following getNextStartedActivity still returns it.
        assertTrue(Start.settle(() -> shadow.peekNextStartedActivity() != null, 5000));
        // The registration link is built from the backend url plus the account's invite code as a
        // query parameter.
        assertEquals(server.backend.url() + "/registrierung/?code=LENA88", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void passwordGateRefusesWrongPasswordSendsResetMailAndOpensDepots() {
        // The greeting must use the account's first name from the backend before the gate is
        // exercised.
        start(JONAS);
        openPortfolio();
        await(DepotsPasswordFragment.class);
        assertTrue(Start.settle(() -> shows("Hallo Jonas!"), 5000));
        click(R.id.UsePassword);
        // Continuing with the field empty sets the TextInputLayout's error text instead of opening
        // a dialog.
        click(R.id.ContinueButton);
        assertEquals(string(R.string.DepotsPassword_Passwort_Error),
                ((com.google.android.material.textfield.TextInputLayout) view(R.id.password_til)).getError().toString());
        type(R.id.Password, "falsch");
        click(R.id.ContinueButton);
        // A wrong password is answered by a dialog carrying the backend's message, which must be
        // dismissed before the next click.
        assertTrue(Start.settle(() -> dialogShows("Das Passwort ist nicht korrekt."), 5000));
        ShadowDialog.getLatestDialog().dismiss();

        // Confirming the reset prompt's positive button makes the backend put a mail to the
        // account into its outbox, checked below.
        click(R.id.PasswordForgotButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Start.settle(() -> server.backend.outbox().stream().anyMatch(m -> JONAS.equals(m.get("to"))), 5000));

        // The gate still works after the reset request: the right password leads to the depots.
        type(R.id.Password, "herbst2025");
        click(R.id.ContinueButton);
        await(DepotsFragment.class);
    }

    /** Robolectric fakes the fingerprint reader, but has no AndroidKeyStore: the dialog says fingerprint isn't available. */
    @Test
    public void fingerprintIsOfferedButStopsAtTheMissingKeystore() {
        start(JONAS);
        // Feature flag, detected hardware and one enrolled fingerprint are all set before opening
        // the portfolio, so the gate sees them when it builds its view.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        final ShadowFingerprintManager fingerprint = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        openPortfolio();
        await(DepotsPasswordFragment.class);
        assertEquals(View.VISIBLE, view(R.id.UseFingerprint).getVisibility());
        click(R.id.UseFingerprint);
        // Choosing fingerprint ends in the not-available toast, because no AndroidKeyStore exists
        // under Robolectric.
        assertTrue(Start.settle(() -> string(R.string.Fingerprint_NotAvailable).equals(ShadowToast.getTextOfLatestToast()), 3000));
        // The gate stays on top; no depot screen opens without a key.
        assertTrue(top() instanceof DepotsPasswordFragment);
    }

    // ---- depots -----------------------------------------------------------------------------------

    @Test
    public void depotsShowBackendValuesCurrentStandInfoAndAvatar() throws Exception {
        openDepots();
        // Values of depot 101 as the backend stores them; the list must show them formatted by the
        // same Currency.format the app uses.
        final JSONObject depot = depot(101);
        assertTrue(shows("Wert: " + Currency.format(depot.getDouble("depot_value"))));
        assertTrue(shows("Status: aktiv"));
        assertTrue(shows(Currency.format(depot.getDouble("own_value"))));

        click(R.id.depot_detail_current_stand_row);
        await(DepotCurrentStandFragment.class);
        // Asks for the current-stand data of depot 101 with a POST of depot=101, the same call the
        // detail screen relies on.
        final JSONObject stand = new JSONObject(api(JONAS, "/depots/api/1.0/performance/development/", "depot", "101"));
        // optDouble yields NaN for a missing payment, which would then fail to appear on screen.
        assertTrue(Start.settle(() -> shows(Currency.format(stand.optDouble("payment"))), 5000));
        // Both endpoints must agree on the depot value, within a tolerance of 0.001.
        assertEquals(stand.getDouble("depot_value"), depot.getDouble("depot_value"), 0.001);
        activity.onBackPressed();
        await(DepotsFragment.class);

        click(R.id.info);
        await(DepotInfoFragment.class);
        activity.onBackPressed();
        await(DepotsFragment.class);

        // Tapping the avatar starts a chooser for a result instead of an ordinary activity.
        click(R.id.depot_avatar);
        final ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The picked photo arrives as a 40x40 bitmap under the "data" extra.
        final Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, photo);
        // Gives the result handler 200 ms to write the image before the file check.
        Start.settle(() -> false, 200);
        // The avatar is stored in the app-private Own_360 directory under a name built from the
        // depot id, here 101.
        assertTrue(new File(activity.getDir("Own_360", Context.MODE_PRIVATE), "Avatar_101.png").exists());
    }

    // ---- create -----------------------------------------------------------------------------------

    @Test
    public void createDepotWithFundNameAmountPolicyAndTan() throws Exception {
        openDepots();
        click(R.id.depot_create);
        await(DepotCreateFundFragment.class);
        click(R.id.fund_standard);
        click(R.id.next);
        await(DepotCreateNameFragment.class);
        type(R.id.Name, "Urlaub");
        click(R.id.next);
        await(DepotCreateAmountFragment.class);
        // An amount of 25 is rejected with the rounding error dialog; 120 then passes to the
        // policy step.
        type(R.id.Amount, "25");
        click(R.id.next);
        assertTrue(Start.settle(() -> dialogShows(string(R.string.DepotMonthlyAMount_Amount_RoundError)), 3000));
        ShadowDialog.getLatestDialog().dismiss();
        type(R.id.Amount, "120");
        click(R.id.next);
        await(DepotCreatePolicyFragment.class);
        // The confirmation checkbox must be ticked before next leads on to the TAN.
        click(R.id.Confirmation);
        click(R.id.next);
        confirmTan(string(R.string.DepotSettingsSuccess_Create_Title));
        // The backend gives the new depot id 1000; it is stored with the chosen name and amount
        // and marked as still in processing.
        final JSONObject created = depot(1000);
        assertEquals("Urlaub", created.getString("name"));
        assertEquals(120, created.getDouble("amount"), 0);
        assertTrue(created.getBoolean("in_processing"));
    }

    // ---- actions by SMS TAN -----------------------------------------------------------------------

    @Test
    @SuppressWarnings("unchecked")
    public void monthlyAmountFromSettingsWithWrongTanThenNewTan() throws Exception {
        openDepots();
        // Opens the settings directly instead of through fromSettings, since no success screen is
        // on top yet.
        click(R.id.depot_more);
        await(DepotSettingsFragment.class);
        click(R.id.MonthlyAmountButton);
        await(DepotMonthlyAmountFragment.class);
        type(R.id.Amount, "80");
        click(R.id.next);
        await(SmsTanFragment.class);
        final List<Map<String, String>> sms = (List<Map<String, String>>) server.backend.account(JONAS).get("sms");
        // Appending a digit makes the code one digit too long and so wrong.
        type(R.id.TanCode, sms.get(0).get("tan") + "9");
        click(R.id.next);
        assertTrue(Start.settle(() -> dialogShows(string(R.string.SmsTan_Error)), 3000));
        // The failed TAN leaves the monthly amount at its old value of 50.
        assertEquals(50, depot(101).getDouble("amount"), 0);
        // Kept so the wait below can tell a new status from the old one by reference.
        final Object first = EventBus.getDefault().getStickyEvent(ResponseStatus.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The positive button asks for a new TAN; success means a second SMS in the account and a
        // new sticky ResponseStatus object.
        assertTrue(Start.settle(() -> sms.size() == 2 && EventBus.getDefault().getStickyEvent(ResponseStatus.class) != first, 3000));
        // confirmTan takes the last SMS, so the second TAN is the one typed here.
        confirmTan(string(R.string.DepotSettingsSuccess_MonthlyAmount_Title));
        assertEquals(80, depot(101).getDouble("amount"), 0);
    }

    /**
     * Steps share depot 101's state and must run in this order: unpausing needs the pause before
     * it, and the pending_actions indexes rely on the payment coming before the payout.
     */
    @Test
    public void pausePaymentPayoutReinvestAndRenameApplyAfterTan() throws Exception {
        openDepots();
        fromSettings(R.id.PaymentPauseButton, DepotPaymentPauseFragment.class);
        click(R.id.Pause2Months);
        click(R.id.next);
        confirmTan(string(R.string.DepotSettingsSuccess_PaymentPause_Title));
        assertTrue(depot(101).getBoolean("paused"));
        // The success screen's next leads back to the list, which must then show the paused
        // status.
        click(R.id.next);
        await(DepotsFragment.class);
        assertTrue(Start.settle(() -> shows("Status: pausiert"), 3000));

        fromSettings(R.id.PaymentUnpauseButton, DepotPaymentUnpauseFragment.class);
        click(R.id.next);
        confirmTan(string(R.string.DepotSettingsSuccess_PaymentUnpause_Title));
        assertFalse(depot(101).getBoolean("paused"));

        fromSettings(R.id.OneTimePaymentButton, DepotOneTimePaymentFragment.class);
        type(R.id.Amount, "200");
        click(R.id.next);
        confirmTan(string(R.string.DepotSettingsSuccess_OneTimePayment_Title));
        // The one-time payment appears as the first pending action.
        assertEquals("Einmalzahlung", depot(101).getJSONArray("pending_actions").getJSONObject(0).getString("title"));

        fromSettings(R.id.OneTimePayoutButton, DepotOneTimePayoutFragment.class);
        type(R.id.Amount, "100");
        click(R.id.next);
        confirmTan(string(R.string.DepotSettingsSuccess_OneTimePayout_Title));
        // The payout is the second pending action and is stored negative: 100 typed becomes -100.
        assertEquals(-100, depot(101).getJSONArray("pending_actions").getJSONObject(1).getDouble("amount"), 0);

        fromSettings(R.id.ReinvestmentButton, DepotReinvestmentFragment.class);
        // Toggling the switch turns dividend reinvestment off, as the backend value checked
        // afterwards shows.
        click(R.id.ReinvestmentSwitch);
        click(R.id.next);
        confirmTan(string(R.string.DepotSettingsSuccess_Reinvest_Title));
        assertFalse(depot(101).getBoolean("dividend_reinvest"));

        fromSettings(R.id.ChangeNameButton, DepotChangeNameFragment.class);
        type(R.id.Name, "Pension");
        click(R.id.next);
        confirmTan(string(R.string.DepotSettingsSuccess_NameChange_Title));
        assertEquals("Pension", depot(101).getString("name"));
        click(R.id.next);
        await(DepotsFragment.class);
        // After the rename the list shows the new name and no longer the old one.
        assertTrue(Start.settle(() -> shows("Pension") && !shows("Altersvorsorge"), 3000));
    }

    @Test
    public void bookingDateCouponAndDissolveApplyAfterTan() throws Exception {
        openDepots();
        fromSettings(R.id.BookingDateButton, DepotBookingDateFragment.class);
        // The third option is stored as booking_option 2, a zero-based index.
        click(R.id.option_3);
        click(R.id.next);
        confirmTan(string(R.string.DepotBookingDate_SuccessTitle));
        assertEquals(2, depot(101).getInt("booking_option"));

        fromSettings(R.id.CouponButton, DepotCouponFragment.class);
        type(R.id.CouponCode, "FALSCH");
        click(R.id.next);
        // An unknown code leads to the fail screen, and back returns to the entry screen for
        // another try.
        await(DepotCouponFailFragment.class);
        activity.onBackPressed();
        await(DepotCouponFragment.class);
        type(R.id.CouponCode, "WILLKOMMEN25");
        click(R.id.next);
        await(DepotCouponSuccessFragment.class);
        click(R.id.next);
        confirmTan(string(R.string.DepotSettingsSuccess_Coupon_Title));
        // The newest transaction of depot 101 is the coupon booking.
        final JSONObject first = new JSONObject(api(JONAS, "/depots/api/1.0/transactions/?depot=101")).getJSONArray("results").getJSONObject(0);
        assertEquals("Gutschein", first.getString("transaction_type"));
        // Once redeemed, the same code is refused when verified again.
        assertEquals("{\"status\":false,\"message\":\"Dieser Gutschein ist ungültig.\"}", api(JONAS, "/coupons/api/1.0/verify/", "coupon", "WILLKOMMEN25"));

        fromSettings(R.id.CancelButton, DepotCancelFragment.class);
        // Choosing dissolve on the cancel screen leads to a separate confirmation screen before
        // the TAN.
        click(R.id.button_dissolve);
        click(R.id.next);
        await(DepotDissolveFragment.class);
        click(R.id.Confirmation);
        click(R.id.next);
        confirmTan(string(R.string.DepotSettingsSuccess_Dissolve_Title));
        assertTrue(depot(101).getBoolean("deleted"));
    }

    // ---- sharing ----------------------------------------------------------------------------------

    @Test
    public void shareWithAnEmailAndStopAShareByTan() throws Exception {
        openDepots();
        click(R.id.depot_more);
        await(DepotSettingsFragment.class);
        click(R.id.SharingButton);
        await(DepotsSharingFragment.class);
        // The depot starts out shared with one existing person, listed on the sharing screen.
        assertTrue(shows("Anna Berger"));
        click(R.id.next);
        await(DepotShareAddFragment.class);
        type(R.id.EMail, "lena@");
        click(R.id.next);
        // A malformed address is answered by the format error dialog, dismissed before the valid
        // address is typed.
        assertTrue(Start.settle(() -> dialogShows(string(R.string.SettingsEMail_EMail_FormatError)), 3000));
        ShadowDialog.getLatestDialog().dismiss();
        type(R.id.EMail, "lena.maier@example.com");
        click(R.id.next);
        confirmTan(string(R.string.DepotSettingsSuccess_Share_Title));
        // The new share is at index 1 because the existing one stays at index 0.
        assertEquals("lena.maier@example.com", depot(101).getJSONArray("shared_with").getJSONObject(1).getString("email"));
        assertTrue(server.backend.outbox().stream().anyMatch(m -> "lena.maier@example.com".equals(m.get("to"))));
        // The invited account now sees the depot in its own list, flagged as shared.
        assertTrue(new JSONArray(api("lena.maier@example.com", "/depots/api/1.3/depots/")).getJSONObject(0).getBoolean("is_shared"));

        // Returns to the sharing screen through the settings, where the new share is listed.
        fromSettings(R.id.SharingButton, DepotsSharingFragment.class);
        assertTrue(shows("Lena Maier"));
        ((ViewGroup) view(R.id.Depot_Sharing_Current)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Tapping the first entry of the current shares and confirming its dialog starts the
        // stop-sharing TAN.
        confirmTan(string(R.string.DepotSettingsSuccess_Unshare_Title));
        // Only the original share remains.
        assertEquals(1, depot(101).getJSONArray("shared_with").length());
    }

    // ---- transactions -----------------------------------------------------------------------------

    @Test
    public void transactionsPageThroughNextAndRefresh() throws Exception {
        openDepots();
        click(R.id.depot_button_transactions);
        await(DepotTransactionsFragment.class);
        final RecyclerView list = (RecyclerView) view(R.id.ListTransactions);
        // The first page brings ten transactions into the list.
        assertTrue(Start.settle(() -> list.getAdapter().getItemCount() == 10, 5000));
        final JSONObject page1 = new JSONObject(api(JONAS, "/depots/api/1.0/transactions/?depot=101"));
        // The backend reports a second page through its next link.
        assertTrue(page1.getString("next").endsWith("depot=101&page=2"));
        assertTrue(shows(page1.getJSONArray("results").getJSONObject(0).getString("transaction_type")));

        // The refresh listener is read from the private field by reflection, so paging can be
        // driven without a swipe gesture.
        final Field listener = SwipyRefreshLayout.class.getDeclaredField("listener");
        listener.setAccessible(true);
        final SwipyRefreshLayout.OnRefreshListener pull = (SwipyRefreshLayout.OnRefreshListener) listener.get(view(R.id.RefreshTransactions));
        // A bottom refresh appends the next page, taking the list from 10 to 20 items.
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertTrue(Start.settle(() -> list.getAdapter().getItemCount() == 20, 5000));
        // A top refresh reloads from the first page, taking the list back to 10.
        pull.onRefresh(SwipyRefreshLayoutDirection.TOP);
        assertTrue(Start.settle(() -> list.getAdapter().getItemCount() == 10, 5000));
    }

    // ---- fund development -------------------------------------------------------------------------

    @Test
    public void fundDevelopmentPortraitShowsPerformancePricesDividendsAndHistoricDialog() throws Exception {
        openDepots();
        click(R.id.depot_detail_development_start_row);
        await(DepotsFondDevelopmentFragment.class);
        // The performance data is requested with the form key d, and its formatted five-year
        // average must appear on screen.
        final JSONObject performance = new JSONObject(api(JONAS, "/depots/api/1.0/performance/", "d", "101"));
        assertTrue(Start.settle(() -> shows(Currency.formatPercent(performance.optDouble("avg_5"))), 5000));
        assertTrue(shows(Currency.format(performance.getJSONArray("dividends").getJSONObject(0).getDouble("amount"))));
        // The development screen hosts an orientation-specific child; in the default portrait
        // configuration it is the portrait fragment.
        final Fragment portrait = top().getChildFragmentManager().getFragments().get(0);
        assertTrue(portrait instanceof DepotsFondDevelopmentPortraitFragment);
        final PlotView plot = portrait.getView().findViewById(R.id.DevelopmentPlot);
        // the newest price comes from the backend, newer than the newest in the app's price database
        assertTrue(Start.settle(() -> plot.getDataValue(1.0) == 182.37, 5000));

        // The historic development button must open a dialog that is still showing.
        portrait.getView().findViewById(R.id.historic_development).performClick();
        assertTrue(Start.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000));
    }

    /**
     * The land qualifier makes the same screen host the landscape child instead of the portrait
     * one.
     */
    @Test
    @Config(qualifiers = "land")
    public void fundDevelopmentLandscapeShowsTheChartByPeriod() throws Exception {
        openDepots();
        click(R.id.depot_detail_development_start_row);
        await(DepotsFondDevelopmentFragment.class);
        final Fragment landscape = top().getChildFragmentManager().getFragments().get(0);
        assertTrue(landscape instanceof DepotsFondDevelopmentLandscapeFragment);
        final PlotView plot = landscape.getView().findViewById(R.id.DevelopmentPlot);
        final TabLayout tabs = landscape.getView().findViewById(R.id.PlotTabs);
        // the fund-start tab is selected once the performance is in
        assertTrue(Start.settle(() -> plot.getDataValue(1.0) == 182.37, 5000));
        // Year of the first plotted point under the initially selected tab.
        final String start = year(plot.getDataDate(0));
        tabs.getTabAt(0).select();
        // Tab 0 must plot a range starting in a later year while keeping the same newest price at
        // the right edge.
        assertTrue(Start.settle(() -> year(plot.getDataDate(0)).compareTo(start) > 0 && plot.getDataValue(1.0) == 182.37, 5000));
    }
}
