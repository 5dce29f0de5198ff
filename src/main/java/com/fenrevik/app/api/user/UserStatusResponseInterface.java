/*
 * Receives the user's status, or null when no status could be read.
 */
package com.fenrevik.app.api.user;

import com.fenrevik.app.models.UserStatus;

public interface UserStatusResponseInterface {
    public void userStatusResponse(UserStatus userStatus);
}
