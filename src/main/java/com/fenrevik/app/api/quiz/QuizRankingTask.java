/*
 * Loads the quiz ranking as a top-level JSON array and passes the entries, each with its rank, to
 * the callback. The endpoint depends on the currentYear flag. On any failure the callback gets
 * null instead of a partial list.
 */
package com.fenrevik.app.api.quiz;

import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.QuizRanking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import timber.log.Timber;

public class QuizRankingTask extends ApiTask {
    private final Response callback;

    public QuizRankingTask(boolean currentYear, Response callback) {
        // Config builds the URL from the currentYear flag, so one class serves both ranking views.
        super(Config.Api.Quiz.getQuizRanking(currentYear), "GET");
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            List<QuizRanking> rankings = new ArrayList<>();
            JSONArray regular = new JSONArray(result);

            for (int i = 0; i < regular.length(); ++i) {
                // Rank is the one-based array position: the element at index 0 gets rank 1. A
                // single bad element drops the whole list to null.
                rankings.add(new QuizRanking(regular.getJSONObject(i), i+1));
            }

            callback.onQuizRanking(rankings);
        } catch (Exception e) {
            Timber.w(e, "Error fetching quiz winnings");
            callback.onQuizRanking(null);
        }
    }

    public interface Response {
        void onQuizRanking(List<QuizRanking> ranking);
    }
}
