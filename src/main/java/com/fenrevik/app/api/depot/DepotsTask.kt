/*
 * Loads the depot list by GET from the version 1.3 path and maps each array element to a Depot.
 */
package com.fenrevik.app.api.depot

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.Depot
import org.json.JSONArray

class DepotsTask(
    private val callback: (List<Depot>?)->Unit
) : ApiTask(
    "https://api.appbackend.example/depots/api/1.3/depots/",
    "GET"
) {

    override fun onPostExecute(result: String?) {

        try {
            // Any failure, including one bad element, returns null for the whole list.
            val array = JSONArray(result)
            callback(List(array.length()) { array.getJSONObject(it) }.map { Depot(it) })
        }
        catch (t: Throwable) { t.printStackTrace(); callback(null) }

    }

}
