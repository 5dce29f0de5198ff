/*
 * Groups two ranking lists, one for the last 30 days and one in total.
 */
package com.fenrevik.app.models

data class ProfileBizQuizRankings(val last30Days: List<ProfileBizQuizRankingEntry>, val total: List<ProfileBizQuizRankingEntry>)
