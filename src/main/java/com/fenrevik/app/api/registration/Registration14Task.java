/*
 * Reads or posts an integer employment status as registration step 14, using the key
 * "employment_status" for both the request body and the GET reply.
 */
package com.fenrevik.app.api.registration;

import org.json.JSONObject;

public class Registration14Task extends RegistrationTask<Registration14Task.Response> {
    private final int employmentStatus;

    public static Registration14Task getRequest(Response callback) {
        return new Registration14Task(0, false, callback);
    }

    public static Registration14Task postRequest(int employmentStatus, Response callback) {
        return new Registration14Task(employmentStatus, true, callback);
    }

    private Registration14Task(int employmentStatus, boolean isPost, Response callback) {
        super(14, isPost, callback);
        this.employmentStatus = employmentStatus;
    }

    @Override
    protected void onPostExecute(String result) {
        // POST replies go to the superclass handler; only GET replies are parsed here.
        if (isPost) {
            super.onPostExecute(result);
        } else {
            try {
                JSONObject json = new JSONObject(result);
                callback.onEmploymentStatus(json.getInt("employment_status"));
            } catch (Exception e) {
                // Any failure, including a missing key or a non-numeric value, reports 0, the same
                // as a stored 0.
                callback.onEmploymentStatus(0);
            }
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // The status is sent as decimal text, so 3 becomes "3"; GET tasks build this body with 0.
        return new BodyItem[] {new BodyItem("employment_status", Integer.toString(employmentStatus))};
    }

    public interface Response extends RegistrationTask.Response {
        public void onEmploymentStatus(int employmentStatus);
    }
}
