/*
 * Reads or posts tax data as registration step 15: an integer held in taxInAustria and a tax
 * number. Both directions use the keys "tax_in_germany" and "tax_first", so the field names differ
 * from the keys sent and received.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

public class Registration15Task extends RegistrationTask<Registration15Task.Response> {
    private final int taxInAustria;
    private final String taxNumber;

    public static Registration15Task getRequest(Response callback) {
        return new Registration15Task(0, null, false, callback);
    }

    public static Registration15Task postRequest(int taxInAustria, String taxNumber,
        Response callback) {
        return new Registration15Task(taxInAustria, taxNumber, true, callback);
    }

    private Registration15Task(int taxInAustria, String taxNumber, boolean isPost,
        Response callback) {
        super(15, isPost, callback);
        this.taxInAustria = taxInAustria;
        this.taxNumber = taxNumber;
    }

    @Override
    protected void onPostExecute(String result) {
        if (isPost) {
            super.onPostExecute(result);
        } else {
            try {
                JSONObject json = new JSONObject(result);
                // The integer read from "tax_in_germany" is what onTax receives as taxInAustria.
                callback.onTax(json.getInt("tax_in_germany"),
                        JSONUtil.getNullableString(json, "tax_first"));
            } catch (Exception e) {
                // A failure reports 0 and null together, so callers never get one value without
                // the other.
                callback.onTax(0, null);
            }
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // For example, taxInAustria 1 with number "12/345" sends tax_in_germany="1" and
        // tax_first="12/345".
        return new BodyItem[] {
                new BodyItem("tax_in_germany", Integer.toString(taxInAustria)),
                new BodyItem("tax_first", taxNumber)};
    }

    public interface Response extends RegistrationTask.Response {
        public void onTax(int taxInAustria, String taxNumber);
    }
}
