/*
 * Represents one named amount on a given day, read from a JSON object with date, name and amount
 * keys.
 */
package com.fenrevik.app.models

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

data class ProfileHistoryEntry(
    val date: Date,
    val name: String,
    val amount: Double
) {
    companion object {
        @SuppressLint("SimpleDateFormat")
        private val DATE = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }

    /**
     * The day-only pattern sets no zone, so dates become midnight in the device's default time
     * zone.
     */
    constructor(json: JSONObject): this(
        DATE.parse(json.getString("date")) ?: Date(),
        json.getString("name"),
        json.getDouble("amount")
    )
}
