/*
 * Reads the coin conversion mode with a GET and passes the mode boolean from the JSON body to the
 * callback.
 */
package com.fenrevik.app.api.powerup

import com.fenrevik.app.api.ApiTask
import org.json.JSONObject

class GetConversionStatusTask: ApiTask {

    // CONSTRUCTOR: -------------------------------------------------------------------------------

    private val callback: (Boolean) -> Unit
    constructor(callback: (Boolean) -> Unit): super("https://api.app.example/powerups/api/1.0/coin/conversion/status/", "GET") {
        this.callback = callback
    }

    // ON POST EXECUTE: ---------------------------------------------------------------------------

    override fun onPostExecute(result: String?) {
        try {
            this.callback(JSONObject(result!!).getBoolean("mode"))
        } catch (e: Throwable) {
            e.printStackTrace()
            // Failure also reports false, so the callback can't tell a failed request from a mode
            // of false.
            this.callback(false)
        }
    }

}
