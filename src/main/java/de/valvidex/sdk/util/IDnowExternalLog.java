/*
 * Sends log messages, exceptions and breadcrumbs to Sentry through shared static state. init
 * installs Sentry with IDnowSentryClientFactory and turns reporting on. setEvironmentAndToken sets
 * the environment value and the fingerprint parts, and setUser sets the company tag. Every message
 * or exception event carries that tag and environment, and a fingerprint of the URL plus a random
 * key, so Sentry groups them together. Until init runs, or after disable, nothing is sent, but
 * exceptions are still written to the Android log.
 */
package de.valvidex.sdk.util;

import android.content.Context;
import android.util.Log;

import io.sentry.Sentry;
import io.sentry.event.Breadcrumb;
import io.sentry.event.BreadcrumbBuilder;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.UserBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class IDnowExternalLog {
    private static String tag;
    private static String shortname;
    /**
     * Starts false and only init sets it true, so every report made before init is dropped.
     */
    private static AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * Holds an empty string until setEvironmentAndToken runs.
     */
    private static String evironment = "";

    private static String token;
    private static String dummySessionKey;

    /**
     * Keeps the whole URL as the first fingerprint part and a new random UUID as the second, so
     * each call starts a new group of events in Sentry.
     */
    public static void setEvironmentAndToken(String sasUrl) {
        evironment = IDnowCommonUtils.getPrefix(sasUrl);
        IDnowExternalLog.token = sasUrl;
        IDnowExternalLog.dummySessionKey = UUID.randomUUID().toString();
    }

    public static void init(Context context, String dsn) {
        Sentry.init(dsn, new IDnowSentryClientFactory(context));
        Sentry.getStoredClient().setEnvironment(context.getApplicationContext().getPackageName());
        // Set only after the client is installed, so the guarded methods never report through an
        // unconfigured client.
        enabled.set(true);
    }

    public static void setUser(String userId, String shortname) {
        if (enabled.get()) {
            // Skipped while disabled, so a call before init leaves the company tag null on later
            // events.
            IDnowExternalLog.shortname = shortname;

            Sentry.getContext().setUser(new UserBuilder().setId(userId).setUsername(shortname).build());
        }
    }

    public static void disable() {
        enabled.set(false);
    }

    private static void reportMessageWithLevel(String m, Event.Level level) {
         reportMessageWithLevel(m, level, null);
    }

    /**
     * The optional d is attached as a "Duration" extra only when it is not blank.
     */
    private static void reportMessageWithLevel(String m, Event.Level level, String d) {
        if (enabled.get()) {
            EventBuilder builder = new EventBuilder()
                    .withLevel(level)
                    .withMessage(m)
                    .withTag("company", shortname)
                    .withEnvironment(evironment);

            if (!CommonUtils.isBlank(d)) {

                builder.withExtra("Duration", d);
            }
            // Lets the stored client's registered helpers add their data to the builder before the
            // event is built.
            Sentry.getStoredClient().runBuilderHelpers(builder);
            Event event = builder.build();
            // Replaces Sentry's own grouping, so all events between two setEvironmentAndToken
            // calls land in one group.
            event.setFingerprint(createFingerprint());
            Sentry.capture(event);
        }
    }

    private static void reportExceptionWithLevel(Throwable t) {
        if (enabled.get()) {
            EventBuilder builder = new EventBuilder()
                    .withLevel(Event.Level.ERROR)
                    .withMessage("Exception")
                    .withTag("company", shortname)
                    .withSentryInterface(new ExceptionInterface(t))
                    .withEnvironment(evironment);

            Sentry.getStoredClient().runBuilderHelpers(builder);
            Event event = builder.build();
            event.setFingerprint(createFingerprint());
            Sentry.capture(event);
        }
        // Runs whether reporting is on or off, so exceptions always reach logcat.
        Log.e("ERROR", t.getMessage(), t);
    }

    public static void i(String message) {
        reportMessageWithLevel(message, Event.Level.INFO);
    }

    public static void i(String message, String duration) {
        reportMessageWithLevel(message, Event.Level.INFO, duration);
    }

    public static void d(String message) {
        reportMessageWithLevel(message, Event.Level.DEBUG);
    }

    public static void w(String message) {
        reportMessageWithLevel(message, Event.Level.WARNING);
    }

    public static void e(String message) {
        reportMessageWithLevel(message, Event.Level.ERROR);
    }

    public static void exception(Throwable e) {
        reportExceptionWithLevel(e);
    }

    /**
     * Unlike the reporting methods, this ignores the enabled flag.
     */
    public static void clearHistory() {
        Sentry.getContext().clearBreadcrumbs();
        Sentry.getStoredClient().clearContext();
    }

    /**
     * Breadcrumbs go into the shared context and are attached to later events; nothing is recorded
     * while disabled.
     */
    public static void remember(String category, String message, Breadcrumb.Level level) {
        if (enabled.get()) {
            BreadcrumbBuilder builder = new BreadcrumbBuilder();
            builder.setCategory(category).setLevel(level).setMessage(message);
            Sentry.getContext().recordBreadcrumb(builder.build());
        }
    }

    /**
     * Both parts stay null until setEvironmentAndToken has run.
     */
    private static List<String> createFingerprint() {
        return Arrays.asList(token, dummySessionKey);
    }
}
