/*
 * Reads or posts the user's first, middle and last names as registration step 4 under
 * "first_name", "middle_name" and "last_name". The factory and constructor take the names in
 * first, middle, last order, while the fields are declared first, last, middle, so each assignment
 * matches by name, not position.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

public class Registration4Task extends RegistrationTask<Registration4Task.Response> {

	private final String firstName,
			lastName,
			middleName;

	public static Registration4Task getRequest(Response callback) {
		return new Registration4Task(null, null, null, false, callback);
	}

	public static Registration4Task postRequest(String firstName, String middleName,
			String lastName, Response callback) {
		return new Registration4Task(firstName, middleName, lastName, true, callback);
	}

	private Registration4Task(String firstName, String middleName, String lastName, boolean isPost,
			Response callback) {
		super(4, isPost, callback);
		this.firstName = firstName;
		this.lastName = lastName;
		this.middleName = middleName;
	}

	@Override
	protected void onPostExecute(String result) {
		if (isPost) {
			super.onPostExecute(result);
		} else {
			try {
				JSONObject json = new JSONObject(result);
				callback.onName(JSONUtil.getNullableString(json, "first_name"),
						JSONUtil.getNullableString(json, "middle_name"),
						JSONUtil.getNullableString(json, "last_name"));
			} catch (Exception e) {
				// Invalid JSON reports all three names as null.
				callback.onName(null, null, null);
			}
		}
	}

	@Override
	protected BodyItem[] prepareRequestParams() {
        // The body lists the names in first, middle, last order; GET tasks carry nulls.
        return new BodyItem[] {new BodyItem("first_name", firstName),
				new BodyItem("middle_name", middleName), new BodyItem("last_name", lastName)};
    }

    public interface Response extends RegistrationTask.Response {
        public void onName(String firstName, String middleName, String lastName);
    }
}
