/*
 * Fetches a URL from a fixed registration endpoint with a GET request and hands it, or null on
 * failure, to the caller's Response callback when the task finishes.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.ApiTask;

import org.json.JSONObject;

import timber.log.Timber;

public class PostIdentTask extends ApiTask{


	private final Response callback;

	@Override
	protected void onPostExecute(String result) {
		Timber.d("response: %s", result);
		try {
			JSONObject json = new JSONObject(result);
			callback.onPostIdentUrl(json.getString("url"));
		}catch (Exception e) {
			callback.onPostIdentUrl(null);
		}
	}

	public PostIdentTask(Response callback) {
		super("https://api.registration-service.example/registration/api/1.0/ident/url/", "GET", true);
		this.callback = callback;
	}

	public interface Response {
        void onPostIdentUrl(String url);
    }



}
