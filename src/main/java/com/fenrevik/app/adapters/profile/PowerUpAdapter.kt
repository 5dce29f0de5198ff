/*
 * Shows a RecyclerView list with one header row followed by one row per power-up entry, styled for
 * the activity or sharing kind chosen at construction. setData wraps the incoming entries into
 * items with the header first. Assigning items triggers a full refresh. getItemViewType returns a
 * layout resource id for each item kind, and onCreateViewHolder switches on that same id to
 * inflate the matching holder. onBindViewHolder fills entry rows with an icon tint and a short
 * month-and-year date.
 */
package com.fenrevik.app.adapters.profile

import android.content.res.ColorStateList
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemProfileHeaderBinding
import com.fenrevik.app.databinding.ItemProfilePowerUpBinding
import com.fenrevik.app.models.ProfilePowerUpEntry

import java.util.Date

class PowerUpAdapter(
    private val powerUpType: PowerUpType
) : RecyclerView.Adapter<PowerUpAdapter.PowerUpViewHolder>() {

    /**
     * Setting this replaces the whole list and calls notifyDataSetChanged, so every visible row is
     * rebound with no per-item diffing.
     */
    private var items: List<ProfilePowerUpItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // Starts with only the header item, so the list shows one row (item count 1) before any
        // data arrives.
        setData(listOf())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PowerUpViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The view type is the layout id returned by getItemViewType, so these branches must
            // match that method's ids exactly or the error branch throws.
            R.layout.item_profile_history_header -> {
                val binding = ItemProfileHeaderBinding.inflate(layoutInflater, parent, false)
                PowerUpViewHolder.HeaderViewHolder(binding, powerUpType)
            }
            R.layout.item_profile_power_up -> {
                val binding = ItemProfilePowerUpBinding.inflate(layoutInflater, parent, false)
                PowerUpViewHolder.EntryViewHolder(binding)
            }
            else -> error("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: PowerUpViewHolder, position: Int) {
        when (holder) {
            is PowerUpViewHolder.EntryViewHolder -> {
                val binding = holder.binding
                // The cast relies on position pairing: only EntryItem positions get the entry
                // layout id and so an EntryViewHolder.
                val item = items[position] as ProfilePowerUpItem.EntryItem

                // A row that was not received is tinted light grey; a received row uses the
                // primary color for ACTIVITY and the secondary color for SHARING.
                val colorId = if (!item.received) {
                    R.color.text_grey_light2
                } else {
                    if (powerUpType == PowerUpType.ACTIVITY) {
                        R.color.color_primary
                    } else {
                        R.color.color_secondary
                    }
                }

                binding.powerUpIconIv.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(binding.powerUpIconIv.context, colorId)
                )

                // The pattern "MMM. yy" gives the abbreviated month, a dot, then a two-digit year.
                binding.powerUpDateTv.text = DateFormat.format("MMM. yy", item.date)
            }

            is PowerUpViewHolder.HeaderViewHolder -> {
                // header texts are set when the view holder is created
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Using the layout resource id as the view type keeps the ids distinct and ties each item kind
     * to one holder kind in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ProfilePowerUpItem.HeaderItem -> R.layout.item_profile_history_header
        is ProfilePowerUpItem.EntryItem -> R.layout.item_profile_power_up
    }

    fun setData(data: List<ProfilePowerUpEntry>) {
        // The header always takes position 0, so with three entries the list has four items and
        // data[i] lands at position i + 1.
        items = buildList {
            add(ProfilePowerUpItem.HeaderItem)
            data.forEach { entry ->
                add(
                    ProfilePowerUpItem.EntryItem(date = entry.date, received = entry.received)
                )
            }
        }
    }

    sealed class PowerUpViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        class HeaderViewHolder(
            val binding: ItemProfileHeaderBinding,
            val powerUpType: PowerUpType
        ) : PowerUpViewHolder(binding.root) {

            /**
             * Header text depends only on the adapter's fixed powerUpType, so it is set once here
             * and a recycled header needs no rebinding.
             */
            init {
                if (powerUpType == PowerUpType.ACTIVITY) {
                    binding.headerTitleTv.text =
                        binding.root.context.getText(R.string.profile_activity_power_up_title)
                    binding.headerMessageTv.text =
                        binding.root.context.getText(R.string.profile_activity_power_up_message)
                } else {
                    binding.headerTitleTv.text =
                        binding.root.context.getText(R.string.profile_sharing_power_up_title)
                    binding.headerMessageTv.text =
                        binding.root.context.getText(R.string.profile_sharing_power_up_message)
                }
            }

        }

        class EntryViewHolder(
            val binding: ItemProfilePowerUpBinding
        ) : PowerUpViewHolder(binding.root)


    }

    sealed class ProfilePowerUpItem {
        object HeaderItem : ProfilePowerUpItem()

        data class EntryItem(
            val date: Date,
            val received: Boolean
        ) : ProfilePowerUpItem()
    }

    enum class PowerUpType {
        ACTIVITY, SHARING
    }
}
