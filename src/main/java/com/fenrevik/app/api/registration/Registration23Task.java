/*
 * Requests a URL from the step 23 registration endpoint with a GET and passes the "url" string to
 * onUrl, or null if the reply cannot be parsed or lacks that key.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;

import org.json.JSONObject;

public class Registration23Task extends ApiTask {

    private final Response callback;

    public Registration23Task(Response callback) {
        super(Config.Api.User.getRegistrationEndpoint(23), "GET");
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject json = new JSONObject(result);
            callback.onUrl(json.getString("url"));
        }catch (Exception e){
            callback.onUrl(null);
        }
    }

    public interface Response {
        void onUrl(String url);
    }
}
