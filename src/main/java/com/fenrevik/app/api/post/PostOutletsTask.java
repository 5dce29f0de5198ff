/*
 * Downloads the post outlet list from a fixed registration endpoint with a GET request and passes
 * the parsed list to the delegate given at construction, or null on any failure.
 */
package com.fenrevik.app.api.post;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.PostOutlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import timber.log.Timber;

/**
 * Fetches the post outlets where the user can identify in person.
 */
public class PostOutletsTask extends ApiTask {
    private final PostOutletsResponseInterface mDelegate;

    public PostOutletsTask(PostOutletsResponseInterface delegate) {
        super("https://api.registration-service.example/registration/api/1.0/ident/outlets/", "GET");
        mDelegate = delegate;
    }

    @Override
    protected void onPostExecute(String result) {
        // One bad entry discards the whole list and reports null.
        try {
            List<PostOutlet> list = new ArrayList<>();
            // A body that is not a JSON array throws here and ends in the catch, so the delegate
            // receives null in that case too.
            JSONArray json = new JSONArray(result);
            for (int i = 0; i < json.length(); ++i) {
                list.add(new PostOutlet(json.getJSONObject(i)));
            }

            mDelegate.postOutletsResponse(list);
        } catch (Exception e) {
            Timber.w(e, "Cannot download post outlets");
            mDelegate.postOutletsResponse(null);
        }
    }
}
