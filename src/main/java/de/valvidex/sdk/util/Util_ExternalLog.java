/*
 * Reports to Sentry using the stock Android client factory and the DSN kept in Config.SENTRY_DSN.
 * The expected order is setDSN, then init, then enable. Message and exception reports go out only
 * while both the initialized and enabled flags are true. setUserId and setServerTag act on Sentry
 * directly whatever the flags say. testError and testException send one sample error and one
 * sample exception through the normal reporting path.
 */
package de.valvidex.sdk.util;

import android.content.Context;

import de.valvidex.sdk.Config;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.UserBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

public class Util_ExternalLog {
    /**
     * Set only when Sentry.init succeeds; enabled is switched separately by enable and disable.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static AtomicBoolean enabled = new AtomicBoolean(false);

    public static void setDSN(String DSN)
    {
        Config.SENTRY_DSN = DSN;
    }

    public static void init(Context context) {
        // Locks on the current DSN object, the same lock that enable takes.
        synchronized (Config.SENTRY_DSN) {
            try {
                Sentry.init(Config.SENTRY_DSN, new AndroidSentryClientFactory(context));
                Sentry.getStoredClient().setEnvironment(context.getApplicationContext().getPackageName());
                initialized.set(true);
            }
            catch (Throwable ex) {
                // A failed init leaves initialized false, so later reports are dropped instead of
                // reaching a half-set-up client.
                ex.printStackTrace();
            }
        }
    }

    public static void testError() {
        reportError("To err or not to err? That is a question");
    }

    public static void testException() {
        try {
            throw new UnsupportedOperationException("I'm definitely exceptional");
        }
        catch (Exception ex) {
            reportException(ex);
        }
    }

    public static void setUserId(String userId) {
        Sentry.getContext().setUser(new UserBuilder().setId(userId).build());
    }

    public static void setServerTag(String server) {
        Sentry.getStoredClient().setServerName(server);
    }

    public static void enable() {
        synchronized (Config.SENTRY_DSN) {
            enabled.set(true);
        }
    }

    public static void disable() {
        enabled.set(false);
    }

    public static void reportInfo(String message) {
        if (initialized.get() && enabled.get()) {
            // Captures the plain message without setting a level or running builder helpers here.
            Sentry.capture(message);
        }
    }

    private static void reportMessageWithLevel(String m, Event.Level level) {
        if (initialized.get() && enabled.get()) {
            EventBuilder builder = new EventBuilder().withLevel(level).withMessage(m);
            // Lets the stored client's registered helpers add their data before the event is
            // built.
            Sentry.getStoredClient().runBuilderHelpers(builder);
            Sentry.capture(builder.build());
        }
    }

    public static void reportDebug(String message) {
        reportMessageWithLevel(message, Event.Level.DEBUG);
    }

    public static void reportWarning(String message) {
        reportMessageWithLevel(message, Event.Level.WARNING);
    }

    public static void reportError(String message) {
        reportMessageWithLevel(message, Event.Level.ERROR);
    }

    public static void reportException(Throwable ex) {
        if (initialized.get() && enabled.get()) {
            // Sends the throwable as an exception event only when both flags are true.
            Sentry.capture(ex);
        }
    }
}
