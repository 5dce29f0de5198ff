/*
 * Receives the registration link, or null when none could be obtained.
 */
package com.fenrevik.app.api.user;

public interface UserRegistrationLinkResponseInterface {
    void onLink(final String link);
}
