/*
 * Header values for an industry, where only sector can be reassigned after construction.
 */
package com.fenrevik.app.models

data class ContentIndustryHeaderData(
    val name: String,
    val backgroundUrl: String,
    var sector: Sector,
    val description: String
)
