/*
 * Tells the server a feed's puzzle is solved, then copies the puzzle details from the reply's
 * "misc" object onto that same Feed instance. The Feed passed in is shared with the caller and is
 * changed in place. The callback is called once on each path: with null after the feed is updated,
 * or with an exception message on failure.
 */
package com.fenrevik.app.api.feed;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.JSONUtil;
import com.fenrevik.app.models.Feed;

import org.json.JSONObject;

import timber.log.Timber;

public class PuzzleSolvedTask extends ApiTask {
    private final Feed feed;
    private final Response callback;

    public PuzzleSolvedTask(Feed feed, Response callback) {
        super("https://api.app.example/news/api/1.0/puzzle/solved/", "POST");
        this.feed = feed;
        this.callback = callback;
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        return new BodyItem[] {
                new BodyItem("puzzle", Long.toString(feed.getPuzzleId()))
        };
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // A reply with "status" set to false becomes an exception, so the server's "message"
            // reaches the callback through the catch below.
            if (json.has("status") && !json.getBoolean("status")) {
                throw new RuntimeException(json.getString("message"));
            }

            JSONObject misc = json.getJSONObject("misc");
            // Passes 0 as the fallback for a missing or null "type".
            feed.setPuzzleType(JSONUtil.getNullableInt(misc, "type", 0));

            // Empty title, description or data leave the value already on the feed in place, so
            // only non-empty fields overwrite it.
            String title = JSONUtil.getNullableString(misc, "title", "");
            if (!title.isEmpty())
                feed.setPuzzleTitle(title);

            String description = JSONUtil.getNullableString(misc, "description", "");
            if (!description.isEmpty())
                feed.setPuzzleDescription(description);

            String data = JSONUtil.getNullableString(misc, "data", "");
            if (!data.isEmpty())
                feed.setPuzzleData(data);

            // Marked solved only after every field above was read, so a parse failure leaves the
            // flag unchanged.
            feed.setPuzzleSolved(true);
            callback.onDone(null);
        } catch (Exception e) {
            Timber.w(e);
            // A non-null argument signals failure, and null signals success.
            callback.onDone(e.getMessage());
        }
    }

    public interface Response {
        void onDone(String errorMsg);
    }
}
