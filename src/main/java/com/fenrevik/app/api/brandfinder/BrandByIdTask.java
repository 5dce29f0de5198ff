/*
 * Fetches one brand with an authenticated GET and passes the parsed Brand, or null, to the
 * delegate's brandByIdResponse.
 */
package com.fenrevik.app.api.brandfinder;

import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.RequestMethod;
import com.fenrevik.app.models.Brand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Runs a GET request for a single brand by its id
 */
public class BrandByIdTask extends ApiTask {

    private final BrandResponseInterface mDelegate;

    public BrandByIdTask(final Long brandId, final BrandResponseInterface delegate) {
        super(Config.Api.Content.BrandFinder.getBrandById(brandId), RequestMethod.GET);
        mDelegate =delegate;
    }

    @Override
    protected void onPostExecute(final String jsonString) {
        Brand brand = null;
        // A null body from a failed request skips parsing, and a JSONException leaves brand null,
        // so the delegate also gets null on either failure.
        if(jsonString != null) {
            try {
                JSONObject jsonBrand = new JSONObject(jsonString);
                brand = new Brand(jsonBrand);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mDelegate.brandByIdResponse(brand);
    }

}
