// Stand-in for the identification SDK's Config (not served): holds the error-report DSN the app's de.valvidex.sdk.util files set and lock on.
// The default DSN sends nowhere: a closed local port, sample rate 0 (every event is dropped), no disk buffer, no crash handler.
package de.valvidex.sdk;

public class Config {
    public static String SENTRY_DSN = "http://public@127.0.0.1:9/1?sample.rate=0&buffer.enabled=false&uncaught.handler.enabled=false";
}
