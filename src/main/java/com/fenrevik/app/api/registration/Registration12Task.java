/*
 * Reads or posts bank details as registration step 12. The IBAN and bank code use the JSON keys
 * "account" and "code" in both directions. postRequest puts them in the body, and a GET reply is
 * read back through JSONUtil.getNullableString and passed to onIBAN.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

public class Registration12Task extends RegistrationTask<Registration12Task.Response> {
    private final String IBAN;
    private final String bankCode;

    public static Registration12Task getRequest(Response callback) {
        return new Registration12Task(null, null, callback, false);
    }

    public static Registration12Task postRequest(String IBAN, String bankCode, Response callback) {
        return new Registration12Task(IBAN, bankCode, callback, true);
    }

    private Registration12Task(String IBAN, String bankCode, Response callback, boolean isPost) {
        super(12, isPost, callback);
        this.IBAN = IBAN;
        this.bankCode = bankCode;
    }

    @Override
    protected void onPostExecute(String result) {
        // POST replies go to the inherited handler; GET replies are parsed here.
        if (isPost) {
            super.onPostExecute(result);
        } else {
            try {
                JSONObject json = new JSONObject(result);
                callback.onIBAN(JSONUtil.getNullableString(json, "account"),
                        JSONUtil.getNullableString(json, "code"));
            } catch (Exception e) {
                // On a parse failure both values are reported as null.
                callback.onIBAN(null, null);
            }
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // For the GET task both fields are null, so both items carry null values.
        return new BodyItem[] {new BodyItem("account", IBAN), new BodyItem("code", bankCode)};
    }

    public interface Response extends RegistrationTask.Response {
        public void onIBAN(String IBAN, String bankCode);
    }
}
