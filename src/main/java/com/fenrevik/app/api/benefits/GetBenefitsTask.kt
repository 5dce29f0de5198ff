/*
 * Loads the benefits JSON object by GET and hands it to the callback as Benefits.
 */
package com.fenrevik.app.api.benefits

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.Benefits
import org.json.JSONObject

class GetBenefitsTask(
    private val callback: (Benefits?)->Unit
) : ApiTask(
    "https://api.appbackend.example/notifications/api/1.0/benefits/",
    "GET"
) {
    override fun onPostExecute(result: String?) {

        try {
            // A null body throws here and, like a parse error, ends in callback(null).
            val obj = JSONObject(result!!)
            callback(Benefits(obj))
        }
        catch (t: Throwable) { t.printStackTrace(); callback(null) }

    }
}
