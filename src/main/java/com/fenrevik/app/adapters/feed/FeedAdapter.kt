/*
 * Renders a list of feed entries in a RecyclerView, choosing a row layout and view holder from
 * each entry's alias string. getItemViewType maps the alias to an ItemType, onCreateViewHolder
 * inflates that type's layout and builds the matching holder, and onBindViewHolder fills the
 * holder. The two list rows are filled from the separate top-news and dividend lists rather than
 * from their own entry. Click and share callbacks reach the outer listeners through wrappers built
 * once per adapter. Binding also sets each row's vertical margins so that a standard row and a
 * survey row after it sit flush together.
 */
package com.fenrevik.app.adapters.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.fenrevik.app.R
import com.fenrevik.app.adapters.feed.viewholders.FeedDividendListViewHolder
import com.fenrevik.app.adapters.feed.viewholders.FeedDividendViewHolder
import com.fenrevik.app.adapters.feed.viewholders.FeedFlipViewHolder
import com.fenrevik.app.adapters.feed.viewholders.FeedMessageViewHolder
import com.fenrevik.app.adapters.feed.viewholders.FeedPuzzleViewHolder
import com.fenrevik.app.adapters.feed.viewholders.FeedQuizViewHolder
import com.fenrevik.app.adapters.feed.viewholders.FeedShortViewHolder
import com.fenrevik.app.adapters.feed.viewholders.FeedStandardViewHolder
import com.fenrevik.app.adapters.feed.viewholders.FeedSurveyViewHolder
import com.fenrevik.app.adapters.feed.viewholders.FeedVideoViewHolder
import com.fenrevik.app.adapters.feed.viewholders.FeedViewHolder
import com.fenrevik.app.adapters.feed.viewholders.TopNewsViewHolder
import com.fenrevik.app.models.Feed
import com.fenrevik.app.models.FeedDividend

/**
 * This class only reads the three lists. Every position it passes to a listener, or uses as an
 * index, refers to feedItems, so each list row takes up exactly one position.
 */
