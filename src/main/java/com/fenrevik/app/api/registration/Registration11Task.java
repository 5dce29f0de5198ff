/*
 * Reads or posts an amount as registration step 11. getRequest leaves the amount at 0 and reads
 * "amount" from the reply, while postRequest sends the amount as a body field.
 */
package com.fenrevik.app.api.registration;

import org.json.JSONObject;

public class Registration11Task extends RegistrationTask<Registration11Task.Response> {
	private final int amount;

	public static Registration11Task getRequest(Response callback) {
		return new Registration11Task(0, false, callback);
	}

	public static Registration11Task postRequest(int amount, Response callback) {
		return new Registration11Task(amount, true, callback);
	}

	private Registration11Task(int amount, boolean isPost, Response callback) {
		super(11, isPost, callback);
		this.amount = amount;
	}

	@Override
	protected void onPostExecute(String result) {
		if (isPost) {
			super.onPostExecute(result);
		} else {
			try {
				JSONObject json = new JSONObject(result);
				callback.onAmount(json.getInt("amount"));
			} catch (Exception e) {
				// A failed parse reports 0, the same value as a stored amount of 0.
				callback.onAmount(0);
			}
		}
	}

	@Override
	protected BodyItem[] prepareRequestParams() {
        // Unlike the address step, this body is built for GET tasks too, where it holds "0".
        return new BodyItem[] {
                new BodyItem("amount", Integer.toString(amount))};
    }

    public interface Response extends RegistrationTask.Response {
        public void onAmount(int amount);
    }

}
