/*
 * Holds one dated status record built from a JSON object, with a day-only date and two integer
 * codes.
 */
package com.fenrevik.app.models

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

data class ProfileFull360(
    val date: Date,
    var status: Int,
    val processing_status: Int) {

    companion object {
        @SuppressLint("SimpleDateFormat")
        private val DATE = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }

    /**
     * A missing key makes getString or getInt throw JSONException, and the date is read as
     * midnight in the device's default time zone.
     */
    constructor(json: JSONObject): this(
        DATE.parse(json.getString("date")) ?: Date(),
        json.getInt("status"),
        json.getInt("processing_status")
    )
}
