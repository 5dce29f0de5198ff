/*
 * Fetches power-up activity entries with a GET and turns the JSON array into a list of
 * ProfilePowerUpEntry, in array order, for the callback.
 */
package com.fenrevik.app.api.powerup

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.ProfilePowerUpEntry
import org.json.JSONArray

class GetPowerUpActivitiesTask: ApiTask {

    // CONSTRUCTOR: -------------------------------------------------------------------------------

    private val callback: (List<ProfilePowerUpEntry>?) -> Unit
    constructor(callback: (List<ProfilePowerUpEntry>?) -> Unit): super("https://api.app.example/powerups/api/1.0/activity/", "GET") {
        this.callback = callback
    }

    // ON POST EXECUTE: ---------------------------------------------------------------------------

    override fun onPostExecute(result: String?) {
        try {
            // An empty array gives an empty list; any Throwable while parsing the body or building
            // an entry gives the callback null instead.
            val data = JSONArray(result)
            this.callback((0 until data.length()).map { ProfilePowerUpEntry(data.getJSONObject(it)) })
        } catch (e: Throwable) {
            e.printStackTrace()
            this.callback(null)
        }
    }

}
