/*
 * Reads or posts an integer communication setting as registration step 18 under the key
 * "communication". GET replies are parsed into onCommunication, and POST replies go to the
 * inherited handling.
 */
package com.fenrevik.app.api.registration;

import org.json.JSONObject;

public class Registration18Task extends RegistrationTask<Registration18Task.Response> {

	private final int communication;

	public static Registration18Task getRequest(Response callback) {
		return new Registration18Task(0, false, callback);
	}

	public static Registration18Task postRequest(int communication, Response callback) {
		return new Registration18Task(communication, true, callback);
	}

	private Registration18Task(int communication, boolean isPost, Response callback) {
		super(18, isPost, callback);
		this.communication = communication;
	}

	@Override
	protected void onPostExecute(String result) {
		if (isPost) {
			super.onPostExecute(result);
		} else {
			try {
				JSONObject json = new JSONObject(result);
				callback.onCommunication(json.getInt("communication"));
			} catch (Exception e) {
				// An unparsable reply or a missing key reports 0.
				callback.onCommunication(0);
			}
		}
	}

	@Override
	protected BodyItem[] prepareRequestParams() {
        // The value is sent as decimal text; GET tasks build the same body with 0.
        return new BodyItem[] {
                new BodyItem("communication", Integer.toString(communication))};
    }

    public interface Response extends RegistrationTask.Response {
        public void onCommunication(int communication);
    }

}
