/*
 * Callbacks for user data tasks: an address result, and the status of an account action.
 */
package com.fenrevik.app.api.user;

import com.fenrevik.app.models.ResponseStatus;
import com.fenrevik.app.models.UserAddress;

public interface UserDataResponseInterface {
    public void addressResponse(UserAddress address);

    public void actionResponse(ResponseStatus status);
}
