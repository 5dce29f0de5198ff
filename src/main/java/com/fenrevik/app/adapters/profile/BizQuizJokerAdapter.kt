/*
 * Shows a profile's joker history in a RecyclerView as one header row with a zero-padded sum,
 * followed by one row per entry. setData flattens a ProfileJokerHistory into a list of sealed
 * items, and assigning that list refreshes the view. getItemViewType maps each item class to a
 * layout id, and onCreateViewHolder inflates the binding for that same id. onBindViewHolder then
 * casts the item at each position back to the class paired with the holder, so these three
 * mappings must stay in step.
 */
package com.fenrevik.app.adapters.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemProfileHistoryEntryBinding
import com.fenrevik.app.databinding.ItemProfileHistoryHeaderBinding
import com.fenrevik.app.models.ProfileJokerHistory

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class BizQuizJokerAdapter : RecyclerView.Adapter<BizQuizJokerAdapter.BizQuizJokerViewHolder>() {

    sealed class ProfileBizQuizJokerItem {
        /**
         * A null sum leaves the header's sum text empty.
         */
        data class HeaderItem(val sum: Int?) : ProfileBizQuizJokerItem()
        data class EntryItem(
            val text: String,
            val amount: Double,
            val date: Date
        ) : ProfileBizQuizJokerItem()
    }

    private var items: List<ProfileBizQuizJokerItem> = emptyList()
        set(value) {
            // Every assignment rebinds all rows through notifyDataSetChanged, with no diffing.
            field = value
            notifyDataSetChanged()
        }

    init {
        // Starting from setData(null) means the adapter always holds at least the header, so
        // getItemCount is 1 before any data arrives.
        setData(null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BizQuizJokerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The view type is the layout resource id itself, as returned by getItemViewType.
        return when (viewType) {
            R.layout.item_profile_history_header -> {
                BizQuizJokerViewHolder.HeaderViewHolder(
                    ItemProfileHistoryHeaderBinding.inflate(inflater, parent, false)
                )
            }
            R.layout.item_profile_history_entry -> {
                BizQuizJokerViewHolder.EntryViewHolder(
                    ItemProfileHistoryEntryBinding.inflate(inflater, parent, false)
                )
            }
            else -> {
                // Any id that getItemViewType does not produce throws IllegalStateException.
                error("Unknown viewType $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: BizQuizJokerViewHolder, position: Int) {
        when (holder) {
            is BizQuizJokerViewHolder.HeaderViewHolder -> {
                val binding = holder.binding
                // This cast depends on getItemViewType having picked the header layout for this
                // position.
                val item = items[position] as ProfileBizQuizJokerItem.HeaderItem
                // %02d pads to two digits, so 7 shows as "07", while 123 stays "123".
                binding.headerSumTv.text = item.sum?.let { String.format("%02d", it) }
            }
            is BizQuizJokerViewHolder.EntryViewHolder -> {
                val binding = holder.binding
                val item = items[position] as ProfileBizQuizJokerItem.EntryItem
                // A medium-style date formatter for the default locale is created on every bind.
                val dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM)

                binding.entryTitleTv.text = item.text
                // The format uses the default locale, so 3.5 shows as "€ 3.50", or with a comma in
                // locales that use a decimal comma.
                binding.entryAmountTv.text = String.format("€ %.2f", item.amount)
                // Only positive amounts get the primary color, while zero and negative amounts use
                // the normal text color.
                binding.entryAmountTv.setTextColor(
                    ContextCompat.getColor(
                        binding.entryAmountTv.context,
                        if (item.amount > 0)
                            R.color.color_primary
                        else
                            R.color.text_color_primary
                    )
                )
                binding.entrySubtitleTv.text = dateFormat.format(item.date)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ProfileBizQuizJokerItem.HeaderItem -> R.layout.item_profile_history_header
            is ProfileBizQuizJokerItem.EntryItem -> R.layout.item_profile_history_entry
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // The header row is always present, followed by one row per joker entry.
    fun setData(jokerHistory: ProfileJokerHistory?) {
        items = buildList {
            add(ProfileBizQuizJokerItem.HeaderItem(jokerHistory?.sum))
            jokerHistory?.entries.orEmpty().forEach { entry ->
                add(
                    ProfileBizQuizJokerItem.EntryItem(
                        entry.text,
                        entry.amount,
                        entry.date
                    )
                )
            }
        }
    }

    sealed class BizQuizJokerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class HeaderViewHolder(
            val binding: ItemProfileHistoryHeaderBinding
        ) : BizQuizJokerViewHolder(binding.root) {

            init {
                // The title is set once, when the holder is created, not on each bind.
                binding.headerTitleTv.text =
                    binding.root.context.getText(R.string.profile_biz_quiz_joker_title)
            }
        }

        class EntryViewHolder(
            val binding: ItemProfileHistoryEntryBinding
        ) : BizQuizJokerViewHolder(binding.root) {

            init {
                // The entry icon is hidden for every entry row when the holder is created.
                binding.entryIconIv.visibility = View.GONE
            }
        }

    }

}
