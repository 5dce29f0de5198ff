/*
 * Sends a POST with the feed id and like value to the like endpoint, then hands the parsed reply
 * to the delegate. prepareRequestParams builds the form body from the constructor arguments.
 * onPostExecute turns the raw reply into a ResponseStatus or null.
 */
package com.fenrevik.app.api.feed;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedLikeTask extends ApiTask {

    private final FeedLikeResponseInterface mDelegate;
    private final Long mFeedId;
    private final Integer mLike;

    public FeedLikeTask(Long feedId, Integer like, FeedLikeResponseInterface delegate) {
        super("https://api.app.example/news/api/1.0/like/", "POST");
        mDelegate = delegate;
        mFeedId = feedId;
        mLike = like;
    }

    @Override
    protected void onPostExecute(String result) {
        // Stays null when there is no reply body or the body is not valid JSON, so the delegate
        // must handle a null status.
        ResponseStatus response = null;
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                response = new ResponseStatus(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mDelegate.feedLikeResponse(response);
    }


    @Override
    protected ApiTask.BodyItem[] prepareRequestParams() {
        // Long.toString and Integer.toString unbox the fields, so a null feed id or like value
        // throws NullPointerException here.
        return new ApiTask.BodyItem[]{
                new BodyItem("feed", Long.toString(mFeedId)),
                new BodyItem("like", Integer.toString(mLike)),
        };
    }
}
