/*
 * Downloads the quiz intro teasers, a top-level array of objects, and gives the callback their
 * "teaser" strings in array order. On any failure the callback gets null instead of an empty or
 * partial list.
 */
package com.fenrevik.app.api.quiz;

import com.fenrevik.app.api.ApiTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import timber.log.Timber;

public class QuizTeaserTask extends ApiTask {
    private final Response callback;

    public QuizTeaserTask(Response callback) {
        super("https://api.app.example/quiz/api/1.0/intro/", "GET");
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            List<String> list = new ArrayList<>();
            JSONArray json = new JSONArray(result);
            for (int i = 0; i < json.length(); ++i) {
                // An element without "teaser" throws, so the whole result becomes null and not a
                // shorter list.
                list.add(json.getJSONObject(i).getString("teaser"));
            }

            callback.onTeasers(list);
        } catch (Exception e) {
            Timber.w(e, "Cannot download teasers");
            callback.onTeasers(null);
        }
    }


    public interface Response {
        void onTeasers(List<String> teasers);
    }
}
