/*
 * Posts a user's votes for one sector: prepareRequestParams splits the vote map into up and down
 * id lists, and onPostExecute parses the reply into a ResponseStatus.
 */
package com.fenrevik.app.api.company

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.CompanyVoteState
import com.fenrevik.app.models.ResponseStatus
import org.json.JSONObject

class PostCompanyVoteTask(
    private val sector: Long,
    private val votes: Map<Long, CompanyVoteState>,
    private val callback: (ResponseStatus?) -> Unit
    ) : ApiTask("https://api.appbackend.example/companies/api/1.0/vote/", "POST") {

    override fun prepareRequestParams(): Array<BodyItem>? {

        // For {5:UP, 8:DOWN, 9:UP} this gives u="5,9" and d="8"; keys in any other state go in
        // neither list, and no match gives an empty string.
        val u = votes.filter { it.value == CompanyVoteState.UP }.map { it.key }.joinToString(",")
        val d = votes.filter { it.value == CompanyVoteState.DOWN }.map { it.key }.joinToString(",")

        return arrayOf(
            BodyItem("s", sector.toString()),
            BodyItem("u", u),
            BodyItem("d", d)
        )
    }

    override fun onPostExecute(result: String?) {

        try {
            val obj = JSONObject(result!!)
            callback(ResponseStatus(obj))
        }
        catch (t: Throwable) { t.printStackTrace(); callback(null) }

    }

}
