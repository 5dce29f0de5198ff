/*
 * Fetches shares by GET; the response object holds a code string and a shares array, which are
 * combined into a ProfileInvitesData of ProfileInvitedFriend entries.
 */
package com.fenrevik.app.api.depot

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.ProfileInvitedFriend
import com.fenrevik.app.models.ProfileInvitesData
import org.json.JSONObject

/**
 * Get Invites
 *
 */
class DepotGetSharesTask(
    private val callback: (ProfileInvitesData?)->Unit
    ) : ApiTask("https://api.appbackend.example/depots/api/1.0/shares/", "GET") {

    override fun onPostExecute(resultStr: String?) {
        try {
            val result = JSONObject(resultStr!!)
            // A missing shares or code key throws JSONException, so the callback gets null rather
            // than partial data.
            val shares = result.getJSONArray("shares")
            val code = result.getString("code")

            callback(ProfileInvitesData(code, List(shares.length()) { shares.getJSONObject(it) }.map { ProfileInvitedFriend(it) } ))
        }
        catch (t: Throwable) { t.printStackTrace(); callback(null) }
    }

}
