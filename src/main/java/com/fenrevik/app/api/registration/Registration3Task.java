/*
 * Posts a password as registration step 3 under the key "password". It has no GET form and no
 * Response subinterface of its own, so it uses RegistrationTask.Response directly.
 */
package com.fenrevik.app.api.registration;

public class Registration3Task extends RegistrationTask<RegistrationTask.Response> {
	private final String password;


	public static Registration3Task postRequest(String password, Response callback) {
		return new Registration3Task(password, true, callback);
	}

	private Registration3Task(String password, boolean isPost, Response callback) {
		super(3, isPost, callback);
		this.password = password;
	}

	@Override
	protected BodyItem[] prepareRequestParams() {
        return new BodyItem[] {new BodyItem("password", password)};
    }
}
