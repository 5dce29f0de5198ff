/*
 * Reads or posts the foreign tax country and tax number as registration step 17, using the keys
 * "tax_country" and "tax_number" in both the body and the GET reply. Its Response method has the
 * same name, onForeignTax, as the one in step 16 but takes two strings.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

import timber.log.Timber;

public class Registration17Task extends RegistrationTask<Registration17Task.Response> {
    private final String taxCountry;
    private final String taxNumber;

    public static Registration17Task getRequest(Response callback) {
        return new Registration17Task(null, null, false, callback);
    }

    public static Registration17Task postRequest(String taxCountry, String taxNumber,
        Response callback) {
        return new Registration17Task(taxCountry, taxNumber, true, callback);
    }

    private Registration17Task(String taxCountry, String taxNumber, boolean isPost,
        Response callback) {
        super(17, isPost, callback);
        this.taxCountry = taxCountry;
        this.taxNumber = taxNumber;
    }

    @Override
    protected void onPostExecute(String result) {
        if (isPost) {
            super.onPostExecute(result);
        } else {
            try {
                // The raw GET reply is logged before parsing, so it is visible even when parsing
                // fails below.
                Timber.d("Response %s", result);
                JSONObject json = new JSONObject(result);
                callback.onForeignTax(JSONUtil.getNullableString(json, "tax_country"),
                        JSONUtil.getNullableString(json, "tax_number"));
            } catch (Exception e) {
                // Any parse failure reports both values as null.
                callback.onForeignTax(null, null);
            }
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // GET tasks hold nulls here because getRequest passes none.
        return new BodyItem[] {new BodyItem("tax_country", taxCountry),
                new BodyItem("tax_number", taxNumber)};
    }

    public interface Response extends RegistrationTask.Response {
        public void onForeignTax(String taxCountry, String taxNumber);
    }
}
