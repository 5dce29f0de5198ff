package com.fenrevik.app.models

import org.json.JSONObject

/**
 * One answer option of a survey with its vote count. A missing key throws JSONException.
 */
class SurveyQuestion(json: JSONObject) {
    val mId: Long = json.getLong("id")
    val mQuestion: String = json.getString("question")
    var mVoteCount: Int? = json.getInt("vote_count")
}
