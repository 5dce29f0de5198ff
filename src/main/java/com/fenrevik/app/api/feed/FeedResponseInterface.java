/*
 * Callback contract for feed loads: either a page of feeds with top news, dividends, next-page URL
 * and community flag, or one feed with top news.
 */
package com.fenrevik.app.api.feed;

import com.fenrevik.app.models.Feed;
import com.fenrevik.app.models.FeedDividend;

import java.util.List;

public interface FeedResponseInterface {
    public void feedResponse(List<Feed> feeds, List<Feed> topNews, List<FeedDividend> dividends, String nextUrl, boolean communityDisabled);
    public void feedResponse(Feed feed, List<Feed> topNews);
}
