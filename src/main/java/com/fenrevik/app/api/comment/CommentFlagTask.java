/*
 * Reports a comment by POSTing its id as the form field cid to the flag endpoint. It passes the
 * server's message text to onReported, or null on any failure, including a failed request.
 */
package com.fenrevik.app.api.comment;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.RequestMethod;

import org.json.JSONObject;

import timber.log.Timber;

public class CommentFlagTask extends ApiTask {

    private final long commentId;
    private final Response delegate;

    public interface Response {
        void onReported(final String status);
    }

    public CommentFlagTask(final long commentId, final Response delegate) {
        super("https://api.forum-host.example/forum/api/1.0/comment/flag/", RequestMethod.POST);
        this.commentId = commentId;
        this.delegate = delegate;
    }

    @Override
    protected void onPostExecute(final String jsonString) {
        try {
            final JSONObject jsonObject = new JSONObject(jsonString);
            // This task reads the "message" field, whereas the other comment tasks read "status".
            this.delegate.onReported(jsonObject.getString("message"));
        } catch (final Exception e) {
            Timber.w(e, "Cannot parse message");
            this.delegate.onReported(null);
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // The resulting body is cid=<id>, for example cid=42.
        final BodyItem postParam1 = new BodyItem("cid", Long.toString(commentId));

        return new BodyItem[]{
                postParam1
        };
    }
}
