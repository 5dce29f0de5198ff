/*
 * Describes one joker use with a timestamp and amount from JSON, while its text is always a fixed
 * label.
 */
package com.fenrevik.app.models

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

data class ProfileJokerEntry(
    val date: Date,
    val text: String,
    val amount: Double
) {
    companion object {
        /**
         * The trailing Z is matched literally, so the zone is set to UTC explicitly.
         */
        @SuppressLint("SimpleDateFormat")
        private val DATE = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    constructor(json: JSONObject): this(
        DATE.parse(json.getString("date")) ?: Date(),
        "Joker eingesetzt",
        json.getDouble("amount")
    )
}
