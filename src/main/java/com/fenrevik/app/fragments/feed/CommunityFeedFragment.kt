/*
 * Shows a paged community feed in a RecyclerView, loading pages through FeedTask into one
 * in-memory list that is sorted again after every load. A pull from the top reloads from the first
 * page, while reaching the bottom or pulling there follows nextPageUrl until the server returns
 * none. The chosen Sort is kept in a field, so every appended page ends up in the same order. The
 * adapter holds the same feedItems list, so sorting it in place and notifying the adapter is
 * enough to redraw. Feed.Update events from the event bus refresh single items through the
 * adapter.
 */
package com.fenrevik.app.fragments.feed

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.adapters.feed.FeedAdapter
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.api.feed.FeedResponseInterface
import com.fenrevik.app.api.feed.FeedTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.ContentsFragment
import com.fenrevik.app.models.Feed
import com.fenrevik.app.models.FeedDividend
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.openUrl
import com.fenrevik.app.widgets.OwnAlertDialogBuilder
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityFeedFragment : BaseFragment(R.layout.fragment_feed_community), FeedItemSelectedListener, FeedAdapter.ShareListener {

    @Inject
    private lateinit var settings: Settings

    /**
     * When a load starts from the top, null means the first page. When it starts from the bottom,
     * null means there are no more pages, and fetchFeed stops without a request.
     */
    private var nextPageUrl: String? = null
    /**
     * This list is handed to FeedAdapter by reference, so it must be changed in place and never
     * reassigned, or the adapter would keep showing a stale list.
     */
    private val feedItems = mutableListOf<Feed>()
    /**
     * Remembered so that applySort can reuse it after each page arrives.
     */
    private var sort: Sort = Sort.NEWEST

    enum class Sort {
        MOST_LIKED,
        MOST_RELEVANT,
        NEWEST
    }

    init {
        hasDefaultToolbar = false
        hasTransparentToolbar = false
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        // The guidelines panel replaces the feed, sort button and app bar; its next button below
        // restores all three.
        ui.id(R.id.guidelines_button).onClick {
            ui.id(R.id.refresh_layout).gone()
            ui.id(R.id.sort_fab).gone()
            ui.id(R.id.appbar).gone()
            ui.id(R.id.community_guidelines).visible()
        }

        ui.id(R.id.community_guidelines).id(R.id.next).onClick {
            ui.id(R.id.refresh_layout).visible()
            ui.id(R.id.sort_fab).visible()
            ui.id(R.id.appbar).visible()
            ui.id(R.id.community_guidelines).gone()
        }

        ui.id(R.id.sort_fab).onClick {
            val dialogView = layoutInflater.inflate(R.layout.dialog_community_feed_sort, null)
            val dialog = BottomSheetDialog(requireContext()).apply {
                setContentView(dialogView)
                show()
            }
            dialogView.findViewById<View>(R.id.sort_most_liked).setOnClickListener {
                applySort(Sort.MOST_LIKED)
                dialog.dismiss()
            }
            dialogView.findViewById<View>(R.id.sort_most_relevant).setOnClickListener {
                applySort(Sort.MOST_RELEVANT)
                dialog.dismiss()
            }
            dialogView.findViewById<View>(R.id.sort_newest).setOnClickListener {
                applySort(Sort.NEWEST)
                dialog.dismiss()
            }
        }

        // The intro dialog's only action has an empty handler.
        if (settings.showCommunityInfo()) {
            OwnAlertDialogBuilder(context!!, OwnAlertDialogBuilder.Style.NORMAL, getString(R.string.intro_popup_community_feed_title), getString(R.string.intro_popup_community_feed_message))
                .apply {
                    addAction(getString(R.string.button_next), OwnAlertDialogBuilder.ActionStyle.FILLED) {
                        // Nothing to do here
                    }
                }
                .create()
                .show()
        }
    }

    /**
     * Sorts the whole list, so an appended page is merged into the current order rather than left
     * at the end.
     */
    fun applySort(sort: Sort) {
        this.sort = sort
        when (sort) {
            Sort.NEWEST -> feedItems.sortWith(SORT_NEWEST)
            Sort.MOST_LIKED -> feedItems.sortWith(SORT_MOST_LIKED)
            Sort.MOST_RELEVANT -> feedItems.sortWith(SORT_MOST_RELEVANT)
        }
        // ui and the RecyclerView may be absent when no view exists, so the safe calls skip the
        // redraw instead of throwing.
        ui?.view<RecyclerView>(R.id.feed)?.adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val feed = view.findViewById<RecyclerView>(R.id.feed)
        val refreshLayout = view.findViewById<SwipyRefreshLayout>(R.id.refresh_layout)
        feed.layoutManager = LinearLayoutManager(view.context)
        feed.adapter = FeedAdapter(this, null, feedItems, emptyList())
        feed.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Runs on every scroll state change. canScrollVertically(1) is false once the list
                // cannot move further down. The isRefreshing check keeps a second page request
                // from starting while one is still pending.
                if (!refreshLayout.isRefreshing && !recyclerView.canScrollVertically(1)) {
                    refreshLayout.isRefreshing = true
                    fetchFeed(SwipyRefreshLayoutDirection.BOTTOM, refreshLayout)
                }
            }
        })
        refreshLayout.setOnRefreshListener(object : SwipyRefreshLayout.OnRefreshListener {
            override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
                fetchFeed(direction, refreshLayout)
            }
        })
    }

    override fun onShowView() {
        super.onShowView()
        // Each time the view is shown, the list reloads from the first page, replacing what was
        // loaded before.
        fetchFeed(SwipyRefreshLayoutDirection.TOP, ui!!.view(R.id.refresh_layout))
    }

    private fun fetchFeed(direction: SwipyRefreshLayoutDirection, refreshLayout: SwipyRefreshLayout) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            nextPageUrl = null
        } else if (nextPageUrl == null) {
            refreshLayout.isRefreshing = false
            return
        }

        // FeedTask gets null as its URL for a first-page load.
        val task = FeedTask(nextPageUrl, false, object : FeedResponseInterface {
            override fun feedResponse(feeds: List<Feed>?, topNews: List<Feed>?, dividends: List<FeedDividend>?, nextUrl: String?,
                                      communityDisabled: Boolean) {

                runCatching {
                    // The spinner is cleared before the null check, so it also stops when the load
                    // fails.
                    refreshLayout.isRefreshing = false
                    if (feeds == null) {
                        // This exception and any other thrown in this block are caught by
                        // runCatching and dropped, which leaves the current items on screen
                        // unchanged.
                        throw IllegalStateException(getString(R.string.Feed_Error))
                    }

                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // Only a top load clears the list; a bottom load appends to it.
                        feedItems.clear()
                    }
                    feedItems.addAll(feeds)
                    applySort(sort)

                    // A null nextUrl ends paging: the next bottom load returns at once.
                    nextPageUrl = nextUrl
                    if (communityDisabled) {
                        ui?.id(R.id.refresh_layout)?.gone()
                        context?.let {
                            AlertDialog.Builder(it)
                                .setTitle(R.string.Community_Disabled_Title)
                                .setMessage(R.string.Community_Disabled_Text)
                                .setPositiveButton("Ok", null)
                                .show()
                        }
                    } else {
                        ui?.id(R.id.refresh_layout)?.visible()
                    }
                }
            }

            // The single-feed callback has no use in this list.
            override fun feedResponse(feed: Feed, topNews: List<Feed>?) {}
        }, app!!)

        task.execute()
        // Only show the spinner if loading takes noticeably long
        refreshLayout.postDelayed({
            // The check runs 250 ms after execute. If the task has finished by then, the spinner
            // is not switched on, so fast loads never show it.
            if (task.status != AsyncTask.Status.FINISHED) {
                refreshLayout.isRefreshing = true
            }
        }, 250)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(update: Feed.Update) {
        // Asks the adapter to refresh only the item with the updated feedId, not the whole list.
        val feedView = ui?.view<RecyclerView>(R.id.feed)
        val adapter = feedView?.adapter
        (adapter as? FeedAdapter)?.updateItem(update.feedId)
    }

    /**
     * External items with a URL open that URL. Other items navigate to ContentsFragment through
     * the event bus, except items whose alias is Y, Q or S, ignoring case, which do nothing.
     */
    override fun feedSelected(position: Int) {
        val selected = feedItems[position]
        if (selected.isExternal && selected.externalUrl != null) {
            openUrl(selected.externalUrl!!)
        } else if (!selected.getmFeedIdentifier().getmAlias().equals("Y", true)
            && !selected.getmFeedIdentifier().getmAlias().equals("Q", true)
            && !selected.getmFeedIdentifier().getmAlias().equals("S", true)) {
            eventBus.post(ContentsFragment.fromFeedId(selected.getmId()))
        }
    }

    override fun topNewsSelected(position: Int) {}

    override fun onShareClicked(feed: Feed) {}

    companion object {
        /**
         * Negating the comparison sorts in descending order. For counts 5 and 12, compareTo gives
         * a negative value and the negation makes it positive, so the item with 12 comes first.
         */
        private val SORT_MOST_LIKED = Comparator<Feed> { o1, o2 -> -o1.upvoteCount.compareTo(o2.upvoteCount) }
        /**
         * Sorts by comment count, highest first, using the same negation.
         */
        private val SORT_MOST_RELEVANT = Comparator<Feed> { o1, o2 -> -o1.comments.compareTo(o2.comments) }
        // feedDate is "dd.MM.yyyy" text; it is compared as "yyyyMMdd", year and month before the day.
        private val SORT_NEWEST = Comparator<Feed> { o1, o2 -> -sortableDate(o1).compareTo(sortableDate(o2)) }
        /**
         * Splits the date on dots, reverses the parts and joins them, so a plain string comparison
         * follows calendar order as long as each part has a fixed width.
         */
        private fun sortableDate(feed: Feed) = feed.feedDate.split(".").reversed().joinToString("")
    }
}
