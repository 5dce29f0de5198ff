/*
 * Registers an account by POSTing the email, password, invite code and a fixed device value. The
 * reply's status and message are then reported through the optional Response callback.
 */
package com.fenrevik.app.api.user

import com.fenrevik.app.api.ApiTask
import org.json.JSONObject

class CreateAccountTask(private val email: String, private val password: String, private val inviteCode: String, private val callback: CreateAccountTask.Response?) : ApiTask("https://api.vendor.example/userprofile/api/1.2/register/", "POST", false)
{
    interface Response
    {
        fun onResponse(status: Boolean, message: String?)
    }

    override fun prepareRequestParams(): Array<BodyItem?>
    {
        // Index 3 falls to the else branch, so the fourth entry is device "1". The array size of 4
        // must match the when branches.
        return Array(4, {index ->
            when (index) {
                0 -> BodyItem("username", email)
                1 -> BodyItem("password", password)
                2 -> BodyItem("code", inviteCode)
                else -> BodyItem("device", "1")
            }
        })
    }

    override fun onPostExecute(resultJSON: String?)
    {
        // With no callback the reply is not parsed at all.
        if (callback != null) {
            try {
                // Null or malformed JSON, or a missing "status" or "message" key, lands in the
                // catch and is reported as (false, null).
                val jsonObject = JSONObject(resultJSON)
                callback.onResponse(jsonObject.getBoolean("status"), jsonObject.getString("message"))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onResponse(false, null)
            }
        }
    }
}
