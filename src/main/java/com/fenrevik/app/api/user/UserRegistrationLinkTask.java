/*
 * Requests a registration link by POST and passes the message field of the reply's ResponseStatus
 * to the callback as the link.
 */
package com.fenrevik.app.api.user;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistrationLinkTask extends ApiTask {
    private final UserRegistrationLinkResponseInterface callback;

    public UserRegistrationLinkTask(final UserRegistrationLinkResponseInterface callback) {
        super("https://api.own360.app/userprofile/api/1.0/registration/link/", "POST");
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String body) {
        ResponseStatus status;
        // A missing body and unparsable JSON both yield null, so the callback sees a single
        // failure value.
        if (body == null) {
            this.callback.onLink(null);
            return;
        }
        try {
            status = new ResponseStatus(new JSONObject(body));
            this.callback.onLink(status.getMessage());
        } catch (JSONException e) {
            this.callback.onLink(null);
        }
    }
}
