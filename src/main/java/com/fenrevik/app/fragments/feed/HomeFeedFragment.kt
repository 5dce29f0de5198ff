/*
 * Shows a paged home feed together with top news, dividends, push-notification cards and a sticky
 * note. onViewCreated hands the three item lists to FeedAdapter and routes both pull-to-refresh
 * and reaching the list bottom into fetchFeed. fetchFeed either resets and reloads from the first
 * page or appends the page named by nextPageUrl, then notifies the adapter. Each time the view is
 * shown, refreshNotifications runs NotificationsStatusTask, whose result fills the notification
 * list and sticky note and is passed on to the parent fragment and the activity. Taps on items and
 * notifications navigate by posting fragments or errors to the event bus.
 */
package com.fenrevik.app.fragments.feed

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.fenrevik.app.R
import com.fenrevik.app.activities.MainActivity
import com.fenrevik.app.adapters.companies.IndustriesAdapter
import com.fenrevik.app.adapters.feed.FeedAdapter
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.api.feed.FeedResponseInterface
import com.fenrevik.app.api.feed.FeedTask
import com.fenrevik.app.api.feed.StickyNoteTask
import com.fenrevik.app.api.notification.NotificationClosePushTask
import com.fenrevik.app.api.notification.NotificationsStatusTask
import com.fenrevik.app.api.tracking.Tracker
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.BenefitsFragment
import com.fenrevik.app.fragments.ContentsFragment
import com.fenrevik.app.fragments.companies.IndustriesFragment
import com.fenrevik.app.fragments.portfolio.DepotsPasswordFragment
import com.fenrevik.app.fragments.profile.ProfileFragment
import com.fenrevik.app.models.Feed
import com.fenrevik.app.models.FeedDividend
import com.fenrevik.app.models.Own360Announcement
import com.fenrevik.app.models.Own360Notification
import com.fenrevik.app.models.StickyNote
import com.fenrevik.app.utils.Di
import com.fenrevik.app.utils.ShareUtil
import com.fenrevik.app.utils.openUrl
import com.fenrevik.app.utils.postRuntimeError
import java.util.Date
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Passes itself to FeedAdapter as both the item-selection listener and the share listener.
 */
class HomeFeedFragment : BaseFragment(R.layout.fragment_feed_home), FeedItemSelectedListener, FeedAdapter.ShareListener {

    init {
        hasDefaultToolbar = false
        hasTransparentToolbar = false
    }

    /**
     * Holds the URL of the next page from the last successful response. It is null before the
     * first load, after a TOP reset and when no further page exists, and a BOTTOM request made
     * while it is null is dropped.
     */
    private var nextPageUrl: String? = null

