/*
 * Runs each settings change end to end through the UI as a logged-in user. It checks both the
 * screen flow and the account record the backend replacement stores. Changes guarded by the
 * current password pass through the confirmation screen that confirm fills in after the form. The
 * password and e-mail changes clear the stored token and end on a screen whose logout button leads
 * to login. logsIn and the address read-back call the tasks directly through BackendRule.await,
 * outside the UI, to show what the backend now accepts.
 */
package com.fenrevik.app.account;

import static com.fenrevik.app.api.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrevik.app.R;
import com.fenrevik.app.Start;
import com.fenrevik.app.Settings;
import com.fenrevik.app.api.user.AddressTask;
import com.fenrevik.app.api.user.LoginTask;
import com.fenrevik.app.api.user.UserDataResponseInterface;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.intro.LoginFragment;
import com.fenrevik.app.fragments.settings.SettingsAddressFragment;
import com.fenrevik.app.fragments.settings.SettingsAddressSuccessFragment;
import com.fenrevik.app.fragments.settings.SettingsConfirmationFragment;
import com.fenrevik.app.fragments.settings.SettingsEMailFragment;
import com.fenrevik.app.fragments.settings.SettingsEMailSuccessFragment;
import com.fenrevik.app.fragments.settings.SettingsFragment;
import com.fenrevik.app.fragments.settings.SettingsNicknameFragment;
import com.fenrevik.app.fragments.settings.SettingsPasswordConfirmationFragment;
import com.fenrevik.app.fragments.settings.SettingsPasswordFragment;
import com.fenrevik.app.fragments.settings.SettingsPasswordSuccessFragment;
import com.fenrevik.app.fragments.settings.SettingsPhoneFragment;
import com.fenrevik.app.fragments.settings.SettingsPhoneSuccessFragment;
import com.fenrevik.app.models.ResponseStatus;
import com.fenrevik.app.models.UserAddress;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings jobs (password, phone, address, e-mail, nickname) from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends JobTest {

    /**
     * Literal text rather than a resource string, matched against the dialog shown for a wrong
     * current password.
     */
    private static final String WRONG = "Das Passwort ist nicht korrekt.";

    /**
     * Every test here except the nickname one starts as CLARA, whose current password is
     * winter2025, and walks home, menu, settings and then the given entry.
     */
    private void openSettings(int entry, Class<?> screen) {
        startAs(CLARA);
        assertTrue(on(HomeFragment.class));
        click(R.id.menu);
        click(R.id.SettingsButton);
        assertTrue(on(SettingsFragment.class));
        click(entry);
        assertTrue(on(screen));
    }

    private void confirm(String password) {
        assertTrue(on(SettingsConfirmationFragment.class));
        type(R.id.Password, password);
        click(R.id.next);
    }

    /**
     * Returns the flag LoginTask reports; await fails the test if no answer arrives within 10 s.
     */
    private boolean logsIn(String email, String password) {
        return await(done -> new LoginTask(email, password, ok -> {
            done.accept(ok);
            return Unit.INSTANCE;
        }).execute());
    }

    @Test
    public void changePasswordChecksTheCurrentOneAndLeadsToLogin() {
        openSettings(R.id.SettingsPasswordButton, SettingsPasswordConfirmationFragment.class);
        type(R.id.Password, "falsch123");
        click(R.id.next);
        // A wrong current password keeps the user on the confirmation screen, so the next type
        // call reuses the same field.
        assertTrue(dialog(WRONG));

        type(R.id.Password, "winter2025");
        click(R.id.next);
        assertTrue(on(SettingsPasswordFragment.class));
        type(R.id.Password, "Fruehling2026");
        type(R.id.PasswordConfirmation, "Fruehling2026");
        click(R.id.next);
        assertTrue(on(SettingsPasswordSuccessFragment.class));
        // The backend now holds the new password and the app has dropped its token, so the old
        // session is over.
        assertEquals("Fruehling2026", account(CLARA).get("password"));
        assertNull(new Settings().getToken());

        click(R.id.LogoutButton);
        assertTrue(on(LoginFragment.class));
        type(R.id.email, CLARA);
        type(R.id.password, "winter2025");
        click(R.id.next);
        // The old password is now refused with the no-credentials error; only the new one reaches
        // home.
        assertTrue(dialog(string(R.string.Login_NoCredentialsError)));
        type(R.id.password, "Fruehling2026");
        click(R.id.next);
        assertTrue(on(HomeFragment.class));
    }

    @Test
    public void resetLinkOnTheConfirmationScreensSendsAMail() {
        openSettings(R.id.SettingsPasswordButton, SettingsPasswordConfirmationFragment.class);
        // The forgot link opens a confirm dialog, and its positive button sends the reset request;
        // the backend replacement records the outgoing mail.
        click(R.id.PasswordForgotButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog(string(R.string.PasswordForgot_SuccessDialog_Text)));
        // get(0) is the first mail the backend replacement recorded in this test, addressed to the
        // logged-in account.
        assertEquals(CLARA, server.backend.outbox().get(0).get("to"));
    }

    @Test
    public void changePhoneRefusesAMismatchAndStoresTheConfirmedNumber() {
        openSettings(R.id.SettingsPhoneButton, SettingsPhoneFragment.class);
        // The two numbers differ only in the last digit, which is enough to trip the mismatch
        // check before any password is asked.
        type(R.id.Phone, "00491701234567");
        type(R.id.PhoneConfirmation, "00491701234568");
        click(R.id.next);
        assertTrue(dialog(string(R.string.SettingsPhone_PhoneConfirmation_Error)));

        type(R.id.PhoneConfirmation, "00491701234567");
        click(R.id.next);
        confirm("falsch123");
        assertTrue(dialog(WRONG));
        // After the wrong password the stored phone is still the seeded number.
        assertEquals("00436641234567", account(CLARA).get("phone"));
        confirm("winter2025");
        assertTrue(on(SettingsPhoneSuccessFragment.class));
        assertEquals("00491701234567", account(CLARA).get("phone"));
    }

    @Test
    public void changeAddressIsFilledFromTheBackendAndReadBackChanged() {
        openSettings(R.id.SettingsAddressButton, SettingsAddressFragment.class);
        // The form is filled asynchronously from the backend, so the test polls for the seeded
        // street before typing over it.
        assertTrue(Start.settle(() -> "Lindengasse".equals(((TextView) view(R.id.Street)).getText().toString()), 5000));
        assertEquals("Österreich", ((TextView) view(R.id.Country)).getText().toString());
        // An empty street is refused on the form itself, before the confirmation screen.
        type(R.id.Street, "");
        click(R.id.next);
        assertTrue(dialog(string(R.string.SettingsAddress_Street_Error)));

        type(R.id.Street, "Mariahilfer Straße");
        type(R.id.Number, "45");
        click(R.id.next);
        confirm("winter2025");
        assertTrue(on(SettingsAddressSuccessFragment.class));
        // Reads the address back through AddressTask. Only addressResponse completes await, so an
        // answer that reaches only actionResponse would fail the test after 10 s.
        final UserAddress address = await(done -> new AddressTask(new UserDataResponseInterface() {
            @Override
            public void addressResponse(UserAddress userAddress) {
                done.accept(userAddress);
            }

            @Override
            public void actionResponse(ResponseStatus statusResponse) {
            }
        }).execute());
        assertEquals("Mariahilfer Straße", address.getmStreet());
        assertEquals("45", address.getmNumber());
        // The postal code was never typed, so 1070 shows that untouched fields keep their loaded
        // values.
        assertEquals("1070", address.getmPostalCode());
    }

    @Test
    public void changeEmailLogsOutAndOnlyTheNewAddressLogsIn() {
        openSettings(R.id.SettingsEMailButton, SettingsEMailFragment.class);
        type(R.id.EMail, "clara.neu@example.com");
        type(R.id.EMailConfirmation, "clara.alt@example.com");
        click(R.id.next);
        assertTrue(dialog(string(R.string.SettingsEMail_EMailConfirmation_Error)));

        // The confirmation differs from the new address only in letter case and is accepted, so
        // the comparison ignores case.
        type(R.id.EMailConfirmation, "Clara.Neu@example.com");
        click(R.id.next);
        confirm("winter2025");
        assertTrue(on(SettingsEMailSuccessFragment.class));
        assertNull(new Settings().getToken());
        click(R.id.LogoutButton);
        assertTrue(on(LoginFragment.class));

        // The account is now keyed by the new address; looking it up by the old e-mail finds
        // nothing.
        assertNull(account(CLARA));
        assertFalse(logsIn(CLARA, "winter2025"));
        assertTrue(logsIn("clara.neu@example.com", "winter2025"));
    }

    @Test
    public void nicknameIsStoredUnlessAnotherAccountHasIt() {
        startAs(ANNA);
        assertTrue(on(HomeFragment.class));
        // No menu entry is clicked here: posting the fragment on the bus is how the activity is
        // told to show a screen.
        EventBus.getDefault().post(new SettingsNicknameFragment());
        assertTrue(on(SettingsNicknameFragment.class));

        type(R.id.etNickname, "clara_v");
        click(R.id.next);
        // clara_v is already held by another account, so the backend refuses it and the stored
        // nickname stays anna_b.
        assertTrue(dialog("Dieser Nickname ist bereits vergeben."));
        assertEquals("anna_b", account(ANNA).get("nickname"));

        type(R.id.etNickname, "Anna aus Graz");
        click(R.id.next);
        assertTrue(on(HomeFragment.class));
        assertEquals("Anna aus Graz", account(ANNA).get("nickname"));
        // Settings keeps a local copy of the nickname, which is updated along with the backend
        // record.
        assertEquals("Anna aus Graz", new Settings().getNickname());
    }
}
