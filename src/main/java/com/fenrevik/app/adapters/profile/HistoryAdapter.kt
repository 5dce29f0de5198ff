/*
 * Shows a profile's monthly history as one vertical list: a horizontal month-picker row, a header
 * with the selected month's title and sum, then one row per entry in that month. setData stores
 * the months and selects the last one. Picking a month in the inner picker calls back into
 * setSelection, which rebuilds the flat item list from the stored months. Each rebuild replaces
 * items, which triggers a full refresh. getItemViewType maps each item class to a layout id, and
 * onCreateViewHolder switches on that id.
 */
package com.fenrevik.app.adapters.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemProfileHistoryEntryBinding
import com.fenrevik.app.databinding.ItemProfileHistoryHeaderBinding
import com.fenrevik.app.databinding.ItemProfileHistoryTimeframeBinding
import com.fenrevik.app.models.ProfileHistoryMonth
import com.fenrevik.app.widgets.CenteredLinearSmoothScroller
import java.text.DateFormat
import java.util.Date

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    sealed class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class TimeframeViewHolder(
            val binding: ItemProfileHistoryTimeframeBinding,
            private val monthSelection: (ProfileHistoryMonth) -> Unit
        ) : HistoryViewHolder(binding.root) {

            init {
                binding.timeframeRv.layoutManager =
                    LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
                // On a tap, the month is first reported to the outer adapter, which rebuilds the
                // list. The picker is then smooth-scrolled so that the tapped index is centered.
                binding.timeframeRv.adapter = HistoryTimeframeAdapter({ month, index ->
                    monthSelection.invoke(month)

                    val smoothScroller = CenteredLinearSmoothScroller(binding.timeframeRv.context)
                    smoothScroller.targetPosition = index
                    (binding.timeframeRv.layoutManager as LinearLayoutManager?)?.startSmoothScroll(smoothScroller)
                })
            }
        }

        class HeaderViewHolder(
            val binding: ItemProfileHistoryHeaderBinding
        ) : HistoryViewHolder(binding.root)

        class EntryViewHolder(
            val binding: ItemProfileHistoryEntryBinding
        ) : HistoryViewHolder(binding.root)
    }

    sealed class ProfileHistoryItem {
        data class TimeframeItem(
            val history: List<ProfileHistoryMonth>,
            val selectedMonth: ProfileHistoryMonth
        ) : ProfileHistoryItem()

        data class HeaderItem(val title: String, val sum: Double) : ProfileHistoryItem()

        data class EntryItem(val title: String, val amount: Double, val date: Date) : ProfileHistoryItem()
    }

    /**
     * Every assignment refreshes the whole list through notifyDataSetChanged with no diffing, so
     * each month selection rebinds all rows.
     */
    private var items: List<ProfileHistoryItem> = emptyList()
        private set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Kept so a month picked in the timeframe row can rebuild the items from the full list; only
     * setData replaces it.
     */
    private var history: List<ProfileHistoryMonth> = emptyList()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = when (viewType) {
        // Layout resource ids double as view types, matching the values returned by
        // getItemViewType.
        R.layout.item_profile_history_timeframe ->
            HistoryViewHolder.TimeframeViewHolder(
                ItemProfileHistoryTimeframeBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                ::setSelection
            )

        R.layout.item_profile_history_header ->
            HistoryViewHolder.HeaderViewHolder(
                ItemProfileHistoryHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

        R.layout.item_profile_history_entry ->
            HistoryViewHolder.EntryViewHolder(
                ItemProfileHistoryEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

        else -> throw IllegalStateException("Unknown viewType $viewType")
    }

    override fun onBindViewHolder(
        holder: HistoryViewHolder,
        position: Int
    ) {
        when (holder) {
            is HistoryViewHolder.TimeframeViewHolder -> {
                with(holder.binding) {
                    // The cast relies on getItemViewType having mapped this position to the
                    // timeframe layout.
                    val item = items[position] as ProfileHistoryItem.TimeframeItem
                    (timeframeRv.adapter as HistoryTimeframeAdapter).setData(item.history, item.selectedMonth)

                    val smoothScroller = CenteredLinearSmoothScroller(timeframeRv.context)
                    // Matches on date rather than on object identity. If no month has the selected
                    // date, indexOfFirst gives -1 as the scroll target.
                    smoothScroller.targetPosition = item.history.indexOfFirst {
                        it.date == item.selectedMonth.date
                    }
                    timeframeRv.layoutManager?.startSmoothScroll(smoothScroller)
                }
            }

            is HistoryViewHolder.HeaderViewHolder -> {
                with(holder.binding) {
                    val item = items[position] as ProfileHistoryItem.HeaderItem
                    headerTitleTv.text = item.title
                    // Formats with the default locale and two decimals, so a sum of 12.5 shows as
                    // "€ 12.50".
                    headerSumTv.text = "€ %.2f".format(item.sum)
                }
            }

            is HistoryViewHolder.EntryViewHolder -> {
                with(holder.binding) {
                    val item = items[position] as ProfileHistoryItem.EntryItem
                    entryTitleTv.text = item.title
                    entryAmountTv.text = "€ %.2f".format(item.amount)

                    // Medium date style in the device's default locale. A new formatter is created
                    // on each bind.
                    val df = DateFormat.getDateInstance(DateFormat.MEDIUM)
                    entrySubtitleTv.text = df.format(item.date)
                }
            }
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        is ProfileHistoryItem.TimeframeItem -> R.layout.item_profile_history_timeframe
        is ProfileHistoryItem.HeaderItem -> R.layout.item_profile_history_header
        is ProfileHistoryItem.EntryItem -> R.layout.item_profile_history_entry
    }

    fun setData(history: List<ProfileHistoryMonth>) {
        this.history = history
        // An empty list clears the rows. Otherwise the last month is selected, so for months [Jan,
        // Feb, Mar] the list opens on Mar.
        history.lastOrNull()
            ?.let { updateItems(history, it) }
            ?: clearItems()
    }

    /**
     * Reuses the stored history, so the picker keeps every month while only the selection changes.
     */
    private fun setSelection(month: ProfileHistoryMonth) = updateItems(history, month)

    private fun updateItems(
        history: List<ProfileHistoryMonth>,
        selectedMonth: ProfileHistoryMonth
    ) {
        // The order is fixed: timeframe at position 0, header at 1, entries from 2 onward. The
        // item count is therefore the entry count plus two, and at least two even for a month with
        // no entries.
        val items = mutableListOf<ProfileHistoryItem>()
        items += ProfileHistoryItem.TimeframeItem(history, selectedMonth)

        // Title is the full month name and four-digit year of the selected month's date.
        val title = android.text.format.DateFormat.format("MMMM yyyy", selectedMonth.date).toString()
        items += ProfileHistoryItem.HeaderItem(title, selectedMonth.sum)

        for (entry in selectedMonth.entries) {
            items += ProfileHistoryItem.EntryItem(entry.name, entry.amount, entry.date)
        }

        this.items = items
    }

    private fun clearItems() {
        items = emptyList()
    }
}
