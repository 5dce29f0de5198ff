/*
 * Handles registration step 21. postRequest sends a TAN under "tan", while getRequest reads a
 * "phone" value from the reply and passes it to onPhone.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

public class Registration21Task extends RegistrationTask<Registration21Task.Response> {
	private final String tan;

	public static Registration21Task getRequest(Response callback) {
		return new Registration21Task(null, false, callback);
	}

	public static Registration21Task postRequest(String tan, Response callback) {
		return new Registration21Task(tan, true, callback);
	}

	private Registration21Task(String tan, boolean isPost, Response callback) {
		super(21, isPost, callback);
		this.tan = tan;
	}

	@Override
	protected void onPostExecute(String result) {
		// POST replies go to the inherited handler.
		if (isPost) {
			super.onPostExecute(result);
		} else {
			try {
				JSONObject json = new JSONObject(result);
				callback.onPhone(JSONUtil.getNullableString(json, "phone"));
			} catch (Exception e) {
				// Invalid JSON reports null.
				callback.onPhone(null);
			}
		}
	}

	@Override
	protected BodyItem[] prepareRequestParams() {
		// GET tasks carry a null TAN here, since getRequest passes none.
		return new BodyItem[] {new BodyItem("tan", tan)};
	}

	public interface Response extends RegistrationTask.Response {
		public void onPhone(String phone);
	}

}
