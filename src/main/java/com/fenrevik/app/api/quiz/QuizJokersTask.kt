/*
 * Fetches the joker history with a GET request and turns the JSON reply into a ProfileJokerHistory
 * for the callback. When the reply cannot be read, the callback gets null instead.
 */
package com.fenrevik.app.api.quiz

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.ProfileJokerEntry
import com.fenrevik.app.models.ProfileJokerHistory
import org.json.JSONObject

class QuizJokersTask(private val callback: (ProfileJokerHistory?) -> Unit)
    : ApiTask("https://api.vendor.example/quiz/api/1.0/jokers/", "GET")
{
    override fun onPostExecute(result: String?)
    {
        try {
            // A null result makes !! throw, and the catch turns that into callback(null), as it
            // does for a missing "count" or "jokers" key.
            val response = JSONObject(result!!)
            val count = response.getInt("count")
            val jokers = response.getJSONArray("jokers")
            callback(ProfileJokerHistory(
                    sum = count,
                    entries = (0 until jokers.length()).map { ProfileJokerEntry(jokers.getJSONObject(it)) }
            ))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            callback(null)
        }
    }
}
