// Stand-in for the Facebook SDK (not usable here: an ad, sign-in and sharing service): the settings are ignored.
package com.facebook;

public final class FacebookSdk {
    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }
}
