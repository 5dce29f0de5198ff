/*
 * Asks the server with a GET whether the user has any depots and reports a Boolean to a
 * DepotCountResponseInterface. A message of "1" means true, any other message means false, and any
 * failure means null.
 */
package com.fenrevik.app.api.depot;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.ResponseStatus;

import org.json.JSONObject;

public class DepotCountTask extends ApiTask {
    private final DepotCountResponseInterface response;

    public DepotCountTask(DepotCountResponseInterface response) {
        super("https://api.fundapp.example/userprofile/api/1.1/depots/count/", "GET");
        this.response = response;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null body or any parse failure throws into the catch, so callers see three states:
        // true, false, or null when the answer is unknown.
        try {
            ResponseStatus data = new ResponseStatus(new JSONObject(result));
            response.onDepotCount(data.getMessage().equals("1"));
        } catch (Exception e) {
            response.onDepotCount(null);
        }
    }
}
