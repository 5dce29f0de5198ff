/*
 * Reads or posts an integer acting value as registration step 19 under the key "acting". GET
 * replies are parsed here and POST replies are passed to the superclass, as in the other numbered
 * steps.
 */
package com.fenrevik.app.api.registration;

import org.json.JSONObject;

public class Registration19Task extends RegistrationTask<Registration19Task.Response> {
	private final int acting;

	public static Registration19Task getRequest(Response callback) {
		return new Registration19Task(0, false, callback);
	}

	public static Registration19Task postRequest(int acting, Response callback) {
		return new Registration19Task(acting, true, callback);
	}

	private Registration19Task(int acting, boolean isPost, Response callback) {
		super(19, isPost, callback);
		this.acting = acting;
	}

	@Override
	protected void onPostExecute(String result) {
		if (isPost) {
			super.onPostExecute(result);
		} else {
			try {
				JSONObject json = new JSONObject(result);
				callback.onActing(json.getInt("acting"));

			} catch (Exception e) {
				// A failure reports 0, which matches a stored 0.
				callback.onActing(0);
			}
		}
	}

	@Override
	protected BodyItem[] prepareRequestParams() {
        // The integer is sent as text, so 2 becomes "2".
        return new BodyItem[] {new BodyItem("acting", Integer.toString(acting))};
    }

    public interface Response extends RegistrationTask.Response {
        public void onActing(int acting);
    }

}
