/*
 * Reads or posts the foreign-tax choice as registration step 16. The server reply holds a boolean,
 * which is converted to 1 or 0 here. The POST body sends the integer as text.
 */
package com.fenrevik.app.api.registration;

import org.json.JSONObject;

public class Registration16Task extends RegistrationTask<Registration16Task.Response> {
    private final int foreignTax;

    public static Registration16Task getRequest(Response callback) {
        return new Registration16Task(0, false, callback);
    }

    public static Registration16Task postRequest(int foreignTax, Response callback) {
        return new Registration16Task(foreignTax, true, callback);
    }

    private Registration16Task(int foreignTax, boolean isPost, Response callback) {
        super(16, isPost, callback);
        this.foreignTax = foreignTax;
    }

    @Override
    protected void onPostExecute(String result) {
        if (isPost) {
            super.onPostExecute(result);
        } else {
            try {
                JSONObject json = new JSONObject(result);
                // true maps to 1 and false to 0, matching the integer form that postRequest sends.
                callback.onForeignTax(json.getBoolean("foreign_tax") ? 1 : 0);
            } catch (Exception e) {
                // A missing or non-boolean value also yields 0, the same as false.
                callback.onForeignTax(0);
            }
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // GET tasks build this body with 0.
        return new BodyItem[] {new BodyItem("foreign_tax", Integer.toString(foreignTax))};
    }

    public interface Response extends RegistrationTask.Response {
        public void onForeignTax(int taxForeign);
    }
}
