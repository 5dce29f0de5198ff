/*
 * Confirms a share with the sharing endpoint for either a news item or a quiz and passes the
 * parsed status to the delegate. prepareRequestParams chooses which id to send. onPostExecute
 * gives the delegate a ResponseStatus, or null when the body is absent or not JSON.
 */
package com.fenrevik.app.api.feed;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTask extends ApiTask {

    private final ShareResponseInterface mDelegate;
    private final Long mFeedId;
    private final Long mQuizId;

    public ShareTask(Long feedId, Long quizId, ShareResponseInterface delegate) {
        super("https://api.app.example/powerups/api/1.0/sharing/confirm/", "POST");
        mDelegate = delegate;
        mFeedId = feedId;
        mQuizId = quizId;
    }

    @Override
    protected void onPostExecute(String result) {
        ResponseStatus response = null;
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                response = new ResponseStatus(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mDelegate.shareResponse(response);
    }


    @Override
    protected ApiTask.BodyItem[] prepareRequestParams() {

        // A feed id above zero wins. Otherwise the quiz id is sent: feedId 0 with quizId 42 posts
        // quiz_id=42. mFeedId is unboxed, so it must not be null.
        if (mFeedId > 0)
            return new BodyItem[] { new BodyItem("news_id", Long.toString(this.mFeedId)) };
        else
            return new BodyItem[] { new BodyItem("quiz_id", Long.toString(this.mQuizId)) };
    }
}
