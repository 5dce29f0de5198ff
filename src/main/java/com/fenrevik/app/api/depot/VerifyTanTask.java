/*
 * Submits a TAN code and its id with a POST and reports the server's ResponseStatus to an
 * ApiStatusResponse. The body holds the tan and tan_id fields. onPostExecute parses the JSON reply
 * and always calls the delegate once, passing null when there is no usable reply.
 */
package com.fenrevik.app.api.depot;

import com.fenrevik.app.api.ApiStatusResponse;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTanTask extends ApiTask {

    private final ApiStatusResponse mDelegate;
    private final Long mTanId;
    private final String mTanCode;

    public VerifyTanTask(Long tanId, String tanCode, ApiStatusResponse delegate) {
        super("https://api.fundapp.example/userprofile/api/1.0/tan/", "POST", true);
        this.mTanId = tanId;
        this.mTanCode = tanCode;
        this.mDelegate = delegate;
    }

    @Override
    protected void onPostExecute(String result) {

        // Stays null for a missing or non-JSON body so the delegate can treat it as a failed
        // verification.
        ResponseStatus res = null;

        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                res = new ResponseStatus(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mDelegate.apiStatusResponse(res);
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // The code goes under tan and its identifier under tan_id; id 12 with code 123456 becomes
        // tan=123456 and tan_id=12.
        return new BodyItem[] {
                new BodyItem("tan", mTanCode),
                new BodyItem("tan_id", Long.toString(mTanId))
        };
    }
}
