/*
 * Shows ring entries under a fixed header, turning each entry's numeric status codes into a label,
 * a label color and an icon opacity, plus a medium-style date. setData copies the date and both
 * status codes from each ProfileFull360 into an EntryItem and puts the header first. The items
 * setter then refreshes the whole list. getItemViewType and onCreateViewHolder share layout ids as
 * view types, and onBindViewHolder fills only entry rows.
 */
package com.fenrevik.app.adapters.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemProfileHeaderBinding
import com.fenrevik.app.databinding.ItemProfileYourRingsEntryBinding
import com.fenrevik.app.models.ProfileFull360

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class YourRingsAdapter : RecyclerView.Adapter<YourRingsAdapter.YourRingsViewHolder>() {

    /**
     * Each assignment replaces the list and redraws every row through notifyDataSetChanged.
     */
    private var items: List<ProfileYourRingsItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // The header is present from the start, so an adapter with no data still reports one item.
        setData(listOf())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YourRingsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // These branches must use the same layout ids that getItemViewType returns; any other id
        // reaches error, which throws IllegalStateException.
        return when (viewType) {
            R.layout.item_profile_header -> {
                val binding = ItemProfileHeaderBinding.inflate(layoutInflater, parent, false)
                YourRingsViewHolder.HeaderViewHolder(binding)
            }
            R.layout.item_profile_your_rings_entry -> {
                val binding =
                    ItemProfileYourRingsEntryBinding.inflate(layoutInflater, parent, false)
                YourRingsViewHolder.EntryViewHolder(binding)
            }
            else -> error("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: YourRingsViewHolder, position: Int) {
        when (holder) {
            is YourRingsViewHolder.EntryViewHolder -> {
                val binding = holder.binding
                // Only EntryItem positions map to the entry layout, so an EntryViewHolder here
                // always sits at an EntryItem position and the cast matches.
                val item = items[position] as ProfileYourRingsItem.EntryItem


                // Status 1 splits on processing_status. A value of 1 shows the paid label in the
                // primary color with the ring icon dimmed to 30% opacity. Any other value shows
                // the not-yet-paid label in the secondary color at full opacity.
                if (item.status == 1) {
                    if (item.processing_status == 1) {
                        binding.yourRingsRingTextTv.text = binding.yourRingsRingTextTv.context.getString(R.string.profile_your_rings_paid)
                        binding.yourRingsRingTextTv.setTextColor(ContextCompat.getColor(binding.yourRingsRingTextTv.context, R.color.color_primary))
                        binding.yourRingsRingIv.setAlpha(0.3f)
                    } else {
                        binding.yourRingsRingTextTv.text = binding.yourRingsRingTextTv.context.getString(R.string.profile_your_rings_not_yet_paid)
                        binding.yourRingsRingTextTv.setTextColor(ContextCompat.getColor(binding.yourRingsRingTextTv.context, R.color.color_secondary))
                        binding.yourRingsRingIv.setAlpha(1f)
                    }
                } else if (item.status == 2){
                    binding.yourRingsRingTextTv.text = binding.yourRingsRingTextTv.context.getString(R.string.profile_your_rings_reserved)
                    binding.yourRingsRingTextTv.setTextColor(ContextCompat.getColor(binding.yourRingsRingTextTv.context, R.color.color_secondary))
                    binding.yourRingsRingIv.setAlpha(1f)
                }


                // Gets a medium-length date format for the default locale, so the date's wording
                // and order follow the device's locale settings.
                val formatter = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM)




                binding.yourRingsDateTv.text =  formatter.format(item.date)
            }

            is YourRingsViewHolder.HeaderViewHolder -> {
                // nothing to bind for header
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The layout resource id doubles as the view type, linking each item kind to one holder kind.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ProfileYourRingsItem.HeaderItem -> R.layout.item_profile_header
        is ProfileYourRingsItem.EntryItem -> R.layout.item_profile_your_rings_entry
    }

    fun setData(data: List<ProfileFull360>) {
        // Position 0 is the header, so data[i] appears at position i + 1, and an empty list yields
        // only the header.
        items = buildList {
            add(ProfileYourRingsItem.HeaderItem)
            data.forEach { entry ->
                add(
                    ProfileYourRingsItem.EntryItem(
                        date = entry.date,
                        status = entry.status,
                        processing_status = entry.processing_status,
                    )
                )
            }
        }
    }

    sealed class YourRingsViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        class HeaderViewHolder(
            val binding: ItemProfileHeaderBinding
        ) : YourRingsViewHolder(binding.root) {
            /**
             * Header text is fixed for this adapter, so it is set once at creation and binding
             * does nothing for headers.
             */
            init {
                binding.headerTitleTv.text =
                    binding.root.context.getText(R.string.profile_your_rings_title)
                binding.headerMessageTv.text =
                    binding.root.context.getText(R.string.profile_your_rings_message)
            }
        }

        class EntryViewHolder(
            val binding: ItemProfileYourRingsEntryBinding
        ) : YourRingsViewHolder(binding.root)
    }

    sealed class ProfileYourRingsItem {
        object HeaderItem : ProfileYourRingsItem()

        /**
         * Holds the two status codes as raw ints that onBindViewHolder compares against 1 and 2;
         * the date is formatted only at bind time.
         */
        data class EntryItem(
            val date: Date,
            val status: Int,
            val processing_status: Int,
        ) : ProfileYourRingsItem()
    }
}
