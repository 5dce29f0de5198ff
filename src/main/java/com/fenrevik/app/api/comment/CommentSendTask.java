/*
 * Posts a new comment or reply as a form body. The body carries either a feed id or a sector id,
 * plus the parent comment id and the text. The server's "status" string, or null on failure, goes
 * to onCommentPosted.
 */
package com.fenrevik.app.api.comment;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.RequestMethod;

import org.json.JSONObject;

import timber.log.Timber;

public class CommentSendTask extends ApiTask {

    public interface Response {
        void onCommentPosted(final String status);
    }

    private final long feedId;
    private final long sectorId;
    private final long parentComment;
    private final String comment;
    private final Response delegate;

    public CommentSendTask(final long feedId, final long sectorId, final long parentComment, final String comment, final Response delegate) {
        super("https://api.forum-host.example/forum/api/1.0/comment/send/", RequestMethod.POST);
        this.feedId = feedId;
        this.sectorId = sectorId;
        this.parentComment = parentComment;
        this.comment = comment;
        this.delegate = delegate;
    }

    @Override
    protected void onPostExecute(String jsonString) {
        // A failure is logged and the delegate is called with a null status, so callers get an
        // error callback.
        try {
            final JSONObject jsonObject = new JSONObject(jsonString);
            this.delegate.onCommentPosted(jsonObject.getString("status"));
        } catch (final Exception e) {
            Timber.w(e, "Comment like failed");
            this.delegate.onCommentPosted(null);
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // If a feed id was given, post to the feed
        if(this.feedId > 0) {
            final BodyItem postParam1 = new BodyItem("fid", Long.toString(this.feedId));
            // Here cid carries the parent comment id, which is sent unchanged, including zero.
            final BodyItem postParam2 = new BodyItem("cid", Long.toString(this.parentComment));
            // prepareRequestBody URL-encodes the text, so it may contain spaces and '&'.
            final BodyItem postParam3 = new BodyItem("comment", this.comment);

            return new BodyItem[]{
                    postParam1,
                    postParam2,
                    postParam3
            };
        } else {
            // Otherwise just use the sector
            final BodyItem postParam1 = new BodyItem("sid", Long.toString(this.sectorId));
            final BodyItem postParam2 = new BodyItem("cid", Long.toString(this.parentComment));
            final BodyItem postParam3 = new BodyItem("comment", this.comment);

            return new BodyItem[]{
                    postParam1,
                    postParam2,
                    postParam3
            };

        }
    }

}
