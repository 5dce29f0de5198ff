/*
 * Fetches the list of coin profiles with a GET and maps each element of the JSON array, in order,
 * to a ProfileFull360 for the callback.
 */
package com.fenrevik.app.api.powerup

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.ProfileFull360
import org.json.JSONArray

class GetOwn360sTask: ApiTask {

    // CONSTRUCTOR: -------------------------------------------------------------------------------

    private val callback: (List<ProfileFull360>?) -> Unit
    constructor(callback: (List<ProfileFull360>?) -> Unit): super("https://api.app.example/powerups/api/1.0/coins/", "GET") {
        this.callback = callback
    }

    // ON POST EXECUTE: ---------------------------------------------------------------------------

    override fun onPostExecute(result: String?) {
        try {
            val data = JSONArray(result!!)
            // An empty array yields an empty list, so null reaches the callback only through the
            // catch, when the body or any element fails to parse.
            this.callback((0 until data.length()).map { ProfileFull360(data.getJSONObject(it)) })
        } catch (e: Throwable) {
            e.printStackTrace()
            this.callback(null)
        }
    }

}
