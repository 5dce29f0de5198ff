package com.fenrevik.app.models

import com.fenrevik.app.dbcache.DbCache
import org.json.JSONObject

/**
 * Survey with its questions and total vote count. Whether the user voted is read from the cache,
 * where the survey holder records the vote. A missing key throws JSONException.
 */
class Survey(json: JSONObject, cache: DbCache) {
    val mId: Long = json.getLong("id")
    var mVoteCount: Int? = json.getInt("vote_count")
    var mVoted: Boolean = cache.isSurveyVoted(mId)
    val mQuestions: List<SurveyQuestion> = json.getJSONArray("questions").let { array ->
        List(array.length()) { SurveyQuestion(array.getJSONObject(it)) }
    }
}