class FeedAdapter(private val feedListener: FeedItemSelectedListener?,
                  private val shareListener: ShareListener?,
                  private val feedItems: List<Feed>,
                  private val topNewsItems: List<Feed> = emptyList(),
                  private val dividendItems: List<FeedDividend> = emptyList())
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Gives the holders a non-null listener even when feedListener is null, in which case their
     * clicks are dropped.
     */
    private val wrappedFeedListener = object : FeedItemSelectedListener {
        override fun feedSelected(position: Int) {
            feedListener?.feedSelected(position)
        }

        override fun topNewsSelected(position: Int) {
            feedListener?.topNewsSelected(position)
        }
    }

    /**
     * Null when no share listener is given. Only STANDARD rows receive this wrapper.
     */
    private val wrappedShareListener: FeedViewHolder.ShareListener? =
            if (shareListener != null) {
                object : FeedViewHolder.ShareListener {
                    override fun onShareClicked(position: Int) {
                        // Turns the holder's position back into its entry, so a share at position
                        // 3 reports feedItems[3].
                        shareListener.onShareClicked(feedItems[position])
                    }
                }
            } else null

    /**
     * An enum that maps between different types of feed items, within the API, the viewtype
     * attribute of a RecyclerView, and the layout id that must be inflated to show the feed item.
     */
    enum class ItemType(val identifier: String, val viewType: Int, @LayoutRes val layoutId: Int) {
        /**
         * Negative view types mark the list rows, whose holders are filled from topNewsItems or
         * dividendItems. View types of zero and above are rows for a single entry.
         */
        TOP_NEWS_LIST("T", -1, R.layout.feed_item_top_news_list),
        DIVIDEND_LIST("D", -2, R.layout.feed_item_dividend_list),
        STANDARD("N", 0, R.layout.feed_item_standard),
        SHORT("S", 1, R.layout.feed_item_short),
        DIVIDEND("€", 2, R.layout.feed_item_dividend),
        MESSAGE("M", 3, R.layout.feed_item_message),
        SURVEY("Y", 4, R.layout.feed_item_survey),
        VIDEO("X", 5, R.layout.feed_item_youtube),
        FLIP("Z", 6, R.layout.feed_item_flip),
        PUZZLE("P", 7, R.layout.feed_item_puzzle),
        QUIZ("Q", 8, R.layout.feed_item_quiz),
        COMMUNITY_IMAGE("C", 9, R.layout.feed_item_community_image),
        /**
         * The external types reuse the standard and short layouts, so their layout ids repeat
         * while their identifiers and view types stay distinct. Each viewType must stay unique for
         * fromViewType to find the right constant.
         */
        EXTERNAL_STANDARD("E", 10, R.layout.feed_item_standard),
        EXTERNAL_SHORT("F", 11, R.layout.feed_item_short);

        companion object {
            /**
             * Both lookups scan the constants in declared order and return null when nothing
             * matches. If a value were duplicated, the first declared constant would win.
             */
            fun fromIdentifier(id: String) = values().firstOrNull { it.identifier == id }
            fun fromViewType(viewType: Int) = values().firstOrNull { it.viewType == viewType }
        }
    }

    /**
     * Receives share clicks together with the feed item they belong to, instead of its position.
     */
    fun interface ShareListener {
        fun onShareClicked(feed: Feed)
    }


    override fun getItemViewType(position: Int): Int {
        val feed = feedItems[position]
        // An alias with no matching ItemType throws instead of falling back, so every alias the
        // feed can contain needs a constant.
        val type = ItemType.fromIdentifier(feed.mFeedIdentifier.mAlias) ?: throw IllegalStateException("Unknown item type ${feed.mFeedIdentifier.mAlias}.")
        return type.viewType
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type = ItemType.fromViewType(viewType) ?: throw IllegalStateException("Unknown view type $viewType.")
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(type.layoutId, parent, false)
        return when (type) {
            /* Non-Standard Items */
            ItemType.TOP_NEWS_LIST -> TopNewsViewHolder(view, wrappedFeedListener)
            ItemType.DIVIDEND_LIST -> FeedDividendListViewHolder(view, wrappedFeedListener)
            /* Standard Items */
            ItemType.STANDARD -> FeedStandardViewHolder(view, wrappedFeedListener, wrappedShareListener)
            ItemType.SHORT -> FeedShortViewHolder(view, wrappedFeedListener)
            ItemType.DIVIDEND -> FeedDividendViewHolder(view, wrappedFeedListener)
            ItemType.MESSAGE -> FeedMessageViewHolder(view, wrappedFeedListener)
            ItemType.SURVEY -> FeedSurveyViewHolder(view, wrappedFeedListener)
            ItemType.VIDEO -> FeedVideoViewHolder(view, wrappedFeedListener)
            ItemType.FLIP -> FeedFlipViewHolder(view, wrappedFeedListener)
            ItemType.PUZZLE -> FeedPuzzleViewHolder(view, wrappedFeedListener)
            ItemType.QUIZ -> FeedQuizViewHolder(view, wrappedFeedListener)
            // Community image, external standard and external short rows get no share wrapper,
            // unlike STANDARD rows.
            ItemType.COMMUNITY_IMAGE -> FeedStandardViewHolder(view, wrappedFeedListener)
            ItemType.EXTERNAL_STANDARD -> FeedStandardViewHolder(view, wrappedFeedListener)
            ItemType.EXTERNAL_SHORT -> FeedShortViewHolder(view, wrappedFeedListener)
        }
    }

    @Suppress("CascadeIf")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The top-news row ignores feedItems[position] and shows the whole topNewsItems list.
        if (holder is TopNewsViewHolder) {
            holder.setItems(topNewsItems)
        } else if (holder is FeedDividendListViewHolder) {
            // The dividend row shows dividendItems and also receives its own entry from feedItems.
            holder.setItems(dividendItems)
            holder.setupFields(feedItems[position])
        } else if (holder is FeedViewHolder) {
            val feed = feedItems[position]
            holder.setupFields(feed)
        } else {
            throw IllegalStateException("Unexpected view holder $holder.")
        }

        /** Putting the code below here ensures that all items, irrespective of their type, will always have a top and
         * bottom margin, except where a survey directly follows a standard item. **/
        val layoutParams = (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)
        // Margins are set on every bind because a recycled row may still carry the zero margins
        // from its previous position.
        val topAndBottomMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp4)

        // Only a previous alias of "N" removes the top margin; a survey after an "E" or "C" row
        // keeps it. For example, with aliases N then Y, the survey at position 1 gets topMargin 0.
        if (holder is FeedSurveyViewHolder && feedItems.getOrNull(position - 1)?.mFeedIdentifier?.mAlias == "N") {
            layoutParams?.topMargin = 0
        } else {
            layoutParams?.topMargin = topAndBottomMargin
        }

        // Mirrors the check above from the other side. Any FeedStandardViewHolder row, whether it
        // shows an N, C or E entry, drops its bottom margin and shows its separator when the next
        // alias is "Y". At the last position getOrNull returns null, so the margin stays.
        if (holder is FeedStandardViewHolder && feedItems.getOrNull(position + 1)?.mFeedIdentifier?.mAlias == "Y") {
            layoutParams?.bottomMargin = 0
            holder.itemView.findViewById<View>(R.id.survey_separator)?.visibility = View.VISIBLE
        } else {
            layoutParams?.bottomMargin = topAndBottomMargin
            holder.itemView.findViewById<View>(R.id.survey_separator)?.visibility = View.GONE
        }
    }

    /**
     * The count comes from feedItems alone; topNewsItems and dividendItems add no positions.
     */
    override fun getItemCount() = feedItems.size

    /**
     * This method is called by anything that wants to instruct the adapter to reload a feed item, in order
     * that the new data is shown in the UI.
     */
    fun updateItem(feedId: Long) {
        // indexOfFirst gives -1 when no entry has that id, so nothing is redrawn. When ids repeat,
        // only the first matching entry is refreshed.
        val updatedFeedIndex = feedItems.indexOfFirst { it.mId == feedId }
        if (updatedFeedIndex >= 0) notifyItemChanged(updatedFeedIndex)
    }


}
