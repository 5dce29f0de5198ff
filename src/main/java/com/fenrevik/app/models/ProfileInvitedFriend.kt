/*
 * Holds an invited person's name, status text and email, each read as a required JSON string.
 */
package com.fenrevik.app.models

import org.json.JSONObject

data class ProfileInvitedFriend(
    val name: String,
    val status: String,
    val email: String
) {
    constructor(json: JSONObject): this(
        json.getString("name"),
        json.getString("status"),
        json.getString("email")
    )
}
