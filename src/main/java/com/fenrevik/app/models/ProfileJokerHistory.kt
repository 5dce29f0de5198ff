/*
 * Collects joker entries with a caller-supplied integer total.
 */
package com.fenrevik.app.models

data class ProfileJokerHistory(
    val sum: Int,
    val entries: List<ProfileJokerEntry>
)
