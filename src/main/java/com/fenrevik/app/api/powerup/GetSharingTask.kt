/*
 * Fetches sharing entries with a GET and maps each element of the JSON array, in order, to a
 * ProfilePowerUpEntry, the same type the activity task produces.
 */
package com.fenrevik.app.api.powerup

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.ProfilePowerUpEntry
import org.json.JSONArray

class GetSharingTask: ApiTask {

    // CONSTRUCTOR: -------------------------------------------------------------------------------

    private val callback: (List<ProfilePowerUpEntry>?) -> Unit
    constructor(callback: (List<ProfilePowerUpEntry>?) -> Unit): super("https://api.app.example/powerups/api/1.0/sharing/", "GET") {
        this.callback = callback
    }

    // ON POST EXECUTE: ---------------------------------------------------------------------------

    override fun onPostExecute(result: String?) {
        try {
            val data = JSONArray(result!!)
            // Each element must be a JSON object, since anything else makes getJSONObject throw
            // and the whole list is dropped in favour of null.
            this.callback((0 until data.length()).map { ProfilePowerUpEntry(data.getJSONObject(it)) })
        } catch (e: Throwable) {
            e.printStackTrace()
            this.callback(null)
        }
    }

}