    /**
     * FeedAdapter receives these same list instances in onViewCreated, and fetchFeed changes them
     * in place before calling notifyDataSetChanged.
     */
    private val feedItems: MutableList<Feed> = mutableListOf()
    private val topNewsItems: MutableList<Feed> = mutableListOf()
    private val dividendItems: MutableList<FeedDividend> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val feed: RecyclerView = view.findViewById(R.id.feed)
        val refresher: SwipyRefreshLayout = view.findViewById(R.id.refresh_layout)
        feed.layoutManager = LinearLayoutManager(view.context)
        feed.adapter = FeedAdapter(this, this, feedItems, topNewsItems, dividendItems)
        // Setting isRefreshing before fetching also stops further scroll-state changes from
        // starting a second page load while one is in progress.
        feed.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false once the list can no longer scroll down, so the
                // bottom has been reached.
                if(!refresher.isRefreshing && !recyclerView.canScrollVertically(1)) {
                    refresher.isRefreshing = true
                    Tracker.onEvent("Feed Next Page")
                    fetchFeed(SwipyRefreshLayoutDirection.BOTTOM, refresher)
                }
            }
        })
        // The refresher supplies the swipe direction: TOP reloads from the start, and any other
        // direction requests the next page.
        refresher.setOnRefreshListener { direction ->
            Tracker.onEvent(if(direction == SwipyRefreshLayoutDirection.TOP) "Feed Refresh" else "Feed Next Page")
            fetchFeed(direction, refresher)
        }
        // First load always starts from the top, so nextPageUrl and topNewsItems are reset before
        // the request.
        fetchFeed(SwipyRefreshLayoutDirection.TOP, refresher)

    }

    override fun onShowView() {
        super.onShowView()
        // Runs each time the fragment is shown, so notification cards and the sticky note are
        // refreshed on every return.
        refreshNotifications()
    }

    /**
     * Returns early when the view is gone. The box is hidden when there is no note or its id was
     * closed locally. Closing stores the id in dbCache, tells the server through StickyNoteTask
     * and hides the box.
     */
    fun updateStickyNote(note: StickyNote?, userTriggered: Boolean = false) {
        val box = view?.findViewById<View>(R.id.sticky_note) ?: return
        box.visibility = if (note == null || app!!.dbCache.isStickyNoteClosed(note.id)) View.GONE else View.VISIBLE
        note ?: return
        box.findViewById<TextView>(R.id.sticky_note_title).text = note.title
        box.findViewById<TextView>(R.id.sticky_note_message).text = note.message
        box.findViewById<View>(R.id.sticky_note_close).setOnClickListener {
            app!!.dbCache.setStickyNoteClosed(note.id)
            StickyNoteTask(note).execute()
            box.visibility = View.GONE
        }
    }

    private fun refreshNotifications() {
        NotificationsStatusTask(object: NotificationsStatusTask.Response{
            override fun onNotificationCheck(hasNotifications: Boolean, note: StickyNote?, notifications: List<Own360Notification>, announcement: Own360Announcement?, quizStart: Date?) {
                // An empty list hides the whole notification strip instead of showing an empty
                // RecyclerView.
                if(notifications.isEmpty()) {
                    ui?.id(R.id.pushes)?.gone()
                } else {
                    ui?.id(R.id.pushes)?.visible()
                    ui?.view<RecyclerView>(R.id.pushes)?.adapter = NotificationAdapter(notifications.toMutableList())
                }
                updateStickyNote(note)
                (parentFragment as? HomeFragment)?.onNotificationData(hasNotifications, quizStart)
                (activity as? MainActivity)?.showAnnouncement(announcement)
            }
        }).execute()
    }

    /**
     * Inner so that remove can reach the fragment's ui and hide the strip.
     */
    inner class NotificationAdapter(private var items: MutableList<Own360Notification>) : RecyclerView.Adapter<NotificationViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NotificationViewHolder(parent, this)

        override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
            holder.notification = items[position]
        }

        override fun getItemCount() = items.size

        fun remove(notification: Own360Notification) {
            // Removes every entry equal to the closed notification, not only the first.
            items.removeAll { it == notification }
            notifyDataSetChanged()
            // Hides the strip once the last card has been closed.
            if(items.isEmpty()) ui?.id(R.id.pushes)?.gone()
        }

    }


    /**
     * Inflates one notification card and binds it whenever the notification property is assigned.
     */
    class NotificationViewHolder(parent: ViewGroup, val adapter: NotificationAdapter): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_push_notification, parent, false)) {
        var notification: Own360Notification? = null
            set(value) {
                field = value
                // Assigning null keeps the previously bound title, text and image on screen.
                value?.let {
                    title.text = value.title
                    text.text = value.text
                    image.setImageURI(value.image)
                }
            }
        val title: TextView = itemView.findViewById(R.id.title)
        val text: TextView = itemView.findViewById(R.id.text)
        val close: View = itemView.findViewById(R.id.close)
        val image: SimpleDraweeView = itemView.findViewById(R.id.image)

        /**
         * Filled by Di.inject in init, before any click can use it.
         */
        @Inject
        private lateinit var eventBus: EventBus

        init {
            Di.inject(this)
            // Captures the notification as current, so the card removed is the one clicked even if
            // the holder is later rebound.
            close.setOnClickListener {
                notification?.let { current ->
                    NotificationClosePushTask(current.id) {
                        adapter.remove(current)
                    }.execute()
                }
            }
            itemView.setOnClickListener {
                // Unknown targets are ignored. Both "quiz" and "challenge" open BenefitsFragment.
                notification?.target?.let { target ->
                    when (target) {
                        "profile" -> eventBus.post(ProfileFragment())
                        "quiz" -> eventBus.post(BenefitsFragment())
                        "vote" -> eventBus.post(IndustriesFragment(IndustriesAdapter.Selection.VOTING))
                        "depot" -> eventBus.post(DepotsPasswordFragment())
                        "challenge" -> eventBus.post(BenefitsFragment())
                    }
                }
            }
        }

    }

    private fun fetchFeed(direction: SwipyRefreshLayoutDirection, refreshLayout: SwipyRefreshLayout) {
        // A TOP reset clears topNewsItems now, but feedItems only when the response arrives, so
        // the old feed stays visible until then or after a failure.
        if(direction == SwipyRefreshLayoutDirection.TOP) {
            nextPageUrl = null
            topNewsItems.clear()
        } else if(nextPageUrl == null) {
            refreshLayout.isRefreshing = false
            return
        }

        // A null nextPageUrl makes FeedTask fetch the first page.
        val task = FeedTask(nextPageUrl, true, object: FeedResponseInterface{
            override fun feedResponse(feeds: List<Feed>?, topNews: List<Feed>?, dividends: MutableList<FeedDividend>?, nextUrl: String?, isCommunityDisabled: Boolean) {
                try {
                    refreshLayout.isRefreshing = false
                    // A null feed list reports an error and leaves all lists and nextPageUrl
                    // unchanged.
                    if (feeds == null) {
                        eventBus.postRuntimeError(getString(R.string.Feed_Error))
                    } else {
                        if(direction == SwipyRefreshLayoutDirection.TOP) {
                            feedItems.clear()
                        }
                        feedItems.addAll(feeds)
                        // Top news and dividends are filled only when empty. topNewsItems is
                        // cleared on each TOP reset, but dividendItems is never cleared here, so
                        // it keeps the first set that was loaded.
                        if(topNewsItems.isEmpty()) topNews?.let { topNewsItems.addAll(it) }
                        if(dividendItems.isEmpty()) dividends?.let { dividendItems.addAll(it) }
                        // A null nextUrl ends paging, and later BOTTOM requests return early.
                        nextPageUrl = nextUrl
                        view?.findViewById<RecyclerView>(R.id.feed)?.adapter?.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    // Exceptions thrown while applying the response are posted to the event bus
                    // instead of being rethrown.
                    eventBus.post(e)
                }
            }

            // The single-feed callback is not used by this screen.
            override fun feedResponse(feed: Feed?, topNews: List<Feed>?) = Unit

        }, app!!)
        task.execute()

        // Show the spinner only if loading is still running after a short delay
        refreshLayout.postDelayed({
            // If the task finishes within 250 ms, for example a response in 100 ms, the spinner is
            // never shown. Otherwise it turns on until the response callback turns it off.
            if(task.status != AsyncTask.Status.FINISHED) {
                refreshLayout.isRefreshing = true
            }
        }, 250)
    }

    /**
     * Delivered on the main thread, this refreshes the single adapter item that matches
     * update.feedId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(update: Feed.Update) {
        (ui?.view(R.id.feed) as? RecyclerView)?.adapter?.let {
            (it as? FeedAdapter)?.updateItem(update.feedId)
        }
    }

    /**
     * External items with a URL open in the browser. Other items open ContentsFragment unless
     * their alias is Y, Q or S, compared ignoring case.
     */
    override fun feedSelected(position: Int) {
        val feed = feedItems[position]
        if(feed.isExternal && feed.externalUrl != null) {
            openUrl(feed.externalUrl!!)
        } else {
            if(!(feed.getmFeedIdentifier().getmAlias().equals("Y", true) || feed.getmFeedIdentifier().getmAlias().equals("Q", true) || feed.getmFeedIdentifier().getmAlias().equals("S", true))) {
                eventBus.post(ContentsFragment.fromFeedId(feed.getmId()))
            }
        }
    }

    /**
     * Unlike feedSelected, only aliases Y and S are excluded here, so top news with alias Q still
     * opens ContentsFragment.
     */
    override fun topNewsSelected(position: Int) {
        val feed = topNewsItems[position]
        if(!(feed.getmFeedIdentifier().getmAlias().equals("Y", true) || feed.getmFeedIdentifier().getmAlias().equals("S", true))) {
            eventBus.post(ContentsFragment.fromFeedId(feed.getmId()))
        }
    }

    /**
     * Success shows a confirmation dialog. Cancel or error shows a failure dialog whose retry
     * action calls onShareClicked again with the same feed.
     */
    override fun onShareClicked(feed: Feed) {
        ShareUtil().let {
            it.shareFeed(this, this, feed!!,
                onSuccess = {
                    it.createDialogForShareFeedSuccess(requireContext()).show()
                },
                onCancelOrError = {
                    ShareUtil().createDialogForShareFeedFailure(requireContext(), retryAction = {
                        onShareClicked(feed)
                    }).show()
                })
        }
    }

}
