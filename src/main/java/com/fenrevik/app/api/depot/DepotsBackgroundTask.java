/*
 * Fetches the depots background data with a GET and hands it to an OnDepotsBackground callback.
 * The reply is a JSON array whose first object is parsed into a DepotsBackground. Any failure
 * yields a null callback.
 */
package com.fenrevik.app.api.depot;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.DepotsBackground;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class DepotsBackgroundTask extends ApiTask {
    private final OnDepotsBackground callback;

    public DepotsBackgroundTask(OnDepotsBackground callback) {
        super("https://api.fundapp.example/userprofile/api/1.0/depots/background/", "GET", true);
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            final JSONArray root = new JSONArray(result);
            // Only the first element is read; an empty array throws here and ends in the null
            // callback.
            final JSONObject rootObject = root.getJSONObject(0);

            callback.onBackground(new DepotsBackground(rootObject));
        } catch (Exception e) {
            e.printStackTrace();
            Timber.w(e, "Error parsing response");
            callback.onBackground(null);
        }
    }
}
