/*
 * Requests performance figures for one depot with a POST and hands the parsed FondPerformance to a
 * Response callback. The depot id goes in the body under the key d. The callback receives null
 * when parsing fails for any reason, including a missing body.
 */
package com.fenrevik.app.api.depot;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.FondPerformance;

import org.json.JSONObject;

import timber.log.Timber;

public class FondPerformanceTask extends ApiTask {

    private final Response callback;
    private final long depotId;

    /**
     * Callback receiving the parsed performance, or null when the reply could not be used.
     */
    public interface Response {
        void onPerformance(FondPerformance performance);
    }

    public FondPerformanceTask(long depotId, Response callback) {
        super("https://api.fundapp.example/depots/api/1.0/performance/", "POST");
        this.callback = callback;
        this.depotId = depotId;
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // The depot id is sent as decimal text; depot 7 becomes d=7.
        return new BodyItem[]{new BodyItem("d", String.valueOf(depotId))};
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            FondPerformance performance = new FondPerformance(new JSONObject(result));
            callback.onPerformance(performance);
        } catch (Exception e) {
            Timber.w(e, "Error parsing fond performance");
            callback.onPerformance(null);
        }
    }
}
