/*
 * Fetches coin history entries from one of two endpoints, chosen by isAll, and folds them into one
 * ProfileHistoryMonth with the summed amount. The callback gets null if the body is missing or any
 * entry fails to parse.
 */
package com.fenrevik.app.api.powerup

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.ProfileHistoryEntry
import com.fenrevik.app.models.ProfileHistoryMonth
import org.json.JSONArray
import java.util.Date

class GetOwn360HistoryTask: ApiTask {

    // CONSTRUCTOR: -------------------------------------------------------------------------------

    private val callback: (ProfileHistoryMonth?) -> Unit
    constructor(isAll: Boolean, callback: (ProfileHistoryMonth?) -> Unit): super(if(isAll) "https://api.app.example/powerups/api/1.0/coins/history/all/" else "https://api.app.example/powerups/api/1.0/coins/history/", "GET") {
        this.callback = callback
    }

    // ON POST EXECUTE: ---------------------------------------------------------------------------

    override fun onPostExecute(result: String?) {
        try {
            val data = JSONArray(result!!)
            val entries = ArrayList<ProfileHistoryEntry>()
            // Running total of entry.amount: for amounts 10.0 and 2.5 it ends at 12.5, and an
            // empty array gives 0.0 with an empty list.
            var sum = 0.0
            for(i in 0 until data.length()) {
                val entry = ProfileHistoryEntry(data.getJSONObject(i))
                sum += entry.amount
                entries.add(entry)
            }
            this.callback(ProfileHistoryMonth(Date(), sum, entries))
        } catch (e: Throwable) {
            e.printStackTrace()
            this.callback(null)
        }
    }

}
