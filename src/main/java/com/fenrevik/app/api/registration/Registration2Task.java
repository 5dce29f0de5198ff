/*
 * Posts a code as registration step 2 under the key "code". There is no GET factory and no
 * onPostExecute override, so the reply is handled by the superclass.
 */
package com.fenrevik.app.api.registration;

public class Registration2Task extends RegistrationTask<Registration2Task.Response> {
	private final String code;

	public static Registration2Task postRequest(String code, Response callback) {
		return new Registration2Task(code, true, callback);
	}

	private Registration2Task(String code, boolean isPost, Response callback) {
		super(2, isPost, callback);
		this.code = code;
	}

	@Override
	protected BodyItem[] prepareRequestParams() {
		return new BodyItem[] {new BodyItem("code", code)};
	}

	public interface Response extends RegistrationTask.Response { }
}
