/*
 * Logs in by POSTing the lowercased email and the password. It then stores the returned token and
 * tells the callback whether a non-blank token came back.
 */
package com.fenrevik.app.api.user

import com.fenrevik.app.api.ApiTask
import java.util.Locale
import org.json.JSONObject

class LoginTask(
        private val email: String,
        private val password: String,
        private val callback: (Boolean) -> Unit
) : ApiTask("https://api.vendor.example/1.1/api-token-auth/", "POST", false)
{
    override fun prepareRequestParams(): Array<BodyItem?> {
        return arrayOf(
                BodyItem("username", email.toLowerCase(Locale.ROOT)),
                BodyItem("password", password)
        )
    }

    override fun onPostExecute(data: String?) {
        try {
            // optString gives an empty string for a missing token, which is still stored and
            // reported as false. A null reply throws before anything is stored.
            val token = JSONObject(data!!).optString("token")
            settings.putToken(token)
            callback(token.isNotBlank())
        } catch (throwable: Throwable) {
            callback(false)
        }
    }
}
