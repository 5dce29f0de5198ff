/*
 * Groups composition entries with an optional last-update date for one section.
 */
package com.fenrevik.app.models

import java.util.Date

data class FundsCompositionSectionData(
    val lastUpdate: Date?,
    val items: List<FundsCompositionEntry>
)
