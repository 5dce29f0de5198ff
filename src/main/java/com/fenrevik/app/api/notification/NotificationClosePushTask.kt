/*
 * Sends a POST that closes one notification push, identified by its numeric id, and hands the
 * parsed ResponseStatus to the callback, or null if the response can't be read.
 */
package com.fenrevik.app.api.notification

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.ResponseStatus
import org.json.JSONObject

class NotificationClosePushTask: ApiTask {

    // CONSTRUCTOR: -------------------------------------------------------------------------------

    private val notification: Long
    private val callback: (ResponseStatus?) -> Unit
    constructor(notification: Long, callback: (ResponseStatus?) -> Unit): super("https://api.app.example/notifications/api/1.0/push/close/", "POST") {
        this.notification = notification
        this.callback = callback
    }

    // PREPARE: -----------------------------------------------------------------------------------

    override fun prepareRequestParams(): Array<BodyItem> =
        arrayOf(BodyItem("pid", notification.toString()))

    // ON POST EXECUTE: ---------------------------------------------------------------------------

    override fun onPostExecute(result: String?) {
        try {
            // The !! turns a null body into an exception, so a missing response takes the same
            // null path as malformed JSON or a failing ResponseStatus constructor.
            this.callback(ResponseStatus(JSONObject(result!!)))
        } catch (e: Throwable) {
            e.printStackTrace()
            this.callback(null)
        }
    }

}
