package com.fenrevik.app.api.brandfinder;

import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.RequestMethod;
import com.fenrevik.app.models.Brand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Runs a GET request for the brands of a category
 */
public class BrandsTask extends ApiTask {

    private final BrandResponseInterface mDelegate;

    public BrandsTask(final Long categoryId, final BrandResponseInterface delegate) {
        super(Config.Api.Content.BrandFinder.getBrandsByCategoryId(categoryId), RequestMethod.GET);
        mDelegate = delegate;
    }

    /**
     * The delegate is always called. The list is null when the request failed or any brand did
     * not parse.
     */
    @Override
    protected void onPostExecute(final String jsonString) {
        mDelegate.brandListResponse(parseBrands(jsonString));
    }

    static List<Brand> parseBrands(final String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            List<Brand> brands = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                brands.add(new Brand(jsonArray.getJSONObject(i)));
            }
            return brands;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
