/*
 * Shows a support chat as a list in which each row is a Message built either from a Notification
 * or from a DeskChatMessage. Team rows and user rows use separate layouts, chosen by
 * getItemViewType. History pages are added at the top with addPage, and live chat messages are
 * added at the bottom with addMessage. A click on a row reads the Message bound to its holder and
 * follows the message's url: it opens a feed item, opens a comment thread or launches a browser.
 * The outcome of each click goes to the injected EventBus as loading, error or fragment events.
 */
package com.fenrevik.app.adapters

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.App
import com.fenrevik.app.R
import com.fenrevik.app.api.comment.CommentFeedTask
import com.fenrevik.app.api.feed.FeedResponseInterface
import com.fenrevik.app.api.feed.FeedTask
import com.fenrevik.app.fragments.CommentsFragment
import com.fenrevik.app.fragments.FeedItemFragment
import com.fenrevik.app.models.DeskChatMessage
import com.fenrevik.app.models.Feed
import com.fenrevik.app.models.FeedDividend
import com.fenrevik.app.models.Notification
import com.fenrevik.app.utils.Di
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

class NotificationAdapter: RecyclerView.Adapter<NotificationAdapter.Item>() {

    /**
     * A flat row model, so Notification and DeskChatMessage can share one list and one binding
     * path.
     */
    class Message(val text : String, val date: String, val isTeam: Boolean, val isSeen: Boolean, val url: String?) {
        constructor(notification: Notification) : this(notification.text, notification.date, notification.isTeam, notification.isSeen, notification.url)
        /**
         * Chat messages always count as seen and carry no url, so clicking them does nothing.
         */
        constructor(message: DeskChatMessage) : this(message.message, message.date, message.isTeam, true, null)
    }

    class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val date: TextView = itemView.findViewById(R.id.tvDate)
        private val text: TextView = itemView.findViewById(R.id.tvNotification)
        private val card: CardView = itemView.findViewById(R.id.cardNotification)

        private val unseen = ContextCompat.getColor(itemView.context, R.color.OwnAustria_Grey_300)
        private val seen = Color.WHITE

        /**
         * Set on every bind, so the click listener created once per holder always acts on the row
         * currently shown.
         */
        internal var notification: Message? = null

        internal fun showMessage(message: Message) {
            notification = message
            date.text = message.date
            text.text = HtmlCompat.fromHtml(message.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
            // Only team cards get a background colour; because team and user rows use different
            // view types, a team colour never carries over to a user card.
            if (message.isTeam)
                card.setCardBackgroundColor(if (message.isSeen) seen else unseen)
        }
    }

    /**
     * Must be filled by Di.inject in init before any click or load event is posted.
     */
    @Inject
    lateinit var eventBus: EventBus

    init {
        Di.inject(this)
        setHasStableIds(false)
    }

    private val messages = ArrayList<Message>()

    fun clearData() {
        val size = messages.size
        messages.clear()
        notifyItemRangeRemoved(0, size)
    }

    /**
     * Inserts the page at the top and keeps its order; with messages [C] and page [A, B], the loop
     * inserts B then A, giving [A, B, C].
     */
    fun addPage(page: List<Notification>) {
        for (i in page.indices.reversed())
            messages.add(0, Message(page[i]))
        notifyItemRangeInserted(0, page.size)
    }

    /**
     * Appends at the bottom, unlike addPage, which adds at the top.
     */
    fun addMessage(message: DeskChatMessage) {
        messages.add(Message(message))
        notifyItemInserted(messages.size - 1)
    }

    fun isEmpty() = messages.isEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Item {
        val itemView = LayoutInflater.from(parent.context).inflate(if (viewType == 1) R.layout.layout_desk_chat_item_team else R.layout.layout_desk_chat_item_user, parent, false)
        val item = Item(itemView)
        itemView.setOnClickListener {
            val notification: Message? = item.notification
            if (notification != null) {
                val url = notification.url
                if (url != null) {
                    try {
                        // If the application context is not App, the click is ignored silently.
                        val app = when (itemView.context.applicationContext) {
                            is App -> itemView.context.applicationContext as App
                            else -> null
                        } ?: return@setOnClickListener
                        // url is "feed:<id>", "comment:<id>" or a link to open in the browser
                        @Suppress("LiftReturnOrAssignment")
                        when {
                            // The prefix "feed:" is 5 characters, so "feed:42" gives id 42; a
                            // non-numeric id throws and is posted to the bus by the catch below.
                            url.startsWith("feed:") -> {
                                val feedId = url.substring(5).toLong()
                                // Every callback path of the task calls stopLoading, so the
                                // spinner started here ends on both success and error.
                                startLoading(eventBus)
                                FeedTask(listOf(feedId), object : FeedResponseInterface {
                                    override fun feedResponse(feeds: List<Feed?>?, topNews: List<Feed?>?, dividends: List<FeedDividend?>?, nextUrl: String?, communityDisabled: Boolean) {
                                        stopLoading(eventBus)
                                        // When several feeds arrive, only the first is opened.
                                        if (feeds == null || feeds.isEmpty())
                                            postRuntimeError(eventBus, app.getString(R.string.ErrorDialog_Text))
                                        else eventBus.post(FeedItemFragment.forFeed(feeds[0]))
                                    }

                                    override fun feedResponse(feed: Feed?, topNews: List<Feed?>?) {
                                        stopLoading(eventBus)
                                        if (feed == null)
                                            postRuntimeError(eventBus, app.getString(R.string.ErrorDialog_Text))
                                        else eventBus.post(FeedItemFragment.forFeed(feed))
                                    }

                                }, app).execute()
                            }
                            // The prefix "comment:" is 8 characters; the comment id is also passed
                            // to CommentsFragment.
                            url.startsWith("comment:") -> {
                                val commentId = url.substring(8).toLong()
                                startLoading(eventBus)
                                CommentFeedTask(commentId, object : CommentFeedTask.Response {
                                    override fun onFeedId(feed: Feed?) {
                                        stopLoading(eventBus)
                                        if (feed == null)
                                            postRuntimeError(eventBus, app.getString(R.string.ErrorDialog_Text))
                                        else eventBus.post(CommentsFragment.forFeedItem(feed, commentId))
                                    }
                                }, app).execute()
                            }
                            // The literal text "null" is treated as no link; any other url goes to
                            // an ACTION_VIEW intent, which needs NEW_TASK because it is started
                            // from the application context.
                            url != "null" ->
                                app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    }
                    catch (e: Throwable) {
                        // Parse, task and intent failures are not handled here but are forwarded
                        // to the bus as events.
                        eventBus.post(e)
                    }
                }
            }
        }
        return item
    }

    override fun onBindViewHolder(holder: Item, position: Int) {
        holder.showMessage(messages[position])
    }

    /**
     * 1 selects the team layout in onCreateViewHolder, and 0 selects the user layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (messages[position].isTeam) {
            true -> 1
            else -> 0
        }
    }

    override fun getItemCount() = messages.size
}
