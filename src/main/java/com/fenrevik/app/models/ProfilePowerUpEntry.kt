/*
 * Records whether a power-up was received on a given day, parsed from JSON.
 */
package com.fenrevik.app.models

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

data class ProfilePowerUpEntry(
    val date: Date,
    val received: Boolean
) {
    companion object {
        @SuppressLint("SimpleDateFormat")
        private val DATE = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }

    /**
     * Only a status of exactly 1 counts as received, so 0, 2 or any other value gives false.
     */
    constructor(json: JSONObject): this(
        DATE.parse(json.getString("date")) ?: Date(),
        json.getInt("status") == 1
    )
}
