/*
 * Converts an IndustryVote into an IndustryLogo, passing five properties positionally.
 */
package com.fenrevik.app.models

fun IndustryVote.toIndustryLogo() = IndustryLogo(id, name, description, logoUrl, hasESG)
