/*
 * Shows a feed header item and wires up its social bar. The parent feed arrives through
 * setupFields(Feed?) and is kept for the comment button, which posts a comments fragment for that
 * feed on the injected event bus. The share button passes the holder's adapter position to the
 * callback from the constructor. setupFields(Content) fills in the date, image, title, HTML
 * description and the vote and comment counts.
 */
package com.fenrevik.app.adapters.details.viewholders

import android.text.Html
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.adapters.details.WithParentFeed
import com.fenrevik.app.databinding.ContentItemFeedHeaderBinding
import com.fenrevik.app.fragments.CommentsFragment
import com.fenrevik.app.models.Content
import com.fenrevik.app.models.ContentFeedHeaderData
import com.fenrevik.app.models.Feed
import com.fenrevik.app.utils.Di
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

class ContentFeedHeaderViewHolder(val binding: ContentItemFeedHeaderBinding,
                                  val onShareClick: (Int)->Unit) : ContentViewHolder(binding.root, binding.root.context), WithParentFeed {
    private var feed: Feed? = null
    @Inject
    private lateinit var eventBus: EventBus
    init {
        // Injection runs before any click can happen, because the comment listener reads eventBus.
        Di.inject(this)
        binding.socialBar.shareBtn.visibility = View.VISIBLE
        binding.socialBar.commentBtn.setOnClickListener {
            // A comment click before a feed has been set does nothing.
            feed?.let {
                eventBus.post(CommentsFragment.forFeedItem(it, -1L))
            }
        }
        binding.socialBar.shareBtn.setOnClickListener {
            // NO_POSITION means the holder has no adapter row, so no share is reported.
            if( adapterPosition != RecyclerView.NO_POSITION)
                onShareClick(adapterPosition)
        }
    }

    override fun setupFields(feed: Feed?) {
        this.feed = feed
    }

    override fun setupFields(content: Content) {
        val data = content.getmData() as ContentFeedHeaderData
        binding.dateTv.text = data.date
        binding.feedImageSdv.setImageURI(data.imageUrl)
        binding.titleTv.text = data.title
        binding.descriptionTv.text = Html.fromHtml( data.description )
        binding.socialBar.commentBtn.text = String.format("%d", data.commentsCount)
        binding.socialBar.upvoteBtn.text = String.format("%d", data.upvoteCount)
        binding.socialBar.downvoteBtn.text = String.format("%d", data.downvoteCount)
    }
}
