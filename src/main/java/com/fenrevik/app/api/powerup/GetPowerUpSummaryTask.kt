/*
 * Loads the power-up summary with a GET and builds a Profile from the JSON object body for the
 * callback.
 */
package com.fenrevik.app.api.powerup

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.Profile
import org.json.JSONObject

class GetPowerUpSummaryTask: ApiTask {

    // CONSTRUCTOR: -------------------------------------------------------------------------------

    private val callback: (Profile?) -> Unit
    constructor(callback: (Profile?) -> Unit): super("https://api.app.example/powerups/api/1.0/", "GET") {
        this.callback = callback
    }

    // ON POST EXECUTE: ---------------------------------------------------------------------------

    override fun onPostExecute(result: String?) {
        try {
            // A null body, malformed JSON or an exception from the Profile constructor all reach
            // the catch and give the callback null.
            this.callback(Profile(JSONObject(result!!)))
        } catch (e: Throwable) {
            e.printStackTrace()
            this.callback(null)
        }
    }

}
