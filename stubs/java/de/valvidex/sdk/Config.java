// Stand-in for the identification SDK's Config (not served): holds the error-report DSN the app's de.valvidex.sdk.util files set and lock on.
package de.valvidex.sdk;

public class Config {
    public static String SENTRY_DSN = "";
}
