/*
 * Fetches the user's status with a GET and hands the parsed UserStatus to the delegate.
 */
package com.fenrevik.app.api.user;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.UserStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusTask extends ApiTask {
    private final UserStatusResponseInterface mDelegate;

    public UserStatusTask(UserStatusResponseInterface delegate) {

        super("https://api.own360.app/userprofile/api/1.1/status/", "GET");

        mDelegate = delegate;
    }

    @Override
    protected void onPostExecute(String s) {
        // Left null when the body is null or is not valid JSON; the delegate is called in every
        // case.
        UserStatus mStatus = null;

        try {
            if (s != null) {
                JSONObject mUserStatus = new JSONObject(s);
                mStatus = new UserStatus(mUserStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mDelegate.userStatusResponse(mStatus);
    }
}
