/*
 * Callback for SurveyVoteTask; the status it receives may be null.
 */
package com.fenrevik.app.api.survey;

import com.fenrevik.app.models.ResponseStatus;

public interface SurveyResponseInterface {
    void surveyVotingResponse(ResponseStatus response);
}
