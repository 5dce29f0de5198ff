/*
 * Posts a chosen quiz answer and sends the reward described in the reply's "misc" object to one of
 * the Response methods. The answer number is checked when the task is built, and the same value is
 * later compared with the server's correct answer. Any JSON problem, including an empty reply,
 * goes to onError.
 */
package com.fenrevik.app.api.feed;

import com.fenrevik.app.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class QuizAnswerTask extends ApiTask {
    private final long quizId;
    private final int answer;

    public interface Response {
        void onJokerWin(long id, String explanation, double value);
        void onMoneyWin(long id, String explanation, double value);
        void onItemWin(long id, String explanation, String name);
        void onShowJustExplanation(long id, String explanation, boolean correct);
        void onError(Exception e);
    }

    private final Response callback;

    public QuizAnswerTask(long id, int answer, Response callback) {
        super("https://api.app.example/news/api/1.0/quiz/answer/", "POST", true);
        this.quizId = id;
        this.answer = answer;
        this.callback = callback;

        // Runs after the fields are set, yet still stops construction: 0 or 4 throws, and only 1,
        // 2 or 3 pass.
        if (answer < 1 || answer > 3)
            throw new IllegalArgumentException("Answer must be 1/2/3, but " + answer + " given.");
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        return new BodyItem[] {
                new BodyItem("quiz", Long.toString(quizId)),
                new BodyItem("answer", Integer.toString(answer))
        };
    }

    @Override
    protected void onPostExecute(String result) {

        try {
            Timber.d(result);
            // Turns an absent body into a JSONException so the catch below reports it through
            // onError.
            if (result == null)
                throw new JSONException("No response body.");
            JSONObject json = new JSONObject(result);
            JSONObject data = json.getJSONObject("misc");

            int type = data.getInt("type");
            int correct = data.getInt("correct");
            String explanation = data.getString("explanation");

            // Type 1 and 2 read "data" as a number, 3 reads it as a string, and 0 reports whether
            // "correct" matches the answer. For example, correct 2 with answer 2 gives true. Any
            // other type calls no callback at all.
            switch (type) {
                case 1:
                    callback.onMoneyWin(quizId, explanation, data.getDouble("data"));
                    break;
                case 2:
                    callback.onJokerWin(quizId, explanation, data.getDouble("data"));
                    break;
                case 3:
                    callback.onItemWin(quizId, explanation, data.getString("data"));
                    break;

                case 0:
                    callback.onShowJustExplanation(quizId, explanation, correct == answer);
                    break;
            }

        } catch (JSONException e) {
            Timber.w(e);
            callback.onError(e);
        }
    }
}
