/*
 * Holds a company's id, name, logo URL and its vote state.
 */
package com.fenrevik.app.models

data class CompanyVote(
    val id: Long,
    val name: String,
    val logoUrl: String,
    val state: CompanyVoteState
)
