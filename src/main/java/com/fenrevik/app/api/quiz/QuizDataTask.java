/*
 * Loads the quiz data object and passes it to the callback, or null on failure.
 */
package com.fenrevik.app.api.quiz;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.QuizData;

import org.json.JSONObject;

import timber.log.Timber;

public class QuizDataTask extends ApiTask {
    private final Response callback;

    public QuizDataTask(Response callback) {
        super("https://api.app.example/quiz/api/1.0/", "GET");
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // QuizData is built inside the try, so an exception from its constructor also leads to
            // the null callback.
            callback.onQuizData(new QuizData(json));
        } catch (Exception e) {
            Timber.w(e, "Quiz data task failed");
            callback.onQuizData(null);
        }
    }

    public interface Response {
        void onQuizData(QuizData data);
    }
}
