/*
 * Parses a benefits payload from org.json objects into nested immutable data classes, and checks a
 * version condition against the fixed version "5.4". The top-level JSON constructor hands each
 * nested object to that class's own JSON constructor. The promotion and challenge arrays go
 * through the private JSONArray.map helper. Any missing key or wrong type makes the getX calls
 * throw JSONException.
 */
package com.fenrevik.app.models

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

data class Benefits(
        val quiz: QuizData,
        val version: String,
        val active: Boolean,
        val promotions: List<Promotion>,
        val challenges: List<Challenge>,
        val activity: Activity
) {

    data class Promotion(
            val title: String,
            val description: String,
            val link: Long
    ) {
        constructor(json: JSONObject) : this(
                json.getString("title"),
                json.getString("description"),
                json.getLong("link")
        )
    }

    data class Challenge(
            val type: Int,
            val title: String,
            val description: String,
            val CTATitle: String,
            val target: Int,
            val count: Int,
    ) {
        constructor(json: JSONObject) : this(
                json.getInt("challenge_type"),
                json.getString("title"),
                json.getString("description"),
                json.getString("cta_title"),
                json.getInt("target"),
                json.getInt("count"),
        )
    }

    data class Activity(
            val date: Date,
            val amount: Double,
    ) {
        /**
         * An unparseable date makes parse throw ParseException, so the fallback to the current
         * time applies only if parse returns null.
         */
        constructor(json: JSONObject) : this(
                DATE.parse(json.getString("date")) ?: Date(),
                json.getDouble("amount")
        )

        companion object {
            // One formatter is shared by every Activity parse; Locale.US keeps the pattern's
            // parsing independent of the device locale.
            private val DATE = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        }
    }

    constructor(json: JSONObject) : this(
            quiz = QuizData(json.getJSONObject("quiz")),
            version = json.getString("version"),
            active = json.getBoolean("active"),
        activity = Activity(json.getJSONObject("activity")),
        promotions = json
            .getJSONArray("promotions")
            .map { Promotion(it) },
        challenges = json
            .getJSONArray("challenges")
            .map { Challenge(it) },
    )


    // version is a two-character operator followed by one separator character and a version string
    fun checkVersion(): Boolean {
        // For ">=5.2" the condition is ">=" and versionPost is "5.2", so the character at index 2
        // is skipped; a string shorter than three characters throws.
        val condition = version.substring(0, 2)
        val versionPost = version.substring(3)
        return when {
            // Comparison is numeric per dot-separated part: "5.4" vs "5.10" is negative, so
            // ">=5.10" returns false.
            condition == "==" -> compareVersions("5.4", versionPost) == 0
            condition == "<=" -> compareVersions("5.4", versionPost) <= 0
            // The fixed version is the first argument, so ">=5.2" compares 5 with 5 and then 4
            // with 2, and returns true.
            condition == ">=" -> compareVersions("5.4", versionPost) >= 0
            else -> false
        }
    }
}

/**
 * Compares two versions numerically per dot-separated part; a missing or non-numeric part counts
 * as 0.
 */
fun compareVersions(a: String, b: String): Int {
    val x = a.split(".")
    val y = b.split(".")
    // "1.2" against "1.2.0" returns 0, because the missing third part counts as 0.
    for (i in 0 until maxOf(x.size, y.size)) {
        val c = (x.getOrNull(i)?.toIntOrNull() ?: 0).compareTo(y.getOrNull(i)?.toIntOrNull() ?: 0)
        if (c != 0) return c
    }
    return 0
}

/**
 * Each element is read by index; a non-object element makes getJSONObject throw.
 */
private fun <T> JSONArray.map(block: (JSONObject) -> T): List<T> {
    return (0 until length()).map {
        block(getJSONObject(it))
    }
}
