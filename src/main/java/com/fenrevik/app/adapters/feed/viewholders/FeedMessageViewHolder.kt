/*
 * Binds a message feed card, coloring the teaser title with the feed identifier's color string,
 * which Color.parseColor rejects with an exception if unparseable.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.graphics.Color
import android.view.View
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.models.Feed

class FeedMessageViewHolder(
        itemView: View,
        feedListener: FeedItemSelectedListener
) : FeedViewHolder(itemView, feedListener, null) {

    override fun setupFields(feed: Feed) {
        super.setupFields(feed)

        teaserTitle?.setTextColor(Color.parseColor(feed.getmFeedIdentifier().getmColor()))
    }

}
