/*
 * Immutable header values for a feed item, with comment and vote counts.
 */
package com.fenrevik.app.models

data class ContentFeedHeaderData(
    val imageUrl: String,
    val date: String,
    val title: String,
    val description: String,
    val commentsCount: Int,
    val upvoteCount: Int,
    val downvoteCount: Int
)
