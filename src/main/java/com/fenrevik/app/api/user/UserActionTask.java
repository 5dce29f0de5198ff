/*
 * Posts one account change described by a UserAction to the endpoint that Config picks for its
 * type, and hands the parsed ResponseStatus to the delegate. The request body always carries the
 * stored email as username and the action's password, followed by the fields that its type needs.
 */
package com.fenrevik.app.api.user;

import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.ResponseStatus;
import com.fenrevik.app.models.UserAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActionTask extends ApiTask {
    private final UserDataResponseInterface mDelegate;
    private final UserAction mUserAction;

    public UserActionTask(UserAction action, UserDataResponseInterface delegate) {
        super(Config.Api.User.getEndpointForAction(action.getmType()), "POST");

        mDelegate = delegate;
        mUserAction = action;
    }

    @Override
    protected void onPostExecute(String s) {
        // Stays null when the body is null or is not valid JSON, so the delegate has to handle a
        // null status.
        ResponseStatus mResponseStatus = null;

        try {
            if (s != null) {
                JSONObject mResponse = new JSONObject(s);
                mResponseStatus = new ResponseStatus(mResponse);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mDelegate.actionResponse(mResponseStatus);
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        List<BodyItem> params = new ArrayList<>();

        // settings comes from ApiTask; the current password goes with every action type.
        params.add(new BodyItem("username", settings.getEMail()));
        params.add(new BodyItem("password", mUserAction.getmPassword()));

        // Each case adds only its own fields, and any other type sends just the credentials.
        switch (mUserAction.getmType()) {
            case CHANGE_PHONE:
                params.add(new BodyItem("phone", mUserAction.getmPhone()));
                break;
            case CHANGE_ADDRESS:
                // An address change always sends all four parts of the address.
                params.add(new BodyItem("street", mUserAction.getmUserAddress().getmStreet()));
                params.add(new BodyItem("number", mUserAction.getmUserAddress().getmNumber()));
                params.add(new BodyItem("postal_code", mUserAction.getmUserAddress().getmPostalCode()));
                params.add(new BodyItem("place", mUserAction.getmUserAddress().getmPlace()));
                break;
            case CHANGE_PASSWORD:
                params.add(new BodyItem("new_password", mUserAction.getmNewPassword()));
                break;
            case CHANGE_EMAIL:
                params.add(new BodyItem("new_username", mUserAction.getmEmail()));
                break;
        }

        return params.toArray(new BodyItem[0]);
    }
}
