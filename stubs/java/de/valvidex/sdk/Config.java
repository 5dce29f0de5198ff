// Stand-in for the identification SDK's Config (not served): holds the error-report DSN the app's de.valvidex.sdk.util files set and lock on.
// The default DSN sends nowhere: Sentry prints each event to stdout (no disk buffer, no crash handler).
package de.valvidex.sdk;

public class Config {
    public static String SENTRY_DSN = "out://localhost?buffer.enabled=false&uncaught.handler.enabled=false";
}
