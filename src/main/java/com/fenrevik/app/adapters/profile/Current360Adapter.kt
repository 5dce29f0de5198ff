/*
 * Shows one month of history in a RecyclerView as a header row (date and euro sum) followed by one
 * row per entry (name, euro amount, date). setData flattens a ProfileHistoryMonth, or null, into a
 * list of HeaderItem and EntryItem, replaces the whole list and triggers a full rebind.
 * getItemViewType maps each item kind to its layout resource id, onCreateViewHolder uses that id
 * to pick the holder, and onBindViewHolder casts the item at that position to the kind its holder
 * expects, so these three must stay in step.
 */
package com.fenrevik.app.adapters.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.profile.Current360Adapter.Current360ViewHolder.EntryViewHolder
import com.fenrevik.app.adapters.profile.Current360Adapter.Current360ViewHolder.HeaderViewHolder
import com.fenrevik.app.adapters.profile.Current360Adapter.ProfileCurrent360Item.EntryItem
import com.fenrevik.app.adapters.profile.Current360Adapter.ProfileCurrent360Item.HeaderItem
import com.fenrevik.app.databinding.ItemProfileHistoryEntryBinding
import com.fenrevik.app.databinding.ItemProfileHistoryHeaderBinding
import com.fenrevik.app.models.ProfileHistoryMonth
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class Current360Adapter : RecyclerView.Adapter<Current360Adapter.Current360ViewHolder>() {

    /**
     * After init this always holds at least one HeaderItem at position 0, because setData always
     * adds the header first.
     */
    private var items = emptyList<ProfileCurrent360Item>()

    private fun setItems(value: List<ProfileCurrent360Item>) {
        items = value
        // Rebinds every row on each update, since no diffing is done.
        notifyDataSetChanged()
    }

    init {
        // Shows a header with null title and sum before any month is supplied.
        setData(currentMonth = null)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): Current360ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // viewType is the layout id returned by getItemViewType, so the else branch throws only if
        // the two mappings drift apart.
        return when (viewType) {
            R.layout.item_profile_history_header -> HeaderViewHolder(
                ItemProfileHistoryHeaderBinding.inflate(layoutInflater, parent, false)
            )
            R.layout.item_profile_history_entry -> EntryViewHolder(
                ItemProfileHistoryEntryBinding.inflate(layoutInflater, parent, false)
            )
            else ->  throw IllegalStateException("Unknown viewType $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is HeaderItem -> R.layout.item_profile_history_header
            is EntryItem -> R.layout.item_profile_history_entry
        }

    override fun onBindViewHolder(holder: Current360ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.binding.apply {
                // The cast holds because getItemViewType chose the header layout for this
                // position, and a mismatch would throw ClassCastException.
                val item = items[position] as HeaderItem
                headerTitleTv.text = item.title
                // A null sum leaves the text empty, while 12.5 becomes "€ 12.50" with the default
                // locale's decimal separator.
                headerSumTv.text = item.sum?.let { "€ %.2f".format(it) }
            }
            is EntryViewHolder -> holder.binding.apply {
                val item = items[position] as EntryItem
                entryTitleTv.text = item.title
                entryAmountTv.text = "€ %.2f".format(item.amount)
                // A new medium-style formatter is built on every bind.
                entrySubtitleTv.text = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM).format(item.date)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setData(currentMonth: ProfileHistoryMonth?) {
        setItems(value = buildList<ProfileCurrent360Item> {
            // The title is null when no month is given, otherwise the month's date in the long
            // style.
            val title = currentMonth?.let {
                SimpleDateFormat.getDateInstance(DateFormat.LONG).format(it.date)
            }
            add(HeaderItem(title, currentMonth?.sum))
            // A null month or null entries yields only the header, and entries keep their given
            // order.
            currentMonth?.entries.orEmpty().forEach {
                add(EntryItem(it.name, it.amount, it.date))
            }
        })
    }

    sealed class Current360ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class HeaderViewHolder(
            viewBinding: ItemProfileHistoryHeaderBinding
        ) : Current360ViewHolder(viewBinding.root) {
            val binding = viewBinding
        }

        class EntryViewHolder(
            viewBinding: ItemProfileHistoryEntryBinding
        ) : Current360ViewHolder(viewBinding.root) {
            val binding = viewBinding
        }
    }

    /**
     * Sealed, so the when in getItemViewType needs no else, and a new subtype must be added there.
     */
    sealed class ProfileCurrent360Item {

        data class HeaderItem(
            val title: String?,
            val sum: Double?
        ): ProfileCurrent360Item()

        data class EntryItem(
            val title: String,
            val amount: Double,
            val date: Date
        ): ProfileCurrent360Item()
    }
}
