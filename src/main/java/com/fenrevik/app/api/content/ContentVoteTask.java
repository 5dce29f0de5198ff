/*
 * Posts a user's vote on a content item and reports the server's status to a
 * ContentVoteResponseInterface. The constructor stores the content id and vote. ApiTask asks
 * prepareRequestParams for the form body, and onPostExecute wraps the JSON reply in a
 * ResponseStatus.
 */
package com.fenrevik.app.api.content;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.ResponseStatus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentVoteTask extends ApiTask {

    private final ContentVoteResponseInterface mDelegate;
    private final Long mContentId;
    private final Integer mVote;

    public ContentVoteTask(Long contentId, Integer vote, ContentVoteResponseInterface delegate) {
        super("https://api.fundapp.example/contents/api/1.0/vote/", "POST");
        this.mDelegate = delegate;
        this.mContentId = contentId;
        this.mVote = vote;
    }

    @Override
    protected void onPostExecute(String result) {
        // Remains null for a missing or unparseable body; the delegate is still called, so callers
        // must handle null.
        ResponseStatus res = null;

        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                res = new ResponseStatus(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mDelegate.contentVoteResponse(res);
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        ArrayList<BodyItem> params = new ArrayList<BodyItem>();
        BodyItem[] pr;

        // Sends the content id under the key voting and the vote under vote; for example, content
        // 42 with vote 1 becomes voting=42 and vote=1.
        params.add(new BodyItem("voting", Long.toString(this.mContentId)));
        params.add(new BodyItem("vote", Integer.toString(this.mVote)));

        // The array is sized to the list so toArray fills it in place rather than allocating
        // another.
        pr = new BodyItem[params.size()];
        return params.toArray(pr);
    }
}
