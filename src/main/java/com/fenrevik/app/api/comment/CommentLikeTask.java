/*
 * Casts a vote on a comment by POSTing the comment id and the vote's code as form fields. It then
 * passes the server's "status" string to onLiked.
 */
package com.fenrevik.app.api.comment;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.RequestMethod;
import com.fenrevik.app.models.Comment;

import org.json.JSONObject;

import timber.log.Timber;

public class CommentLikeTask extends ApiTask {

    public interface Response {
        void onLiked(final String status);
    }

    private final Comment.CommentVote vote;
    private final long commentId;
    private final Response delegate;

    public CommentLikeTask(final Comment.CommentVote vote, final long commentId, final Response delegate) {
        super("https://api.forum-host.example/forum/api/1.0/comment/like/", RequestMethod.POST);
        this.vote = vote;
        this.commentId = commentId;
        this.delegate = delegate;
    }

    @Override
    protected void onPostExecute(String jsonString) {
        try {
            final JSONObject jsonObject = new JSONObject(jsonString);
            this.delegate.onLiked(jsonObject.getString("status"));
        } catch (final Exception e) {
            // Unlike the other comment tasks, a failure here is only logged; onLiked is not
            // called, so callers get no callback on error.
            Timber.w(e, "Comment like failed");
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        final BodyItem postParam1 = new BodyItem("cid", Long.toString(commentId));
        // The vote is sent as the decimal text of its code, giving a body such as
        // cid=42&like=<code>.
        final BodyItem postParam2 = new BodyItem("like", String.valueOf(vote.getCode()));

        return new BodyItem[]{
                postParam1,
                postParam2
        };
    }

}
