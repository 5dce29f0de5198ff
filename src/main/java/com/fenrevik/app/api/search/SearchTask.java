/*
 * Runs a GET search and turns the JSON reply into one flat list of SearchResult items for the
 * delegate. The search type chooses between the news search and brand finder endpoints. The
 * reply's companies, feeds and brands arrays are read in that order and tagged COMPANY, FEED and
 * BRAND. The delegate receives a list even when the reply is null or unparsable.
 */
package com.fenrevik.app.api.search;

import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.SearchResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTask extends ApiTask {

    private final SearchResponseInterface mDelegate;

    public enum SearchTaskType {GLOBAL, BRAND_FINDER}

    public SearchTask(String value, SearchTaskType type, SearchResponseInterface delegate) {
        super(makeEndpoint(value, type), "GET");
        mDelegate = delegate;
    }

    /**
     * Static so it can run inside the super(...) call, before the object exists. An
     * UnsupportedEncodingException from building the URL becomes a RuntimeException thrown from
     * the constructor.
     */
    private static String makeEndpoint(String value, SearchTaskType type) {
        try {
            if (type == SearchTaskType.GLOBAL) {
                return Config.Api.Content.News.getNewsSearch(value);
            } else {
                return Config.Api.Content.BrandFinder.getBrandsSearch(value);
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Cannot create url", e);
        }
    }

    @Override
    protected void onPostExecute(String response) {
        List<SearchResult> result = new ArrayList<>();
        if (response != null) {
            try {
                JSONObject rootObject = new JSONObject(response);
                JSONArray companiesArray = rootObject.getJSONArray("companies");
                // Feeds are optional: if that key is absent, the error is printed and feedsArray
                // stays null. A missing companies or brands array ends the whole parse before any
                // item is added.
                JSONArray feedsArray = null;
                try {
                    feedsArray = rootObject.getJSONArray("feeds");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray brandsArray = rootObject.getJSONArray("brands");

                for (int i = 0; i < companiesArray.length(); i++) {
                    JSONObject obj = companiesArray.getJSONObject(i);
                    // An entry that SearchResult rejects is skipped. A non-object entry throws
                    // from getJSONObject above and aborts all later entries.
                    try {
                        result.add(new SearchResult(obj, SearchResult.SearchType.COMPANY));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (feedsArray != null) {
                    for (int i = 0; i < feedsArray.length(); i++) {
                        JSONObject obj = feedsArray.getJSONObject(i);
                        try {
                            result.add(new SearchResult(obj, SearchResult.SearchType.FEED));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                for (int i = 0; i < brandsArray.length(); i++) {
                    JSONObject obj = brandsArray.getJSONObject(i);
                    try {
                        result.add(new SearchResult(obj, SearchResult.SearchType.BRAND));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                // Results added before the failure are kept. For example, with two valid companies
                // and a feeds array whose first entry is not an object, the delegate gets the two
                // company results and no brands.
                e.printStackTrace();
            }
        }
        mDelegate.searchResponse(result);
    }
}
