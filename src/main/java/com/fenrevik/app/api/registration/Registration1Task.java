/*
 * Reads or posts the username as registration step 1. postRequest sends the name together with a
 * constant field "n" set to "1". The "username" value from a GET reply is passed to onUsername.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

public class Registration1Task extends RegistrationTask<Registration1Task.Response> {
    private final String username;

    public static Registration1Task getRequest(Response callback) {
        return new Registration1Task(null, false, callback);
    }

    public static Registration1Task postRequest(String username, Response callback) {
        return new Registration1Task(username, true, callback);
    }

    private Registration1Task(String username, boolean isPost, Response callback) {
        super(1, isPost, callback);
        this.username = username;
    }

    @Override
    protected void onPostExecute(String result) {
        // POST replies go to the inherited handler; only GET replies are read here.
        if (isPost) {
            super.onPostExecute(result);
        } else {
            try {
                JSONObject json = new JSONObject(result);
                callback.onUsername(JSONUtil.getNullableString(json, "username"));
            } catch (Exception e) {
                // Invalid JSON reports null.
                callback.onUsername(null);
            }
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // The "n" item is always "1"; for the GET task the username item carries null.
        return new BodyItem[] {new BodyItem("username", username), new BodyItem("n", "1")};
    }

    public interface Response extends RegistrationTask.Response {
        public void onUsername(String username);

    }
}
