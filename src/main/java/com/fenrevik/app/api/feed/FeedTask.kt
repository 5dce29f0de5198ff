/*
 * Loads news feed pages from the API and hands the parsed items to a FeedResponseInterface. The
 * primary constructor fetches a given next URL or the first page of the main or other feed. The
 * secondary constructors fetch by a list of IDs or by one ID. Only the single-ID form sets
 * mFeedId, which makes onPostExecute report one Feed through the two-argument feedResponse.
 */
package com.fenrevik.app.api.feed

import com.fenrevik.app.App
import com.fenrevik.app.Config
import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.Feed
import com.fenrevik.app.models.FeedDividend
import org.json.JSONObject

/**
 * With no nextUrl, isMainFeed true gives c=0 and false gives c=1.
 */
class FeedTask(nextUrl: String?, isMainFeed: Boolean = true, private val mDelegate: FeedResponseInterface, private val app: App) : ApiTask(nextUrl ?: "https://api.feedhost.example/news/api/1.5/?c=${if (isMainFeed) 0 else 1}", "GET") {
    private var mFeedId : Long? = null

    constructor(feedIds : List<Long>, delegate: FeedResponseInterface, app: App) : this(Config.Api.Content.News.getFeedsByIds(feedIds), true, delegate, app)
    /**
     * A null feedId throws at the !! during construction.
     */
    constructor(feedId: Long?, delegate: FeedResponseInterface, app: App) : this(Config.Api.Content.News.getFeedById(feedId!!), true, delegate, app) { mFeedId = feedId }

    override fun onPostExecute(s: String?) {
        try {
            val response = JSONObject(s!!)
            if (mFeedId != null) {
                mDelegate.feedResponse(Feed(response, app.dbCache), emptyList())
                return
            }

            // next is null both when the key is missing and when it holds JSON null.
            val next = if (response.has("next") && !response.isNull("next"))
                response.getString("next") else null

            val newsJArray = response.getJSONArray("results")
            // Entries that fail to parse are dropped silently, so the list can be shorter than the
            // array. A missing results array sends the whole response to the error path.
            val newsList = List(newsJArray.length()) { i ->
                runCatching { Feed(newsJArray.getJSONObject(i), app.dbCache) }.getOrNull()
            }.filterNotNull()

            val topNewsList = if (!response.has("top_news")) listOf()
            else {
                val topNewsJArray = response.getJSONArray("top_news")
                List(topNewsJArray.length()) { i ->
                    runCatching { Feed(topNewsJArray.getJSONObject(i), app.dbCache) }.getOrNull()
                }.filterNotNull()
            }

            val dividendsList = if (!response.has("dividends")) listOf()
            else {
                val dividendsJArray = response.getJSONArray("dividends")

                List(dividendsJArray.length()) { i ->
                    try { FeedDividend(dividendsJArray.getJSONObject(i)) } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        null
                    }
                }.filterNotNull()
            }

            // A missing community key defaults to 1, so the flag passed on is false. Only an
            // explicit 0 makes it true.
            val community = if (response.has("community")) response.getInt("community") else 1
            mDelegate.feedResponse(newsList, topNewsList, dividendsList, next, community == 0)
        } catch (e: Throwable) {
            e.printStackTrace()
            if (mFeedId != null)
                mDelegate.feedResponse(null, null)
            else
                mDelegate.feedResponse(null, null, emptyList(), null, false)
        }
    }
}
