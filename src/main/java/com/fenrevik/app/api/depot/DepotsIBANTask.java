/*
 * Fetches the list of IBAN strings with a GET and delivers them as an array to an OnDepotsIBAN
 * callback. On success the array mirrors the ibans JSON array in order. On any failure the
 * callback receives an empty array, not null.
 */
package com.fenrevik.app.api.depot;

import com.fenrevik.app.api.ApiTask;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class DepotsIBANTask extends ApiTask {
    private final OnDepotsIBAN callback;

    public DepotsIBANTask(OnDepotsIBAN callback) {
        super("https://api.fundapp.example/userprofile/api/1.0/add/list/", "GET");
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            final JSONObject root = new JSONObject(result);
            JSONArray ibans = root.getJSONArray("ibans");

            // The array takes its length from the JSON array, so an empty list gives a zero-length
            // result.
            String[] allIbans = new String[ibans.length()];
            for (int i = 0; i < allIbans.length; i++)
                allIbans[i] = ibans.getString(i);

            callback.onDepotsIBAN(allIbans);
        } catch (Exception e) {
            // Failure reports an empty array, the same as a server list with no IBANs, so callers
            // cannot tell the two apart.
            callback.onDepotsIBAN(new String[0]);
            e.printStackTrace();
            Timber.w(e, "Error parsing response");
        }
    }
}
