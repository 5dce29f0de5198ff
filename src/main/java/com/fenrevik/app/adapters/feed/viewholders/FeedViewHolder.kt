/*
 * Binds a Feed to a card's views and turns clicks on the card and its share, vote and comment
 * buttons into listener calls, event-bus posts and vote requests. setupFields must run first,
 * because it stores the Feed that the click handlers and sendVoteStatus read, and it fills the
 * counts, checked states, company label and HTML teasers. A vote click writes the choice to
 * app.dbCache at once and FeedLikeTask then reports back. On success the Feed and counts are
 * updated; on failure the cache and buttons are rolled back and the error is posted on eventBus.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.fenrevik.app.App
import com.fenrevik.app.R
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.api.feed.FeedLikeResponseInterface
import com.fenrevik.app.api.feed.FeedLikeTask
import com.fenrevik.app.fragments.CommentsFragment
import com.fenrevik.app.models.Feed
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.Di

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

open class FeedViewHolder(itemView: View,
                          protected val feedListener: FeedItemSelectedListener?,
                          protected val shareListener: ShareListener? = null) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

  /**
   * Filled by Di.inject in init, before any click handler can run.
   */
  @Inject
  protected lateinit var eventBus: EventBus

  protected val app: App
    get() = itemView.context.applicationContext as App

  /**
   * Null until setupFields runs; sendVoteStatus and the comment button do nothing while it is
   * null.
   */
  protected var feed: Feed? = null
    private set

  /**
   * Each lookup yields null when the inflated layout lacks that id, which is why every use goes
   * through ?.
   */
  protected val teaserTitle = itemView.findViewById<TextView>(R.id.tvTeaserTitle)
  protected val teaserDescription = itemView.findViewById<TextView>(R.id.tvTeaserDescription)
  protected val companyName = itemView.findViewById<TextView>(R.id.tvCompanyName)
  protected val upVoteButton = itemView.findViewById<MaterialButton>(R.id.upvote_btn)
  protected val downVoteButton = itemView.findViewById<MaterialButton>(R.id.downvote_btn)
  protected val commentButton = itemView.findViewById<MaterialButton>(R.id.comment_btn)
  protected val shareButton = itemView.findViewById<MaterialButton>(R.id.share_btn)

  init {
    Di.inject(this)
    itemView.setOnClickListener(this)
    // The share button is hidden when there is no listener to receive its clicks.
    shareButton?.visibility = if (shareListener == null) View.GONE else View.VISIBLE
    // A holder bound outside a RecyclerView (FeedItemFragment) has no adapter position; the position it was bound at stands in.
    shareButton?.setOnClickListener { v ->
      val position = if (itemView.parent is RecyclerView) adapterPosition else layoutPosition
      if (position != RecyclerView.NO_POSITION) shareListener?.onShareClicked(position)
    }
    // A second click on the active vote keeps it checked instead of clearing it
    upVoteButton?.setOnClickListener {
      if (!upVoteButton.isChecked) {
        upVoteButton.isChecked = true
        return@setOnClickListener
      }
      // Reaching here means the click has just checked this button, so the opposite vote is
      // cleared before 1 is sent.
      downVoteButton?.isChecked = false
      sendVoteStatus(1)
    }
    downVoteButton?.setOnClickListener {
      if (!downVoteButton.isChecked) {
        downVoteButton.isChecked = true
        return@setOnClickListener
      }
      upVoteButton?.isChecked = false
      sendVoteStatus(-1)
    }
    commentButton?.setOnClickListener { feed?.let { eventBus.post(CommentsFragment.forFeedItem(it, -1L)) } }
  }

  override fun onClick(v: View?) {
    // Clicks are dropped while adapterPosition is NO_POSITION, for example while the item is being
    // removed.
    if (adapterPosition == RecyclerView.NO_POSITION) return
    feedListener?.feedSelected(adapterPosition)
  }

  /**
   * voteStatus is 1 or -1. The cache is written before the request and put back if the server
   * rejects it; the button counts change only on success.
   */
  private fun sendVoteStatus(voteStatus: Int) {
    val feed = feed ?: return
    // For voteStatus 1 this stores up = true and down = false; for -1 it stores the reverse.
    app.dbCache.setFeedUpVote(feed.getmId(), voteStatus == 1)
    app.dbCache.setFeedDownVote(feed.getmId(), voteStatus == -1)
    FeedLikeTask(feed.getmId(), voteStatus, object : FeedLikeResponseInterface {
      override fun feedLikeResponse(status: ResponseStatus?) {
        try {
          if (status == null || !status.status) {
            // Throwing sends a missing response and a rejected one into the same rollback path,
            // with "No response" when there is no message.
            throw Exception(status?.message ?: "No response")
          }
          feed.setVoteStatus(voteStatus)
          downVoteButton?.text = feed.downvoteCount.toString()
          upVoteButton?.text = feed.upvoteCount.toString()
        } catch (throwable: Throwable) {
          // A rejected vote puts the cached vote back and, if this holder still shows the same
          // Feed, the buttons as well.
          app.dbCache.setFeedUpVote(feed.getmId(), feed.voteStatus == 1)
          app.dbCache.setFeedDownVote(feed.getmId(), feed.voteStatus == -1)
          // The holder may have been rebound to another Feed while the request ran, and resetting
          // the buttons then would overwrite that item's state.
          if (this@FeedViewHolder.feed === feed) {
            upVoteButton?.isChecked = feed.vote === Feed.FeedVote.UPVOTE
            downVoteButton?.isChecked = feed.vote === Feed.FeedVote.DOWNVOTE
          }
          // The error itself is left to whatever subscribes to it on eventBus.
          eventBus.post(throwable)
        }

      }
    }).execute()
  }

  open fun setupFields(feed: Feed) {
    this.feed = feed
    upVoteButton?.let {
      it.text = feed.upvoteCount.toString()
      it.isChecked = feed.vote === Feed.FeedVote.UPVOTE
    }
    downVoteButton?.let {
      it.text = feed.downvoteCount.toString()
      it.isChecked = feed.vote === Feed.FeedVote.DOWNVOTE
    }
    commentButton?.text = feed.comments.toString()
    companyName?.let {
      it.text = feed.getmCompanyName()
      // Otherwise the drawables are cleared, so a recycled view doesn't keep the previous item's
      // tinted point.
      if (feed.color != -1 && !feed.isCommunity) {
        val pointDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.feed_item_name_point)
        TextViewCompat.setCompoundDrawableTintList(it, ColorStateList.valueOf(feed.color))
        it.setCompoundDrawablesWithIntrinsicBounds(pointDrawable, null, null, null)
      } else {
        it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
      }
    }
    // Compact mode with these separator flags puts single line breaks between block elements
    // instead of blank lines.
    teaserTitle?.text = HtmlCompat.fromHtml(feed.getmTeaserTitle(), HtmlCompat.FROM_HTML_MODE_COMPACT or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
    teaserDescription?.text = HtmlCompat.fromHtml(feed.getmTeaserDescription(), HtmlCompat.FROM_HTML_MODE_COMPACT or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
  }

  /**
   * Receives the position worked out by the share click handler, never NO_POSITION.
   */
  interface ShareListener {
    fun onShareClicked(position: Int)
  }

}
