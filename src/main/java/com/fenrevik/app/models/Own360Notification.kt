/*
 * Notification parsed from a JSON object; every field is required, so a missing key makes the
 * constructor throw JSONException.
 */
package com.fenrevik.app.models

import org.json.JSONObject

data class Own360Notification(val id: Long, val title: String, val text: String, val image: String, val target: String) {
    constructor(json: JSONObject): this(
            json.getLong("id"),
            json.getString("title"),
            json.getString("text"),
            json.getString("image"),
            json.getString("target")
    )
}
