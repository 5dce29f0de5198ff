/*
 * POSTs a depot id for performance development and passes the raw JSONObject to the callback,
 * leaving field parsing to the caller.
 */
package com.fenrevik.app.api.depot

import com.fenrevik.app.api.ApiTask
import org.json.JSONObject

class DepotPerformanceTask(private val depotId: Long, private val callback: (JSONObject?) -> Unit): ApiTask(
    "https://api.appbackend.example/depots/api/1.0/performance/development/",
    "POST"
) {
    override fun onPostExecute(result: String?) {
        // A null body skips parsing; malformed JSON also yields null.
        if (result == null)
            callback(null)
        else
            try {
                callback(JSONObject(result))
            } catch (e: Exception) {
                e.printStackTrace()
                callback(null)
            }
    }

    override fun prepareRequestParams(): Array<BodyItem> {
        return arrayOf(BodyItem("depot", depotId.toString()))
    }
}
