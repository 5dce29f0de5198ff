package com.fenrevik.app.api.brandfinder;

import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.RequestMethod;

/**
 * Runs a GET request for the brands of a company
 */
public class BrandsByCompanyIdTask extends ApiTask {

    private final BrandResponseInterface mDelegate;

    public BrandsByCompanyIdTask(final Long companyId, final BrandResponseInterface delegate) {
        super(Config.Api.Content.BrandFinder.getBrandsByCompanyId(companyId), RequestMethod.GET);
        mDelegate = delegate;
    }

    /**
     * The delegate is always called, with null when the request failed or the JSON did not parse.
     */
    @Override
    protected void onPostExecute(final String jsonString) {
        mDelegate.brandListResponse(BrandsTask.parseBrands(jsonString));
    }
}
