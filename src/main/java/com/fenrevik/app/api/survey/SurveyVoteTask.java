/*
 * Posts one vote, made of a survey id and a question id, to a fixed survey endpoint. It passes the
 * parsed ResponseStatus to the delegate.
 */
package com.fenrevik.app.api.survey;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task handles survey voting.
 */
public class SurveyVoteTask extends ApiTask {
    private final SurveyResponseInterface mDelegate;
    private final Long mSurveyId;
    private final Long mQuestionId;

    public SurveyVoteTask(Long surveyId, Long questionId, SurveyResponseInterface delegate) {
        super("https://api.service.example/surveys/api/1.0/vote/", "POST");
        mDelegate = delegate;
        mSurveyId = surveyId;
        mQuestionId = questionId;
    }

    @Override protected void onPostExecute(String response) {
        // Stays null when the reply is null, is not valid JSON, or is rejected by ResponseStatus;
        // the delegate is called in every case.
        ResponseStatus responseModel = null;
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                responseModel = new ResponseStatus(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mDelegate.surveyVotingResponse(responseModel);
    }

    /**
     * Both ids are unboxed by Long.toString, so a null id throws a NullPointerException here.
     */
    @Override protected BodyItem[] prepareRequestParams() {
        return new BodyItem[] {
            new BodyItem("survey", Long.toString(mSurveyId)),
            new BodyItem("question", Long.toString(mQuestionId)),
        };
    }
}
