/*
 * Asks the backend by POST to resend the registration email code and reports the boolean status
 * from the JSON reply to the callback.
 */
package com.fenrevik.app.api.user;

import com.fenrevik.app.api.ApiTask;

import org.json.JSONObject;

public class ResendEmailCodeTask extends ApiTask {
    public interface Response {
        void onResend(boolean status);
    }

    private final Response callback;

    public ResendEmailCodeTask(final Response callback) {
        super("https://api.own360.app/userprofile/api/1.1/register/resend/", "POST", true);
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(final String s) {
        // A null or unparsable body, or a missing status key, is reported as false.
        try {
            final JSONObject json = new JSONObject(s);
            callback.onResend(json.getBoolean("status"));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResend(false);
        }
    }
}
