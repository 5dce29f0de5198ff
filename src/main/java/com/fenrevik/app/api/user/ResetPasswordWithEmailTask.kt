/*
 * Asks the server to reset the password for the given email. The callback gets the parsed
 * ResponseStatus, or null when the reply is null or not valid JSON.
 */
package com.fenrevik.app.api.user

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.ResponseStatus
import org.json.JSONObject

class ResetPasswordWithEmailTask(private val email: String, private val callback: (ResponseStatus?) -> Unit)
    : ApiTask("https://api.vendor.example/userprofile/api/1.0/reset/email/", "POST", false)
{

    override fun onPostExecute(data: String?) {
        try {
            // Any exception thrown while building ResponseStatus also ends in callback(null).
            callback(ResponseStatus(JSONObject(data!!)))
        } catch (throwable: Throwable) {
            callback(null)
        }
    }

    override fun prepareRequestParams(): Array<ApiTask.BodyItem?>
    {
        return arrayOf(ApiTask.BodyItem("username", email))
    }
}
