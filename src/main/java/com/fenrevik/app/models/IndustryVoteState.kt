/*
 * Industry vote states, decoded from JSON codes and parcelled by name.
 */
package com.fenrevik.app.models

enum class IndustryVoteState {
    COMPLETED, ACTIVE, INACTIVE
}
