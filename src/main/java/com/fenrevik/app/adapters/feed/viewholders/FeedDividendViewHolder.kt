/*
 * Binds a dividend feed card: the teaser title takes the feed identifier's color, and the Symbol
 * view's background gets a fixed SRC_ATOP tint. Both constructor arguments are forced non-null
 * with !!, so passing null throws at construction.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.models.Feed

class FeedDividendViewHolder(
        itemView: View?,
        feedListener: FeedItemSelectedListener?
) : FeedViewHolder(itemView!!, feedListener!!, null) {

    override fun setupFields(feed: Feed) {
        super.setupFields(feed)

        teaserTitle?.setTextColor(Color.parseColor(feed.getmFeedIdentifier().getmColor()))

        itemView.findViewById<View>(R.id.Symbol)
                .background
                .setColorFilter(Color.parseColor("#77BC1D"), PorterDuff.Mode.SRC_ATOP)
    }


}
