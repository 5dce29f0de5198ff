/*
 * Models one dividend payout, built from a JSON object by reading each field by key.
 */
package com.fenrevik.app.models

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

data class FeedDividend(
    val id: Long,
    val company: CompanyLogo,
    val fund: Int,
    val date: Date,
    val amount: Double
) {
    companion object {
        /**
         * Shared yyyy-MM-dd parser, so "2021-06-30" becomes midnight of that day in the default
         * time zone.
         */
        private val DATE = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }

    /**
     * Each getter throws JSONException if its key is absent.
     */
    constructor(json: JSONObject) : this(
        id = json.getLong("id"),
        company = CompanyLogo(json.getJSONObject("company")),
        fund = json.getInt("fund"),
        date = DATE.parse(json.getString("date")) ?: Date(),
        amount = json.getDouble("amount")
    )
}
