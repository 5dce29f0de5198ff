/*
 * Registers a push token with the backend by posting it together with a fixed device value of "1",
 * and reports the reply's status flag to an optional listener.
 */
package com.fenrevik.app.api.user;

import com.fenrevik.app.api.ApiTask;

import org.json.JSONObject;

import timber.log.Timber;

public class SendTokenTask extends ApiTask {
    public interface Response {
        void onRegistered(boolean status);
    }

    private final String token;
    private final Response response;

    public SendTokenTask(final Response response, final String token) {
        super("https://api.own360.app/userprofile/api/1.0/push/", "POST");
        this.response = response;
        this.token = token;
    }

    @Override
    protected void onPostExecute(String s) {
        // With a null listener the reply is ignored; parse failures are reported as false.
        if (response != null) {
            try {
                final JSONObject o = new JSONObject(s);
                response.onRegistered(o.getBoolean("status"));
            } catch (Exception e) {
                Timber.w(e, "Cannot parse response");
                response.onRegistered(false);
            }
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        return new BodyItem[]{new BodyItem("token", token), new BodyItem("device", "1")};
    }
}
