/*
 * Sets the coin conversion choice with a POST carrying one form field, then passes the parsed
 * ResponseStatus to the callback, or null when the response can't be parsed.
 */
package com.fenrevik.app.api.powerup

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.ResponseStatus
import org.json.JSONObject

class PostConversionStatusTask: ApiTask {

    // CONSTRUCTOR: -------------------------------------------------------------------------------

    private val savings: Boolean
    private val callback: (ResponseStatus?) -> Unit
    /**
     * savings is sent as the field c, with true becoming "1" and false becoming "0".
     */
    constructor(savings: Boolean, callback: (ResponseStatus?) -> Unit): super("https://api.app.example/powerups/api/1.0/coin/conversion/", "POST") {
        this.savings = savings
        this.callback = callback
    }

    // PREPARE: -----------------------------------------------------------------------------------

    override fun prepareRequestParams(): Array<BodyItem> =
        arrayOf(BodyItem("c", if(savings) "1" else "0"))

    // ON POST EXECUTE: ---------------------------------------------------------------------------

    override fun onPostExecute(result: String?) {
        try {
            // A null body is forced to throw by !!, so it takes the same null path as malformed
            // JSON.
            this.callback(ResponseStatus(JSONObject(result!!)))
        } catch (e: Throwable) {
            e.printStackTrace()
            this.callback(null)
        }
    }

}
