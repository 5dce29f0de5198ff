/*
 * Binds a standard feed card. After the base binding, it shows the link icon only for items with
 * an external URL, shows cTitle only when it is not blank, and loads the teaser image.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.models.Feed

class FeedStandardViewHolder(
    itemView: View,
    feedListener: FeedItemSelectedListener,
    shareListener: ShareListener? = null,
) : FeedViewHolder(itemView, feedListener, shareListener) {

    private val contentImage = itemView.findViewById<SimpleDraweeView>(R.id.feed_image_sdv)
    private val linkIcon = itemView.findViewById<View>(R.id.link_icon)
    /**
     * Looked up as nullable, so layouts without this view still bind, and every use goes through a
     * safe call.
     */
    private val cTitle = itemView.findViewById<TextView?>(R.id.cTitle)

    init {
        // The share button is revealed only when a share listener is passed in.
        shareListener?.let { shareButton?.visibility = View.VISIBLE }
    }

    override fun setupFields(feed: Feed) {
        super.setupFields(feed)
        linkIcon?.visibility = if (feed.externalUrl != null) View.VISIBLE else View.GONE
        // Blank values such as "  " hide the title just as null does.
        if (feed.ctitle.isNullOrBlank()) {
            cTitle?.visibility = View.GONE
        } else {
            cTitle?.visibility = View.VISIBLE
            cTitle?.text = feed.ctitle
        }
        contentImage.setImageURI(feed.getmTeaserImage())
    }

}
