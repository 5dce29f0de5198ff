package com.fenrevik.app.api.company

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.CompanyLogo
import org.json.JSONArray

/**
 * Companies of an industry (s), of a fund (f), or both; voted = 1 asks for the voting result
 * order. Only the given values go into the query.
 */
class CompanyLogoTask(industryId: Long? = null, fund: Int? = null, voted: Int? = null, private val callback: (List<CompanyLogo>?)->Unit) :
    ApiTask(
        "https://api.appbackend.example/companies/api/1.0/logos/?" + listOfNotNull(industryId?.let { "s=$it" }, fund?.let { "f=$it" }, voted?.let { "v=$it" }).joinToString("&"),
        "GET"
    ) {
    override fun onPostExecute(result: String?) {

        // A null body or any bad element yields null instead of a partial list.
        try {
            val array = JSONArray(result!!)
            callback(List(array.length()) { CompanyLogo(array.getJSONObject(it)) })
        }
        catch (t: Throwable) { t.printStackTrace(); callback(null) }

    }
}
