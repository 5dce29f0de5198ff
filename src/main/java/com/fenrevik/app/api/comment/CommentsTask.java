/*
 * Loads the comment tree for a content id and sector with a GET and turns it into a list of
 * top-level Comment objects, each holding its replies. The root JSON array gives the top level at
 * indentation 0. parseNestedComment walks each "replies" array recursively, building every reply
 * with its own sorted reply list and an indentation one deeper than its parent. Entries that fail
 * to parse are logged and skipped, while a null body or an unparseable root gives
 * onComments(null).
 */
package com.fenrevik.app.api.comment;

import com.fenrevik.app.App;
import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.RequestMethod;
import com.fenrevik.app.models.Comment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CommentsTask extends ApiTask {

    public interface Response {
        void onComments(final List<Comment> comments);
    }

    private final Response delegate;
    private final App app;

    public CommentsTask(final long contentId, final long sectorId, final Response delegate, final App app) {
        super(Config.Api.Content.News.getCommentsForId(contentId, sectorId), RequestMethod.GET);
        this.delegate = delegate;
        this.app = app;
    }

    @Override
    protected void onPostExecute(final String jsonString) {
        // A failed request delivers null rather than an empty list, so callers can tell failure
        // apart from a list with no comments.
        if(jsonString == null) {
            delegate.onComments(null);
        } else {
            try {
                final List<Comment> comments = new ArrayList<>();
                final JSONArray jsonRootArray = new JSONArray(jsonString);
                for(int i = 0; i < jsonRootArray.length(); i++) {
                    try {
                        final JSONObject jsonComment = jsonRootArray.getJSONObject(i);
                        final List<Comment> replies = new ArrayList<>();
                        // Direct replies start at indentation 1, and a reply to a reply gets 2.
                        this.parseNestedComment(jsonComment, replies, 1);

                        // Replies are sorted by Comment's natural ordering, while the top-level
                        // list stays in server order.
                        Collections.sort(replies);

                        comments.add(new Comment(jsonComment, app.getDbCache(), 0, replies));
                    } catch (final JSONException e1) {
                        Timber.w(e1, "Cannot parse comment");
                    }
                }
                this.delegate.onComments(comments);
            } catch (final JSONException e) {
                Timber.e(e, "Unable to parse comments");
                this.delegate.onComments(null);
            }
        }
    }

    private void parseNestedComment(final JSONObject jsonObject, final List<Comment> storeList, final int indentation) throws JSONException {
        // A comment without a "replies" key leaves storeList empty, which ends the recursion.
        if(jsonObject.has("replies")) {
            final JSONArray jsonReplyArray = jsonObject.getJSONArray("replies");
            for(int i = 0; i < jsonReplyArray.length(); i++) {
                try {
                    final JSONObject jsonComment = jsonReplyArray.getJSONObject(i);

                    final List<Comment> replies = new ArrayList<>();
                    // Recursion depth follows the nesting depth of the JSON.
                    this.parseNestedComment(jsonComment, replies, indentation + 1);

                    Collections.sort(replies);

                    storeList.add(new Comment(jsonComment, app.getDbCache(), indentation, replies));
                } catch (final JSONException e1) {
                    Timber.w(e1, "Cannot parse comment");
                }
            }
        }
    }
}
