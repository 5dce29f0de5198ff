/*
 * Looks up the feed a comment belongs to with an authenticated GET. It builds a Feed from the JSON
 * using the app's database cache and passes it to onFeedId.
 */
package com.fenrevik.app.api.comment;

import com.fenrevik.app.App;
import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.RequestMethod;
import com.fenrevik.app.models.Feed;

import org.json.JSONObject;

import timber.log.Timber;

public class CommentFeedTask extends ApiTask {

    public interface Response {
        void onFeedId(final Feed feed);
    }

    private final Response delegate;
    private final App app;

    public CommentFeedTask(final long commentId, final Response delegate, final App app) {
        super(Config.Api.Content.News.getFeedForCommentId(commentId), RequestMethod.GET);
        this.delegate = delegate;
        this.app = app;
    }

    @Override
    protected void onPostExecute(String jsonString) {
        // A null body from a failed request makes parsing throw, so it lands in the catch as well;
        // every failure reports null to the delegate.
        try {
            final JSONObject jsonObject = new JSONObject(jsonString);
            final Feed feed = new Feed(jsonObject, app.getDbCache());
            this.delegate.onFeedId(feed);
        } catch (final Exception e) {
            Timber.w(e, "Error parsing feed item");
            this.delegate.onFeedId(null);
        }
    }
}
