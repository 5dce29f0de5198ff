/*
 * One named value of a funds composition, built from JSON with an optional date.
 */
package com.fenrevik.app.models

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

data class FundsCompositionEntry(
    val name: String,
    val date: Date?,
    val value: Double
) {
    companion object {
        private val DATE = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }

    /**
     * An absent date key gives null instead of throwing, while name and value must exist.
     */
    constructor(json: JSONObject) : this(
        json.getString("name"),
        if (json.has("date")) DATE.parse(json.getString("date")) else null,
        json.getDouble("value")
    )
}
