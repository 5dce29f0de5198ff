/*
 * Fetches the user's address with a GET and hands a UserAddress, built from the response's JSON
 * object, to the delegate. The delegate is called on every completion and receives null when the
 * response is null or its JSON cannot be parsed.
 */
package com.fenrevik.app.api.user;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.UserAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressTask extends ApiTask {

    private final UserDataResponseInterface mDelegate;

    public AddressTask(UserDataResponseInterface _delegate) {
        super("https://api.service.example/userprofile/api/1.0/address/get/", "GET");

        mDelegate = _delegate;
    }

    @Override
    protected void onPostExecute(String addressJSON) {
        UserAddress address = null;
        if (addressJSON != null) {
            try {
                JSONObject jsonObject = new JSONObject(addressJSON);
                address = new UserAddress(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mDelegate.addressResponse(address);
    }
}
