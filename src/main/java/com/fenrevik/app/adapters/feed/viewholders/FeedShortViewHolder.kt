/*
 * Binds a short feed card. When the item has an external URL, the teaser title is hidden and
 * cleared, and the URL is shown in the description.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.view.View
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.models.Feed

open class FeedShortViewHolder(
    itemView: View,
    feedListener: FeedItemSelectedListener,
    shareListener: ShareListener? = null
) : FeedViewHolder(itemView, feedListener, shareListener) {

    override fun setupFields(feed: Feed) {
        super.setupFields(feed)

        if (feed.externalUrl != null) {
            teaserTitle?.visibility = View.GONE
            teaserTitle?.text = ""
            teaserDescription?.text = feed.externalUrl
        } else {
            // Restored for non-link items because a recycled view may still have the title hidden
            // from a link item.
            teaserTitle?.visibility = View.VISIBLE
        }
    }
}
