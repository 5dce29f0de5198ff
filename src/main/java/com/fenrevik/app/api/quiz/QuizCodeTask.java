/*
 * Fetches an invite code from the reply's "code" field and passes it to the callback. The callback
 * gets null on any failure, such as an absent body or a missing field.
 */
package com.fenrevik.app.api.quiz;

import com.fenrevik.app.api.ApiTask;

import org.json.JSONObject;

import timber.log.Timber;

public class QuizCodeTask extends ApiTask {
    private final Response callback;

    public QuizCodeTask(Response callback) {
        super("https://api.app.example/quiz/api/1.0/code/", "GET");
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject json = new JSONObject(result);
            callback.onCode(json.getString("code"));
        } catch (Exception e) {
            Timber.w(e, "Cannot obtain invite code");
            callback.onCode(null);
        }
    }

    public interface Response {
        void onCode(String code);
    }
}
