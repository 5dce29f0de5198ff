/*
 * Shows a quiz ranking in a RecyclerView as a period toggle row, a static description row, and one
 * row per ranking entry. setData wraps incoming entries into a flat list of sealed item types
 * headed by the toggle and description rows, and assigning that list redraws everything.
 * getItemViewType maps each item class to a layout id, and onCreateViewHolder uses that id to
 * build the matching holder. A toggle change goes from the selection holder's listener, through an
 * adapter lambda that drops unchanged codes, to the constructor callback; the adapter never
 * changes its own list in response.
 */
package com.fenrevik.app.adapters.profile

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemProfileBizQuizRankingDescriptionBinding
import com.fenrevik.app.databinding.ItemProfileBizQuizRankingEntryBinding
import com.fenrevik.app.databinding.ItemProfileBizQuizRankingSelectionBinding
import com.fenrevik.app.models.ProfileBizQuizRankingEntry
import com.fenrevik.app.widgets.ButtonToggleGroup

class BizQuizRankingAdapter constructor(
    private val selection: (Int) -> Unit
) : RecyclerView.Adapter<BizQuizRankingAdapter.BizQuizRankingViewHolder>() {

    companion object {
        /**
         * Period code for the 30-day option; the toggle reports 1 for the other button, and
         * binding treats any code other than this one as the total option.
         */
        private const val SELECT_LAST_30_DAYS = 0

        /**
         * Layout resource ids double as view type codes, which keeps them distinct and lets
         * onCreateViewHolder inflate straight from the returned type.
         */
        private const val VIEW_TYPE_ENTRY = R.layout.item_profile_biz_quiz_ranking_entry
        private const val VIEW_TYPE_SELECTION = R.layout.item_profile_biz_quiz_ranking_selection
        private const val VIEW_TYPE_DESCRIPTION = R.layout.item_profile_biz_quiz_ranking_description
    }

    // List of items represented by this adapter sorted in display order.
    private var items: List<ProfileBizQuizRankingItem> = listOf()
        set(value) {
            field = value
            // A full reset with no diffing, so every visible row rebinds on each setData.
            notifyDataSetChanged()
        }

    init {
        // Runs after the items initializer above, so the list starts with the toggle (30-day
        // option) and description rows before any data arrives.
        setData(emptyList(), SELECT_LAST_30_DAYS)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BizQuizRankingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_ENTRY -> {
                BizQuizRankingViewHolder.EntryViewHolder(
                    ItemProfileBizQuizRankingEntryBinding.inflate(layoutInflater, parent, false)
                )
            }

            VIEW_TYPE_SELECTION -> {
                BizQuizRankingViewHolder.SelectionViewHolder(
                    ItemProfileBizQuizRankingSelectionBinding.inflate(layoutInflater, parent, false),
                    selection = { position, selectionCode ->
                        val item = items[position] as ProfileBizQuizRankingItem.SelectionItem
                        if (item.selection != selectionCode) {
                            // Only a code different from the one already in the bound selection
                            // item is forwarded, so picking the option already shown reports
                            // nothing.
                            selection(selectionCode)
                        }
                    }
                )
            }

            VIEW_TYPE_DESCRIPTION -> {
                BizQuizRankingViewHolder.DescriptionViewHolder(
                    ItemProfileBizQuizRankingDescriptionBinding.inflate(layoutInflater, parent, false)
                )
            }

            else -> throw IllegalStateException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: BizQuizRankingViewHolder, position: Int) {
        when (holder) {
            is BizQuizRankingViewHolder.SelectionViewHolder -> {
                val binding = holder.binding
                val item = items[position] as ProfileBizQuizRankingItem.SelectionItem

                // Code 0 checks the 30-day button; any other code, such as 1, checks the total
                // button.
                binding.profileBizQuizRankingToggleGroup.check(if (item.selection == SELECT_LAST_30_DAYS) {
                    R.id.profile_biz_quiz_ranking_option_30_days_btn
                } else {
                    R.id.profile_biz_quiz_ranking_option_total_btn
                })
            }

            is BizQuizRankingViewHolder.DescriptionViewHolder -> {
                // Static content, nothing to bind.
            }

            is BizQuizRankingViewHolder.EntryViewHolder -> {
                val binding = holder.binding
                val item = items[position] as ProfileBizQuizRankingItem.EntryItem

                // Rank 3 becomes "3.".
                binding.entryRankTv.text = "%d.".format(item.rank)
                binding.entryNameTv.text = item.name
                binding.entryPointsTv.text = item.points.toString()
                // An amount of 12.5 becomes "€ 12.50"; the default locale decides the decimal
                // separator, so some locales show "€ 12,50".
                binding.entryAmountTv.text = "\u20AC %.2f".format(item.amount)

                // Colour and weight are set for both cases because holders are recycled; otherwise
                // a row reused after showing the user's own entry would stay highlighted.
                val color = ContextCompat.getColor(binding.root.context, if (item.you) R.color.color_primary else R.color.text_color_primary)
                val typeFace = if (item.you) Typeface.BOLD else Typeface.NORMAL

                // Typeface.create with the current typeface keeps the view's font family and only
                // swaps the style.
                binding.entryRankTv.typeface = Typeface.create(binding.entryRankTv.typeface, typeFace)
                binding.entryRankTv.setTextColor(color)
                binding.entryNameTv.setTextColor(color)
                binding.entryNameTv.typeface = Typeface.create(binding.entryNameTv.typeface, typeFace)
                binding.entryPointsTv.setTextColor(color)
                binding.entryAmountTv.setTextColor(color)
            }
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // Exhaustive over the sealed item class, so no else branch is needed and a new item type
        // fails to compile until it is mapped here.
        return when (items[position]) {
            is ProfileBizQuizRankingItem.EntryItem -> VIEW_TYPE_ENTRY
            is ProfileBizQuizRankingItem.SelectionItem -> VIEW_TYPE_SELECTION
            is ProfileBizQuizRankingItem.DescriptionItem -> VIEW_TYPE_DESCRIPTION
        }
    }

    /**
     * Position 0 is always the selection row and position 1 the description; entries follow from
     * position 2 in the order given, and an empty list leaves just those two rows.
     */
    fun setData(rankings: List<ProfileBizQuizRankingEntry>, selection: Int) {
        val rankingItems = mutableListOf<ProfileBizQuizRankingItem>()
        rankingItems.add(ProfileBizQuizRankingItem.SelectionItem(selection))
        rankingItems.add(ProfileBizQuizRankingItem.DescriptionItem)

        rankings.forEach {
            rankingItems.add(ProfileBizQuizRankingItem.EntryItem(
                rank = it.rank,
                name = it.name,
                points = it.points,
                amount = it.amount,
                you = it.you
            ))
        }

        items = rankingItems
    }

    /**
     * Sealed, so the when in onBindViewHolder covers all three holder kinds without an else.
     */
    sealed class BizQuizRankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class SelectionViewHolder(
            val binding: ItemProfileBizQuizRankingSelectionBinding,
            val selection: (position: Int, selection: Int) -> Unit
        ) : BizQuizRankingViewHolder(binding.root) {

            init {
                // Only check events are handled; uncheck events are ignored. The adapter position
                // passed along is used by the adapter to look up the current selection item.
                binding.profileBizQuizRankingToggleGroup.addOnButtonCheckedListener { group, checkedId, isChecked ->
                    if (isChecked) {
                        if (checkedId == R.id.profile_biz_quiz_ranking_option_30_days_btn) {
                            selection(adapterPosition, SELECT_LAST_30_DAYS)
                        } else {
                            // Every button other than the 30-day one reports code 1.
                            selection(adapterPosition, 1)
                        }
                    }
                }
            }
        }

        class DescriptionViewHolder(
            val binding: ItemProfileBizQuizRankingDescriptionBinding
        ) : BizQuizRankingViewHolder(binding.root)

        class EntryViewHolder(
            val binding: ItemProfileBizQuizRankingEntryBinding
        ) : BizQuizRankingViewHolder(binding.root)
    }

    sealed class ProfileBizQuizRankingItem {

        data class SelectionItem(val selection: Int) : ProfileBizQuizRankingItem()

        /**
         * A singleton, since the description row carries no data.
         */
        object DescriptionItem : ProfileBizQuizRankingItem()

        data class EntryItem(
            val rank: Int,
            val name: String,
            val points: Int,
            val amount: Double,
            val you: Boolean
        ) : ProfileBizQuizRankingItem()

    }
}
