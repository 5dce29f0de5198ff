/*
 * Loads the sector list by GET and maps each object of the JSON array to an IndustryVote for the
 * callback.
 */
package com.fenrevik.app.api.company

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.IndustryVote
import org.json.JSONArray

class GetSectorsTask(private val callback: (List<IndustryVote>?)->Unit) :
    ApiTask(
        "https://api.appbackend.example/companies/api/1.0/sectors/",
        "GET"
    ) {
    override fun onPostExecute(result: String?) {

        try {
            // A null body or malformed array throws and is reported as null.
            val array = JSONArray(result!!)
            callback(List(array.length()) { array.getJSONObject(it) }.map{ IndustryVote(it) })
        }
        catch (t: Throwable) { t.printStackTrace(); callback(null) }

    }
}
