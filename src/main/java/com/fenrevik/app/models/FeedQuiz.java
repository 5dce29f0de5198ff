/*
 * Reads a feed's quiz from JSON: the id from the outer object, and the question text plus exactly
 * three answers from its nested question object. Feed builds it only for quiz-alias feeds.
 */
package com.fenrevik.app.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed quiz object in a feed entry
 */
public class FeedQuiz {
    private final long id;
    private final String question;
    private final String answer1;
    private final String answer2;
    private final String answer3;

    /**
     * Package-private. Throws JSONException if the nested object or any of its keys is missing.
     */
    FeedQuiz(final JSONObject jsonObject) throws JSONException {
        final JSONObject question = jsonObject.getJSONObject("question");

        this.id = jsonObject.getLong("id");
        this.question = question.getString("question");
        answer1 = question.getString("answer_1");
        answer2 = question.getString("answer_2");
        answer3 = question.getString("answer_3");
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer1() {
        return answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public String getAnswer3() {
        return answer3;
    }
}
