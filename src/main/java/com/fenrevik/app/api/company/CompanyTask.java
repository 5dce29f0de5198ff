/*
 * Declares the callbacks through which company lookups report back; CompanyTask calls
 * companyResponse.
 */
package com.fenrevik.app.api.company;

import com.fenrevik.app.App;
import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.Company;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyTask extends ApiTask {

    private final CompanyResponseInterface mDelegate;
    private final App app;

    public CompanyTask(Long companyId, CompanyResponseInterface delegate, App app) {
        super(Config.Api.Content.getCompanyById(companyId), "GET");
        this.mDelegate = delegate;
        this.app = app;
    }

    @Override
    protected void onPostExecute(String result) {
        // Stays null when the body is missing or not valid JSON, so the delegate always receives
        // exactly one call, with null on failure.
        Company company = null;

        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                company = new Company(json, app.getDbCache());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mDelegate.companyResponse(company);
    }
}
