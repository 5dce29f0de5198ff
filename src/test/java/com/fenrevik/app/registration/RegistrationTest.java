/*
 * Drives MainActivity through the registration wizard against the backend replacement and checks
 * both the screens and what the backend stored. startHome logs in through Settings. Deeper screens
 * are posted on EventBus as their callers do. await waits for a screen type with the loading
 * indicator hidden; next submits and awaits the following screen, and refused expects an error
 * dialog and an unchanged screen. answered seeds earlier answers so a test can start deep in the
 * wizard. Stored answers are read back through answer from the account's "registration" JSON,
 * keyed by step number.
 */
package com.fenrevik.app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.fragments.BaseFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.identification.IdentificationErrorFragment;
import com.fenrevik.app.fragments.identification.IdentificationOnlineFragment;
import com.fenrevik.app.fragments.identification.IdentificationQDSFragment;
import com.fenrevik.app.fragments.registration.*;
import com.fenrevik.app.fragments.settings.MenuFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The registration wizard's jobs, driven from MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Must be an account the backend replacement already has; RegistrationRulesTest reuses it.
     */
    static final String EMAIL = "anna.berger@example.com";
    /**
     * An account number the backend accepts; RegistrationRulesTest shows that a change in a single
     * digit is refused.
     */
    static final String IBAN = "AT611904300234573201";

    @Rule
    public final BackendRule server = new BackendRule();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Map<String, Object> account;

    /**
     * Also removes sticky events, because EventBus.getDefault() outlives the test and would replay
     * them to the next activity.
     */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    // ---- driving ------------------------------------------------------------------------------

    private void startHome() {
        // The account map is fetched first because answer and the tests read it, and its token
        // logs the activity in.
        account = server.backend.account(EMAIL);
        new Settings().putToken((String) account.get("token"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(Start.settle(() -> top() instanceof HomeFragment, 5000));
    }

    /** Home, then a deep screen posted on the bus as its caller does. */
    private void open(BaseFragment fragment) {
        // Starting from home gives the posted screen the back stack it has in the app.
        startHome();
        EventBus.getDefault().post(fragment);
        await(fragment.getClass());
    }

    private Fragment top() {
        return Start.top(activity);
    }

    /**
     * A screen can be on top while it is still loading its stored answers, so the loading
     * indicator must be gone as well. The failure message names both the expected screen and the
     * actual one.
     */
    private void await(Class<?> screen) {
        assertTrue("shows " + screen.getSimpleName() + ", not " + top(), Start.settle(() -> screen.isInstance(top()) && !loading(), 5000));
    }

    /**
     * The loading indicator belongs to the activity's layout, not to the fragment, so it is looked
     * up on the activity.
     */
    private boolean loading() {
        return activity.findViewById(R.id.LoadingIndicator).getVisibility() == View.VISIBLE;
    }

    /**
     * The cast is unchecked, so a wrong type shows up as a ClassCastException where the caller
     * assigns the result.
     */
    @SuppressWarnings("unchecked")
    private <V extends View> V view(int id) {
        return (V) top().requireView().findViewById(id);
    }

    private void type(int id, String text) {
        this.<EditText>view(id).setText(text);
    }

    private void check(int id) {
        this.<CompoundButton>view(id).setChecked(true);
    }

    /**
     * Compares each item's string form with the label, so adapters of plain strings or of objects
     * with a suitable toString both work; the final assertion fails if no item matched.
     */
    private void select(int id, String label) {
        final Spinner spinner = view(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        }
        assertEquals(label, String.valueOf(spinner.getSelectedItem()));
    }

    private String selected(int id) {
        return String.valueOf(this.<Spinner>view(id).getSelectedItem());
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    /**
     * Waits for the next screen type, so an error dialog instead of navigation ends in a timeout.
     */
    private void next(Class<?> then) {
        view(R.id.next).performClick();
        await(then);
    }

    /** Submits and expects the error dialog with this message; closes it. */
    private void refused(String message) {
        // The screen on top is remembered, so a refusal that still navigates fails the assertion.
        final Fragment before = top();
        view(R.id.next).performClick();
        assertTrue(message, Start.settle(() -> dialog(message) != null && !loading(), 5000));
        assertEquals(before, top());
        dialog(message).dismiss();
    }

    /**
     * Searches every dialog shown so far and returns the first one that is still showing and
     * contains exactly this text, or null.
     */
    private static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Start.texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    /**
     * The label is used both to find the dialog and to find the button, so it must be the button's
     * own text.
     */
    private Button dialogButton(String label) {
        final Dialog dialog = dialog(label);
        assertNotNull("dialog button " + label, dialog);
        final ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    /**
     * Returns null when nothing has been stored yet or that step is missing; step 12 is read under
     * the key "12".
     */
    private JSONObject answer(int step) throws Exception {
        final JSONObject answers = (JSONObject) account.get("registration");
        return answers == null ? null : answers.optJSONObject(Integer.toString(step));
    }

    /**
     * The newest outbox entry holds the code of the latest mail; an empty outbox throws.
     */
    private String lastCode() {
        final List<Map<String, String>> outbox = server.backend.outbox();
        return outbox.get(outbox.size() - 1).get("code");
    }

    /** Stored answers of earlier steps, as the wizard leaves them, for a test that starts deeper. */
    private void answered(int fund, boolean phoneVerified) throws Exception {
        // The fund is used both as the account's fund and as the country of the step-10 address,
        // as in the wizard.
        account = server.backend.account(EMAIL);
        account.put("fund", fund);
        account.put("phone", "+436641234567");
        final JSONObject answers = new JSONObject()
                .put("4", new JSONObject().put("first_name", "Anna").put("middle_name", "").put("last_name", "Berger"))
                .put("10", new JSONObject().put("street", "Lindengasse").put("number", "12").put("postal_code", "1070").put("place", "Wien").put("country", fund))
                .put("11", new JSONObject().put("amount", 30)).put("12", new JSONObject().put("account", IBAN).put("code", ""));
        // Only the TAN step's stored result marks the phone as verified; without it the tests stay
        // at the TAN step.
        if (phoneVerified) answers.put("21", new JSONObject().put("phone", "+436641234567").put("verified", true));
        account.put("registration", answers);
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void emailCodeFromTheMenuWrongCodeAndResend() throws Exception {
        // Reaches step 1 from the menu's register button instead of posting it directly.
        startHome();
        EventBus.getDefault().post(new MenuFragment());
        await(MenuFragment.class);
        view(R.id.menu_register_btn).performClick();
        await(Registration1Fragment.class);
        assertEquals(EMAIL, text(R.id.email));

        type(R.id.email, "anna.b@example.com");
        next(Registration2Fragment.class);
        assertEquals("anna.b@example.com", answer(1).getString("username"));
        assertTrue(Start.settle(() -> server.backend.outbox().size() == 1, 5000));
        assertEquals("anna.b@example.com", server.backend.outbox().get(0).get("to"));
        final String first = lastCode();

        // The wrong code is chosen so that it differs from the real one whatever digits that has.
        type(R.id.code, first.equals("000000") ? "111111" : "000000");
        refused(activity.getString(R.string.registration_step2_error));

        // Resending adds a second mail with a new code; after that the first code is refused and
        // only the second one passes.
        view(R.id.button_send_new_code).performClick();
        final String sent = activity.getString(R.string.verify_email_resend_success_message);
        assertTrue(Start.settle(() -> dialog(sent) != null, 5000));
        dialog(sent).dismiss();
        assertEquals(2, server.backend.outbox().size());
        final String second = lastCode();
        assertNotEquals(first, second);

        type(R.id.code, first);
        refused(activity.getString(R.string.registration_step2_error));
        type(R.id.code, second);
        next(Registration4Fragment.class);
        // Passing step 2 marks the account as confirmed.
        assertEquals(true, account.get("confirmed"));
    }

    @Test
    public void stepsFourToNineteenInAustriaStoreEachAnswerAndReopenShowsIt() throws Exception {
        open(new Registration4Fragment());
        type(R.id.first_name, "Anna");
        type(R.id.middle_name, "Maria");
        type(R.id.last_name, "Huber");
        next(Registration5Fragment.class);
        check(R.id.woman);
        next(Registration6Fragment.class);
        assertTrue(Start.settle(() -> text(R.id.title).equals("Hallo Anna Maria Huber!"), 5000));
        view(R.id.birthday).performClick();
        final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May; the field shows 12.5.1990 and step 6 stores
        // month 5.
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.5.1990", text(R.id.birthday));
        next(Registration7Fragment.class);
        type(R.id.place, "Graz");
        select(R.id.country, "Österreich");
        next(Registration8Fragment.class);
        select(R.id.nationality, "Österreich");
        next(Registration9Fragment.class);
        select(R.id.country_code, "+43");
        type(R.id.number, "0664 1234567");
        next(Registration10Fragment.class);
        type(R.id.street, "Lindengasse");
        type(R.id.number, "12");
        type(R.id.postalCode, "1070");
        type(R.id.place, "Wien");
        select(R.id.country_code, "Österreich");
        next(Registration11Fragment.class);
        check(R.id.option_30);
        next(Registration12Fragment.class);
        // The field groups the account number in blocks of four as it is typed. This number
        // differs from IBAN in its check digits and is refused with nothing stored, so the
        // corrected IBAN is what step 12 keeps.
        type(R.id.iban, "AT621904300234573201");
        assertEquals("AT62 1904 3002 3457 3201", text(R.id.iban));
        refused(activity.getString(R.string.registration_step12_error));
        assertNull(answer(12));
        type(R.id.iban, IBAN);
        next(Registration14Fragment.class);
        check(R.id.option_1);
        next(Registration15Fragment.class);
        assertEquals(activity.getString(R.string.registration_step15_title_at), text(R.id.title));
        type(R.id.tax_number, "12-345/6789");
        next(Registration16Fragment.class);
        check(R.id.option_yes);
        next(Registration17Fragment.class);
        select(R.id.tax_country, "Deutschland");
        type(R.id.tax_identifier, "12345678901");
        next(Registration18Fragment.class);
        check(R.id.option_yes);
        next(Registration19Fragment.class);
        check(R.id.option_yes);
        next(Registration20FragmentAT.class);

        // Some answers are also copied into the account's top-level fields, such as last_name,
        // phone and the address. The Austrian address sets both the country and the fund to 1.
        assertEquals("{\"first_name\":\"Anna\",\"middle_name\":\"Maria\",\"last_name\":\"Huber\"}", answer(4).toString());
        assertEquals("Huber", account.get("last_name"));
        assertEquals("F", answer(5).getString("gender"));
        assertEquals("{\"day\":12,\"month\":5,\"year\":1990}", answer(6).toString());
        assertEquals("AUT", answer(7).getString("country"));
        assertEquals("AUT", answer(8).getString("nationality"));
        assertEquals("+436641234567", account.get("phone"));
        assertEquals(Arrays.asList("Lindengasse", "12", "1070", "Wien", 1, 1),
                Arrays.asList(account.get("street"), account.get("number"), account.get("postal_code"), account.get("place"), account.get("country"), account.get("fund")));
        assertEquals(30, answer(11).getInt("amount"));
        assertEquals(IBAN, answer(12).getString("account"));
        assertEquals(0, answer(14).getInt("employment_status"));
        assertEquals(1, answer(15).getInt("tax_in_germany"));
        assertEquals("12-345/6789", answer(15).getString("tax_first"));
        assertTrue(answer(16).getBoolean("foreign_tax"));
        assertEquals("{\"tax_country\":\"DEU\",\"tax_number\":\"12345678901\"}", answer(17).toString());
        assertEquals(1, answer(18).getInt("communication"));
        assertEquals(1, answer(19).getInt("acting"));
        assertEquals(false, account.get("registered"));

        // Each screen is posted again and must load its own stored answer back into its fields.
        reopen(new Registration4Fragment(), () -> text(R.id.middle_name).equals("Maria") && text(R.id.last_name).equals("Huber"));
        reopen(new Registration5Fragment(), () -> this.<CompoundButton>view(R.id.woman).isChecked());
        reopen(new Registration6Fragment(), () -> text(R.id.birthday).equals("12.5.1990"));
        reopen(new Registration7Fragment(), () -> text(R.id.place).equals("Graz") && selected(R.id.country).equals("Österreich"));
        reopen(new Registration8Fragment(), () -> selected(R.id.nationality).equals("Österreich"));
        reopen(new Registration9Fragment(), () -> selected(R.id.country_code).equals("+43") && text(R.id.number).equals("0664 1234567"));
        reopen(new Registration10Fragment(), () -> text(R.id.postalCode).equals("1070") && selected(R.id.country_code).equals("Österreich"));
        reopen(new Registration11Fragment(), () -> this.<CompoundButton>view(R.id.option_30).isChecked());
        reopen(new Registration12Fragment(), () -> text(R.id.iban).equals("AT61 1904 3002 3457 3201"));
        reopen(new Registration14Fragment(), () -> this.<CompoundButton>view(R.id.option_1).isChecked());
        reopen(new Registration15Fragment(), () -> text(R.id.tax_number).equals("12-345/6789"));
        reopen(new Registration16Fragment(), () -> this.<CompoundButton>view(R.id.option_yes).isChecked());
        reopen(new Registration17Fragment(), () -> selected(R.id.tax_country).equals("Deutschland") && text(R.id.tax_identifier).equals("12345678901"));
        reopen(new Registration18Fragment(), () -> this.<CompoundButton>view(R.id.option_yes).isChecked());
        reopen(new Registration19Fragment(), () -> this.<CompoundButton>view(R.id.option_yes).isChecked());
    }

    private void reopen(BaseFragment step, java.util.function.BooleanSupplier shows) {
        EventBus.getDefault().post(step);
        await(step.getClass());
        assertTrue(step.getClass().getSimpleName() + " shows the stored answer", Start.settle(shows, 5000));
    }

    /**
     * Choosing no skips step 17, and reopening keeps no selected instead of falling back to yes.
     */
    @Test
    public void stepSixteenShowsAStoredNoAndGoesOnWithIt() throws Exception {
        open(new Registration16Fragment());
        check(R.id.option_no);
        next(Registration18Fragment.class);
        assertFalse(answer(16).getBoolean("foreign_tax"));

        reopen(new Registration16Fragment(), () -> this.<CompoundButton>view(R.id.option_no).isChecked());
        assertFalse(this.<CompoundButton>view(R.id.option_yes).isChecked());
        next(Registration18Fragment.class);
        assertFalse(answer(16).getBoolean("foreign_tax"));
    }

    /**
     * Each blocking answer leads to the error screen and stores nothing. Submitting the US tax
     * country shows the step-17 texts, and next there returns to step 17.
     */
    @Test
    public void blockingAnswersShowTheErrorScreen() throws Exception {
        open(new Registration17Fragment());
        select(R.id.tax_country, "Vereinigte Staaten von Amerika");
        type(R.id.tax_identifier, "123-45-6789");
        next(RegistrationErrorFragment.class);
        assertEquals(activity.getString(R.string.registration_step17_usa_title), text(R.id.title));
        assertEquals(activity.getString(R.string.registration_step17_usa_text), text(R.id.subtitle));
        next(Registration17Fragment.class);
        assertNull(answer(17));

        // Steps 18 and 19 are submitted exactly as they open, and each one leads to its own error
        // text.
        EventBus.getDefault().post(new Registration18Fragment());
        await(Registration18Fragment.class);
        next(RegistrationErrorFragment.class);
        assertEquals(activity.getString(R.string.registration_step18_paper_text), text(R.id.subtitle));
        assertNull(answer(18));

        EventBus.getDefault().post(new Registration19Fragment());
        await(Registration19Fragment.class);
        next(RegistrationErrorFragment.class);
        assertEquals(activity.getString(R.string.registration_step19_no_text), text(R.id.subtitle));
        assertNull(answer(19));
    }

    /**
     * The Austrian consents fit on one page, while fund 2 splits them over two German pages.
     */
    @Test
    public void consentsOnTheAustrianPageAndTheTwoGermanPages() throws Exception {
        answered(1, false);
        open(new Registration20FragmentAT());
        assertLinks(R.id.data_policy_label);
        check(R.id.policy);
        check(R.id.disclaimer);
        // Policy and disclaimer alone are refused; data_policy is needed as well.
        refused(activity.getString(R.string.registration_step20_error));
        assertNull(answer(20));
        check(R.id.data_policy);
        next(Registration21Fragment.class);
        // After the Austrian page all seven consent flags are stored as true, including the ffb
        // ones.
        for (String consent : new String[]{"policy", "disclaimer", "data_policy", "ffb_policy", "ffb_data_policy", "ffb_cancelation", "ffb_sepa"}) {
            assertTrue(consent, answer(20).getBoolean(consent));
        }

        // Clearing the answers and switching the fund in both the backend and Settings routes step
        // 19 to the German pages.
        account.put("registration", new JSONObject());
        account.put("fund", 2);
        new Settings().setFund(2);
        EventBus.getDefault().post(new Registration19Fragment());
        await(Registration19Fragment.class);
        check(R.id.option_yes);
        next(Registration20FragmentDE1.class);
        assertLinks(R.id.data_policy_label);
        assertLinks(R.id.disclaimer_label);
        check(R.id.policy);
        check(R.id.disclaimer);
        check(R.id.data_policy);
        // The first German page stores nothing; step 20 is written only after the second page.
        next(Registration20FragmentDE2.class);
        assertNull(answer(20));
        for (int label : new int[]{R.id.policy_label, R.id.data_policy_label, R.id.cancellation_label, R.id.sepa_label, R.id.footer}) assertLinks(label);
        check(R.id.policy);
        check(R.id.data_policy);
        check(R.id.cancellation);
        // Without sepa the second page is refused.
        refused(activity.getString(R.string.registration_step20_error));
        check(R.id.sepa);
        next(Registration21Fragment.class);
        assertTrue(answer(20).getBoolean("ffb_sepa"));
    }

    /**
     * Each label must carry exactly one link into the legal-documents section, and a movement
     * method so the link responds to taps.
     */
    private void assertLinks(int label) {
        final CharSequence text = this.<TextView>view(label).getText();
        final URLSpan[] links = ((Spanned) text).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(links[0].getURL().startsWith("https://www.vendor.example/rechtliche-dokumente/"));
        assertNotNull(this.<TextView>view(label).getMovementMethod());
    }

    /**
     * Opening step 21 sends a TAN, whose code the backend keeps in the account map.
     */
    @Test
    public void smsTanToThePhoneOfStepNineWrongTanAndResend() throws Exception {
        answered(1, false);
        open(new Registration21Fragment());
        assertTrue(Start.settle(() -> text(R.id.subtitle).contains("+436641234567"), 5000));
        final String first = (String) account.get("registration_tan");
        assertEquals(6, first.length());

        // The wrong TAN is chosen so that it differs from the real one.
        type(R.id.tan, first.equals("000000") ? "111111" : "000000");
        next(Registration21ErrorFragment.class);
        assertEquals(activity.getString(R.string.registration_step21_tan_error_text), text(R.id.subtitle));
        assertEquals(activity.getString(R.string.registration_step21_tan_error_button), text(R.id.next));
        assertNull(answer(21));
        // The error screen's button returns to step 21, which sends a new TAN and clears the
        // field.
        next(Registration21Fragment.class);
        assertTrue(Start.settle(() -> !first.equals(account.get("registration_tan")), 5000));
        assertEquals("", text(R.id.tan));

        type(R.id.tan, (String) account.get("registration_tan"));
        next(Registration22Fragment.class);
        assertTrue(answer(21).getBoolean("verified"));
        // Once verified, the TAN is removed from the account, so it cannot be used a second time.
        assertNull(account.get("registration_tan"));
    }

    /**
     * Answering yes to the signature document leads through the disclaimer to a WebView with the
     * backend's signing page, and the account is not yet registered.
     */
    @Test
    public void austriaSignatureDocumentYesSignsOnTheBackendPage() throws Exception {
        answered(1, true);
        open(new Registration22Fragment());
        check(R.id.option_yes);
        next(Registration23DisclaimerFragment.class);
        assertTrue(answer(22).getBoolean("has_qds"));
        assertEquals(false, account.get("registered"));
        next(Registration23Fragment.class);

        final WebView web = view(R.id.web);
        // The URL the WebView last loaded is fetched again over HTTP to read the page's links.
        final String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.backend.url() + "/registration/api/1.0/sign/?t="));
        final String html = fetch(page, null);
        // The page must show the name and address from step 10 together with the IBAN from step
        // 12.
        assertTrue(html, html.contains("Anna Berger, Lindengasse 12, 1070 Wien") && html.contains(IBAN));

        // the error link: the dialog, whose button loads the page again
        final Matcher cancel = Pattern.compile("id=\"cancel\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(cancel.find());
        // The client intercepts the cancel link and shows the error dialog; its button reloads the
        // same page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, cancel.group(1)));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) dialog(activity.getString(R.string.ErrorDialog_Text))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // the signing link: the backend signs and redirects to the app's success URL
        final Matcher sign = Pattern.compile("id=\"sign\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(sign.find());
        final String[] location = new String[1];
        // The signing link redirects without being followed, so the Location header can be handed
        // to the client as the WebView would get it.
        fetch(sign.group(1), location);
        assertEquals("own360://success/", location[0]);
        assertEquals(true, account.get("signature"));
        assertEquals(true, account.get("registered"));
        // The client intercepts the success URL and opens IdentificationQDSFragment, and Settings
        // then records both registration and signature.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location[0]));
        await(IdentificationQDSFragment.class);
        assertTrue(new Settings().isRegistered() && new Settings().hasSignature());
    }

    /**
     * Answering no sends has_document, registers the account and opens online identification.
     */
    @Test
    public void austriaSignatureDocumentNoLeadsToOnlineIdentification() throws Exception {
        answered(1, true);
        open(new Registration22Fragment());
        check(R.id.option_no);
        next(IdentificationOnlineFragment.class);
        assertFalse(answer(22).getBoolean("has_qds"));
        assertTrue(answer(22).getBoolean("has_document"));
        assertEquals(true, account.get("registered"));
    }

    /**
     * With fund 2 the TAN step finishes through the German finish screen, and the account is not
     * yet registered.
     */
    @Test
    public void germanyAfterTheTanStartsVideoIdentification() throws Exception {
        answered(2, false);
        new Settings().setFund(2);
        open(new Registration21Fragment());
        // Waits for the TAN sent when the screen opens before typing it.
        assertTrue(Start.settle(() -> account.get("registration_tan") != null, 5000));
        type(R.id.tan, (String) account.get("registration_tan"));
        next(RegistrationFinishGermanyFragment.class);
        assertEquals(false, account.get("registered"));

        view(R.id.next).performClick();
        // the video ident stand-in starts its screen; the run answers as the SDK does on an error
        final ShadowActivity.IntentForResult[] sdk = new ShadowActivity.IntentForResult[1];
        assertTrue(Start.settle(() -> (sdk[0] = shadowOf(activity).getNextStartedActivityForResult()) != null, 5000));
        // Result code 1 with no data is sent back to the activity as the identification screen's
        // result.
        shadowOf(activity).receiveResult(sdk[0].intent, 1, null);
        assertTrue(Start.settle(() -> {
            // Each poll advances the main looper by 100 ms, so delayed posts after the result come
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return top() instanceof IdentificationErrorFragment;
        }, 5000));
        // The ident token is stored and the account is registered even though identification ends
        // in the error screen.
        assertNotNull(account.get("ident_token"));
        assertEquals(true, account.get("registered"));
        assertTrue(Start.settle(() -> new Settings().isRegistered(), 5000));
    }

    @Test
    public void closingFromHomeAsksThenLeadsHomeAndKeepsTheAnswers() throws Exception {
        startHome();
        // Starts the wizard from the intro popup's register button on the home feed.
        dialogButton(activity.getString(R.string.intro_popup_main_feed_action_register)).performClick();
        await(Registration1Fragment.class);
        next(Registration2Fragment.class);
        // Uses the code from the latest mail, which is the one sent by step 1.
        type(R.id.code, lastCode());
        next(Registration4Fragment.class);
        type(R.id.first_name, "Anna");
        type(R.id.last_name, "Berger");
        next(Registration5Fragment.class);

        view(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button keeps the current step; the positive one leads home.
        final String title = activity.getString(R.string.registration_close_dialog_title);
        ((AlertDialog) dialog(title)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof Registration5Fragment);

        view(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) dialog(title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing keeps every answer stored so far and leaves the account unregistered.
        assertTrue(Start.settle(() -> top() instanceof HomeFragment, 5000));
        assertEquals("Berger", answer(4).getString("last_name"));
        assertEquals(EMAIL, answer(1).getString("username"));
        assertEquals(false, account.get("registered"));
    }

    /** GETs a URL as the WebView would, without following a redirect; its Location goes to location[0]. */
    static String fetch(String url, String[] location) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the Location header and the status of the first reply
        // stay readable.
        connection.setInstanceFollowRedirects(false);
        // The header is read first, which sends the request; a reply without a redirect gives
        // null.
        if (location != null) location[0] = connection.getHeaderField("Location");
        // Status 400 or higher is read from the error stream, so an error page's text is still
        // returned.
        try (Scanner in = new Scanner(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")) {
            // An empty body gives "" instead of a Scanner exception.
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }
}
