/*
 * Loads the user's quiz winnings from a top-level JSON array and gives the callback one
 * QuizWinning per element, in array order. On any failure, such as a null body or a bad element,
 * the callback gets null.
 */
package com.fenrevik.app.api.quiz;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.QuizWinning;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import timber.log.Timber;

public class QuizWinningsTask extends ApiTask {
    private final Response callback;

    public QuizWinningsTask(Response callback) {
        super("https://api.app.example/quiz/api/1.0/winnings/", "GET");
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            List<QuizWinning> winnings = new ArrayList<>();
            JSONArray regular = new JSONArray(result);

            for (int i = 0; i < regular.length(); ++i) {
                // An element that QuizWinning cannot parse aborts the loop, so no partial list is
                // ever delivered.
                winnings.add(new QuizWinning(regular.getJSONObject(i)));
            }

            callback.onQuizWinnings(winnings);
        } catch (Exception e) {
            Timber.w(e, "Error fetching quiz winnings");
            callback.onQuizWinnings(null);
        }
    }

    public interface Response {
        void onQuizWinnings(List<QuizWinning> winnings);
    }
}
