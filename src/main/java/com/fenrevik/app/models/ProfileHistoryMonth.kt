/*
 * Groups history entries under one date with a caller-supplied sum.
 */
package com.fenrevik.app.models

import java.util.Date

data class ProfileHistoryMonth(
    val date: Date,
    val sum: Double,
    val entries: List<ProfileHistoryEntry>
)
