package com.fenrevik.app.models

/**
 * Exactly one of these applies per company; NONE means no vote.
 */
enum class CompanyVoteState {
    UP,

    DOWN,

    // user hasn't voted yet
    NONE
}
