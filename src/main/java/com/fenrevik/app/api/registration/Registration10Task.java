/*
 * Reads or saves the user's address as registration step 10. getRequest builds a task with no
 * address, whose reply is parsed into a UserAddress. postRequest carries an address whose fields
 * become the request body, and its reply goes to the superclass's handling.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.models.UserAddress;

import org.json.JSONObject;

public class Registration10Task extends      RegistrationTask<Registration10Task.Response> {
    private final UserAddress address;


    public static Registration10Task getRequest(Response callback) {
        return new Registration10Task(null, false, callback);
    }

    public static Registration10Task postRequest(UserAddress address,
                                                 Response callback) {
        return new Registration10Task(address, true, callback);
    }

    private Registration10Task(UserAddress address, boolean isPost,
                               Response callback) {
        super(10, isPost, callback);
        this.address = address;
    }

    @Override
    protected void onPostExecute(String result) {
        // POST replies are handled by the inherited logic; only GET replies are parsed here.
        if (isPost) {
            super.onPostExecute(result);
        } else {
            try {
                JSONObject json = new JSONObject(result);
                callback.onAddress(new UserAddress(json));
            } catch (Exception e) {
                // A reply that is not valid JSON, or that the UserAddress constructor rejects by
                // throwing, yields null.
                callback.onAddress(null);
            }
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // Null for the GET task, which is built without an address; the country code is turned
        // into text with String.valueOf.
        return address == null
                ? null
                : new BodyItem[] {
                new BodyItem("street", address.getmStreet()),
                new BodyItem("number", address.getmNumber()),
                new BodyItem("postal_code", address.getmPostalCode()),
                new BodyItem("place", address.getmPlace()),
                new BodyItem("country", String.valueOf(address.getCountryCode()))};
    }

    public interface Response extends RegistrationTask.Response {
        public void onAddress(UserAddress address);
    }
}
