/*
 * Loads a fund's composition by GET, parses the JSON array into entries and wraps them with a
 * timestamp; any failure yields null.
 */
package com.fenrevik.app.api.company

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.FundsCompositionEntry
import com.fenrevik.app.models.FundsCompositionSectionData
import org.json.JSONArray
import java.util.Date

/**
 * Structure 3 uses the dividends path with only f=fund; any other value sends both f and
 * t=structure to the general path.
 */
class GetFundCompositionTask(fund: Int, structure: Int, private val callback: (FundsCompositionSectionData?)->Unit) :
    ApiTask(
        if(structure == 3) "https://api.appbackend.example/funds/api/1.0/composition/dividends/?f=$fund" else "https://api.appbackend.example/funds/api/1.0/composition/?f=$fund&t=$structure",
        "GET"
    ) {

    override fun onPostExecute(result: String?) {

        try {
            val array = JSONArray( result!!)
            val entries = List(array.length()) { array.getJSONObject(it) }.map { FundsCompositionEntry(it) }

            // Entries are reversed from response order and stamped with the local time of parsing.
            callback(FundsCompositionSectionData(Date(), entries.reversed()))
        }
        catch (t: Throwable) { t.printStackTrace(); callback(null) }

    }

}
