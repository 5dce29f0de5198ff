/*
 * Groups a company header's texts with its logo and background image URLs.
 */
package com.fenrevik.app.models

data class ContentCompanyHeaderData(
        val name: String,
        val type: String,
        val logoUrl: String,
        val backgroundUrl: String,
        val title: String,
        val description: String
)
