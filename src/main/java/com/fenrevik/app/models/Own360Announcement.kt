/*
 * Announcement parsed from JSON; title is null when the key is absent, while id and url are
 * required.
 */
package com.fenrevik.app.models

import org.json.JSONObject

data class Own360Announcement(val id: Long, val title: String?, val url: String) {
    constructor(json: JSONObject): this(
            json.getLong("id"),
            if (json.has("title")) json.getString("title") else null,
            json.getString("url")
    )
}
