/*
 * Edits an existing comment by POSTing its id and new text. It passes the server's "status"
 * string, or null on failure, to onCommentUpdated.
 */
package com.fenrevik.app.api.comment;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.RequestMethod;

import org.json.JSONObject;

import timber.log.Timber;

public class CommentUpdateTask extends ApiTask {

    public interface Response {
        void onCommentUpdated(final String status);
    }

    private final long commentId;
    private final String comment;
    private final Response delegate;

    public CommentUpdateTask(final long commentId, final String comment, final Response delegate) {
        super("https://api.forum-host.example/forum/api/1.0/comment/update/", RequestMethod.POST);
        this.commentId  = commentId;
        this.comment    = comment;
        this.delegate = delegate;
    }

    @Override
    protected void onPostExecute(String jsonString) {
        // A failure is logged and the delegate is called with a null status.
        try {
            // A null body after a failed request makes parsing throw, so network failures also end
            // in the null callback.
            final JSONObject jsonObject = new JSONObject(jsonString);
            this.delegate.onCommentUpdated(jsonObject.getString("status"));
        } catch (final Exception e) {
            Timber.w(e, "Comment like failed");
            this.delegate.onCommentUpdated(null);
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // Concatenating with "" gives the decimal id, the same text as Long.toString in the other
        // tasks; for example, 42 becomes cid=42.
        final BodyItem postParam1       = new BodyItem("cid",this.commentId+"");
        final BodyItem postCommentBody  = new BodyItem("comment", this.comment);

        return new BodyItem[] {
                postParam1,
                postCommentBody
        };
    }

}
