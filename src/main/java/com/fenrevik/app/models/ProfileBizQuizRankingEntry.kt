/*
 * Ranking row copied from a QuizRanking, with nickname renamed to name and isOwn to you.
 */
package com.fenrevik.app.models

data class ProfileBizQuizRankingEntry(
    val rank: Int,
    val name: String,
    val points: Int,
    val amount: Double,
    val you: Boolean
) {
    constructor(it: QuizRanking): this(
        it.rank,
        it.nickname,
        it.points,
        it.amount,
        it.isOwn
    )
}
