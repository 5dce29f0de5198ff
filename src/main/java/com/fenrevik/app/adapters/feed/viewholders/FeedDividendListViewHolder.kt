/*
 * Shows a feed card that holds a nested RecyclerView of dividend rows, plus an action button and a
 * comment counter. Clicks do not go through onClick. Instead, the action button, the comment
 * counter and each row post a fragment on the inherited eventBus, and whoever listens there
 * handles navigation. Callers bind the card through setupFields and pass the rows separately
 * through setItems, which keeps or replaces the private Adapter. Each row ViewHolder is inner, so
 * it reads the outer settings and eventBus, and settings must be injected before any row is bound.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.fragments.CommentsFragment
import com.fenrevik.app.fragments.ContentsFragment
import com.fenrevik.app.fragments.companies.FundsCompositionSectionFragment
import com.fenrevik.app.models.Feed
import com.fenrevik.app.models.FeedDividend
import com.fenrevik.app.models.FundsCompositionSectionType
import com.fenrevik.app.utils.Currency
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

class FeedDividendListViewHolder(
        itemView: View,
        feedListener: FeedItemSelectedListener?,
        shareListener: FeedViewHolder.ShareListener? = null
) : FeedViewHolder(itemView, feedListener, shareListener) {


    private val comments = itemView.findViewById<TextView>(R.id.custom_comment_btn)

    private val list = itemView.findViewById<RecyclerView>(R.id.list)

    @Inject
    private lateinit var settings: Settings

    init {
        // Opens the dividends section of the funds composition screen, whichever feed item is
        // currently bound.
        itemView.findViewById<View>(R.id.action_button).setOnClickListener {
            eventBus.post(FundsCompositionSectionFragment.newInstance(FundsCompositionSectionType.DIVIDENDS))
        }

        comments.setOnClickListener {
            // feed is null until the first bind, so a tap before then posts nothing.
            feed?.let {
                eventBus.post(CommentsFragment.forFeedItem(it, -1L))
            }
        }
    }

    override fun setupFields(feed: Feed) {
        super.setupFields(feed)

        // Puts the bound feed's comment count into a formatted string resource.
        comments.text = comments.resources.getString(R.string.Feed_DividendList_Comments, feed.comments)
    }

    override fun onClick(v: View?) { /* not used */
    }

    fun setItems(items: List<FeedDividend>) {
        // The adapter is kept only when the very same list instance is passed again, because the
        // check is identity and not equality. A new list with equal contents still gets a new
        // Adapter, and all rows are rebuilt.
        val adapter = list.adapter as? Adapter
        if (items === adapter?.dividends) {
            adapter?.notifyDataSetChanged()
        } else {
            list.adapter = Adapter(items)
        }
    }

    private inner class Adapter(val dividends: List<FeedDividend>) : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.item = dividends[position]
        }

        override fun getItemCount(): Int {
            return dividends.size
        }

    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_item_dividend_list_item, parent, false)) {

        private val image: SimpleDraweeView = itemView.findViewById(R.id.image)
        private val logo: ImageView = itemView.findViewById(R.id.logo)
        private val amount: TextView = itemView.findViewById(R.id.amount)
        private val date: TextView = itemView.findViewById(R.id.date)

        /**
         * Binding happens in this setter. Assigning null leaves the views showing whatever they
         * last held.
         */
        var item: FeedDividend? = null
            set(value) {
                field = value

                if (value != null) {
                    amount.text = Currency.format(value.amount)
                    image.setImageURI(value.company.getmLogo())
                    date.text = DATE_FORMAT.format(value.date)

                    // The logo is INVISIBLE rather than GONE, so the row keeps the same layout
                    // space whether or not the logo shows.
                    if (settings.fundSelect && value.fund == 1) {
                        logo.visibility = View.VISIBLE
                    } else {
                        logo.visibility = View.INVISIBLE
                    }
                }
            }

        init {
            itemView.setOnClickListener {
                item?.let {
                    eventBus.post(ContentsFragment.fromCompanyId(it.company.getmId()))
                }
            }
        }
    }

    companion object {

        /**
         * All rows share this formatter. The pattern wraps day.month.year in literal parentheses
         * and uses the German locale.
         */
        private val DATE_FORMAT = SimpleDateFormat("(dd.MM.yyyy)", Locale.GERMANY)
    }

}
