/*
 * Pairs a code string with its list of invited friends.
 */
package com.fenrevik.app.models

data class ProfileInvitesData(
    val code: String,
    val invites: List<ProfileInvitedFriend>
)
