/*
 * Shows a list of feed entries as rows with a title, an image and a comment count. Each ViewHolder
 * keeps the entry it last bound, so a tap on its comments label can post an event built from that
 * entry on an injected EventBus. A tap on the row itself reports the adapter position to the
 * listener's topNewsSelected.
 */
package com.fenrevik.app.adapters.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.fenrevik.app.R
import com.fenrevik.app.fragments.CommentsFragment
import com.fenrevik.app.models.Feed
import com.fenrevik.app.utils.Di

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

class TopNewsAdapter(val items: List<Feed>,
                     private val listener: FeedItemSelectedListener) : RecyclerView.Adapter<TopNewsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View, listener: FeedItemSelectedListener) : RecyclerView.ViewHolder(itemView) {

        private val image = itemView.findViewById<SimpleDraweeView>(R.id.image)
        private val title = itemView.findViewById<TextView>(R.id.title)
        private val commentsLabel = itemView.findViewById<TextView>(R.id.label_comments)

        /**
         * Stays null until bindItem runs, so a comments tap before binding does nothing.
         */
        private var item: Feed? = null

        @Inject
        private lateinit var eventBus: EventBus

        init {
            // Must run before any click can reach eventBus, because reading a lateinit property
            // before it is injected throws.
            Di.inject(this)

            commentsLabel.setOnClickListener {
                item?.let {
                    eventBus.post(CommentsFragment.forFeedItem(it, -1L))
                }
            }

            itemView.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or has not yet been
                // laid out, and such taps are ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) listener.topNewsSelected(position)
            }
        }

        fun bindItem(item: Feed) {
            this.item = item

            // The title is parsed as HTML, so markup in the teaser is rendered instead of shown as
            // text.
            title.text = HtmlCompat.fromHtml(item.mTeaserTitle, HtmlCompat.FROM_HTML_MODE_COMPACT)
            image.setImageURI(item.mTeaserImage)

            /* Setup comments label */
            commentsLabel.text = commentsLabel.context.getString(
                                        R.string.Feed_CommentsLabel, item.comments)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.feed_item_top_news, parent, false)
        return ViewHolder(v, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each position maps straight to one entry in items.
        holder.bindItem(items[position])
    }

    override fun getItemCount() = items.size
}
