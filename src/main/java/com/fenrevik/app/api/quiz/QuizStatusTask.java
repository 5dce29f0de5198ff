/*
 * Loads the quiz status and passes the parsed QuizStatus to the callback, or null on failure.
 */
package com.fenrevik.app.api.quiz;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.QuizStatus;

import org.json.JSONObject;

import timber.log.Timber;

public class QuizStatusTask extends ApiTask {
    private final Response callback;

    public QuizStatusTask(Response callback) {
        super("https://api.app.example/quiz/api/1.1/status/", "GET");
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // Parse errors from QuizStatus itself are caught too and end in the null callback.
            callback.onQuizStatus(new QuizStatus(json));
        } catch (Exception e) {
            Timber.w(e, "Error fetching quiz status");
            callback.onQuizStatus(null);
        }
    }

    public interface Response {
        void onQuizStatus(QuizStatus data);
    }
}
