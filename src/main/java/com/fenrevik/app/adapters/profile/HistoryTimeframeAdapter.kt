/*
 * Lists profile history months as month and year entries and keeps track of one selected month.
 * setData replaces the list and then the selection. Each of these assignments triggers a full
 * rebind. onBindViewHolder colours an entry with the secondary colour when its date matches the
 * selected month's date. A tap goes from the holder's card listener, carrying the holder's adapter
 * position, to the click lambda built in onCreateViewHolder. That lambda updates the selection and
 * reports the month and position through monthSelection.
 */
package com.fenrevik.app.adapters.profile

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemProfileHistoryTimeframeEntryBinding
import com.fenrevik.app.models.ProfileHistoryMonth

class HistoryTimeframeAdapter(
    private val monthSelection: (month: ProfileHistoryMonth, position: Int) -> Unit
) : RecyclerView.Adapter<HistoryTimeframeAdapter.HistoryTimeframeEntryViewHolder>() {

    /**
     * Assigning a new list redraws every row with no diffing, so a single setData call causes two
     * full refreshes.
     */
    private var items = emptyList<ProfileHistoryMonth>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * All rows must rebind on change because both the newly selected and the previously selected
     * entries change colour.
     */
    private var selected: ProfileHistoryMonth? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryTimeframeEntryViewHolder {
        return HistoryTimeframeEntryViewHolder(
            binding = ItemProfileHistoryTimeframeEntryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            click = { position ->
                items.getOrNull(position)?.takeIf { it != selected }?.let { month ->
                    selected = month
                    // Reached only for a real change: getOrNull drops stale or NO_POSITION (-1)
                    // positions, and takeIf ignores taps on the month that is already selected.
                    monthSelection(month, position)
                }
            }
        )
    }

    override fun onBindViewHolder(holder: HistoryTimeframeEntryViewHolder, position: Int) {
        val item = items[position]
        holder.binding.apply {
            // "MM" gives a two-digit, zero-padded month and "yyyy" gives the four-digit year.
            timeframeEntryMonthTv.text = DateFormat.format("MM", item.date)
            timeframeEntryYearTv.text = DateFormat.format("yyyy", item.date)
            // The highlight compares dates rather than the month objects, unlike the click lambda,
            // which compares whole items.
            val isSelected = item.date == selected?.date
            timeframeEntryMonthTv.setTextColor(
                ContextCompat.getColor(
                    root.context,
                    if (isSelected) R.color.color_secondary else R.color.text_grey_light1
                )
            )
            timeframeEntryYearTv.setTextColor(
                ContextCompat.getColor(
                    root.context,
                    if (isSelected) R.color.color_secondary else R.color.text_grey_light2
                )
            )
        }
    }

    override fun getItemCount(): Int = items.size

    fun setData(history: List<ProfileHistoryMonth>, selectedMonth: ProfileHistoryMonth) {
        items = history
        selected = selectedMonth
    }

    class HistoryTimeframeEntryViewHolder(
        val binding: ItemProfileHistoryTimeframeEntryBinding,
        val click: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The position is passed unchecked here; the click lambda tolerates out-of-range
            // values through getOrNull.
            binding.timeframeEntryCardView.setOnClickListener { click(adapterPosition) }
        }
    }
}
