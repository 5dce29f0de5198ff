/*
 * Fetches one sector by id with a GET request built from Config and passes the result to a
 * SectorResponseInterface. When the call completes, onPostExecute turns the response body into a
 * Sector, resolving it against the App's database cache.
 */
package com.fenrevik.app.api.company;

import com.fenrevik.app.App;
import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.Sector;

import org.json.JSONException;
import org.json.JSONObject;

public class SectorTask extends ApiTask {

    private final SectorResponseInterface mDelegate;
    private final App app;

    public SectorTask(Long sectorId, SectorResponseInterface delegate, App app) {
        super(Config.Api.Content.getSectorById(sectorId), "GET");
        this.mDelegate = delegate;
        this.app = app;
    }

    @Override
    protected void onPostExecute(String result) {
        // Stays null when the body is missing or not valid JSON, so the delegate is called once
        // either way and gets null on failure.
        Sector sector = null;

        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                sector = new Sector(json, app.getDbCache());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mDelegate.sectorResponse(sector);
    }
}
