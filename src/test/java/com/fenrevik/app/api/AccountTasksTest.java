/*
 * Calls the account API tasks directly, with no screen, against a fresh backend replacement, and
 * turns their callbacks into return values through BackendRule.await. The token lives in Settings:
 * createAccount's message is stored there as the token, status() needs it, and putToken(null)
 * stands for a logged-out app.
 */
package com.fenrevik.app.api;

import static com.fenrevik.app.api.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrevik.app.Settings;
import com.fenrevik.app.api.user.CreateAccountTask;
import com.fenrevik.app.api.user.LoginTask;
import com.fenrevik.app.api.user.UserStatusTask;
import com.fenrevik.app.models.IntroItem;
import com.fenrevik.app.models.UserStatus;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.Unit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {

    @Rule
    public final BackendRule server = new BackendRule();

    private final Settings settings = new Settings();

    /**
     * Returns {status, message} as strings; on success the message is the new account's token.
     */
    private String[] createAccount(String email, String password) {
        return await(done -> new CreateAccountTask(email, password, "",
                (status, message) -> done.accept(new String[]{String.valueOf(status), message})).execute());
    }

    private UserStatus status() {
        return await(done -> new UserStatusTask(done::accept).execute());
    }

    private boolean login(String email, String password) {
        return await(done -> new LoginTask(email, password, ok -> {
            done.accept(ok);
            return Unit.INSTANCE;
        }).execute());
    }

    @Test
    public void createAccountThenReadItsStatus() {
        final String[] created = createAccount("anna@example.org", "Geheim123");
        assertEquals("true", created[0]);
        settings.putToken(created[1]);

        final UserStatus status = status();
        assertNotNull(status);
        assertFalse(status.getmLogout());

        // The same e-mail a second time is refused.
        assertEquals("false", createAccount("anna@example.org", "Anders123")[0]);
    }

    @Test
    public void loginWithRightAndWrongPassword() {
        createAccount("ben@example.org", "Passwort1");
        // Clears the token from createAccount, so a non-null status after login shows that
        // LoginTask stored a fresh one.
        settings.putToken(null);

        assertFalse(login("ben@example.org", "falsch"));
        // Upper-case letters in the e-mail still log in, so the address is matched regardless of
        // case.
        assertTrue(login("Ben@Example.org", "Passwort1"));
        assertNotNull(status());
    }

    @Test
    public void introItemsComeFromTheBackend() {
        final List<IntroItem> items = await(done -> new IntroItemsTask(list -> {
            done.accept(list);
            return Unit.INSTANCE;
        }).execute());
        assertNotNull(items);
        assertFalse(items.isEmpty());
    }

    @Test
    public void authenticatedTaskWithoutTokenSendsNothing() {
        settings.putToken(null);
        final int before = server.backend.requestCount();
        // Without a token the task answers null and sends no request, as the unchanged request
        // counter shows.
        assertNull(status());
        assertEquals(before, server.backend.requestCount());
    }

    @Test
    public void formBodyEncodesValuesButNotKeys() {
        final ApiTask task = new LoginTask("A b&c@x.org", "pä=ss", ok -> Unit.INSTANCE);
        // LoginTask lowercases the e-mail, then form-encodes values as UTF-8: space becomes +, &
        // becomes %26, @ becomes %40, ä becomes %C3%A4 and = becomes %3D.
        assertEquals("username=a+b%26c%40x.org&password=p%C3%A4%3Dss",
                new String(task.prepareRequestBody(), StandardCharsets.UTF_8));
    }
}
