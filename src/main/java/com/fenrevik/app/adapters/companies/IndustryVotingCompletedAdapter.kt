/*
 * Builds and shows a flat list for a completed industry vote: one header, then the top companies
 * with the first marked as winner, a divider when both groups have entries, then the bottom
 * companies. setData rebuilds the list, and assigning it refreshes the whole view. getItemViewType
 * turns each item into a layout id, onCreateViewHolder inflates the binding that matches that id,
 * and onBindViewHolder fills in only company rows. getSpanSize gives a grid one column per company
 * and three for the header and divider.
 */
package com.fenrevik.app.adapters.companies

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemIndusryVotingCompletedDividerBinding
import com.fenrevik.app.databinding.ItemIndustryCompanyBinding
import com.fenrevik.app.databinding.ItemProfileHeaderBinding
import com.fenrevik.app.models.CompanyLogo

class IndustryVotingCompletedAdapter : RecyclerView.Adapter<IndustryVotingCompletedAdapter.IndustryVotingCompletedViewHolder>() {

    /**
     * Row kinds in display order; header and divider carry no data, so single objects are enough.
     */
    sealed class IndustryVotingCompletedItem {
        object HeaderItem : IndustryVotingCompletedItem()
        object DividerItem : IndustryVotingCompletedItem()
        data class EntryItem(val company: CompanyLogo, val isWinner: Boolean) : IndustryVotingCompletedItem()
    }

    /**
     * Every assignment redraws all rows with notifyDataSetChanged, with no per-item diffing.
     */
    private var items: List<IndustryVotingCompletedItem> = emptyList()
        set(value) {
            field = value
            this.notifyDataSetChanged()
        }

    init {
        // Makes the list hold just the header from the start, so getItemCount is 1 before any data
        // arrives.
        setData(emptyList(), emptyList())
    }

    fun setData(topCompanies: List<CompanyLogo>, bottomCompanies: List<CompanyLogo>) {
        val list = ArrayList<IndustryVotingCompletedItem>()
        list.add(IndustryVotingCompletedItem.HeaderItem)
        // The first of the top companies is marked as the winner
        topCompanies.forEachIndexed { idx, company ->
            list.add(IndustryVotingCompletedItem.EntryItem(company, idx == 0))
        }
        // The divider only separates two non-empty groups, e.g. two top and zero bottom companies
        // give header, winner, entry: three items and no divider.
        if(topCompanies.isNotEmpty() && bottomCompanies.isNotEmpty()) list.add(IndustryVotingCompletedItem.DividerItem)
        bottomCompanies.forEach {
            list.add(IndustryVotingCompletedItem.EntryItem(it, false))
        }
        items = list
    }

    sealed class IndustryVotingCompletedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class HeaderViewHolder(val binding: ItemProfileHeaderBinding) : IndustryVotingCompletedViewHolder(binding.root) {
            init {
                binding.headerTitleTv.setText(R.string.industry_voting_completed_title)
                binding.headerMessageTv.setText(R.string.industry_voting_completed_message)
                // Header texts are fixed, so they are set once when the holder is created, and the
                // layout's own divider line is hidden.
                binding.divider.isVisible = false
            }
        }
        class EntryViewHolder(val binding: ItemIndustryCompanyBinding) : IndustryVotingCompletedViewHolder(binding.root)
        class DividerViewHolder(val binding: ItemIndusryVotingCompletedDividerBinding) : IndustryVotingCompletedViewHolder(binding.root)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IndustryVotingCompletedViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // viewType is the layout id returned by getItemViewType, so each branch here must match
        // one there; any other id throws IllegalStateException.
        return when (viewType) {
            R.layout.item_profile_header -> {
                val binding = ItemProfileHeaderBinding.inflate(inflater, parent, false)
                IndustryVotingCompletedViewHolder.HeaderViewHolder(binding)
            }
            R.layout.item_industry_company -> {
                val binding = ItemIndustryCompanyBinding.inflate(inflater, parent, false)
                IndustryVotingCompletedViewHolder.EntryViewHolder(binding)
            }
            R.layout.item_indusry_voting_completed_divider -> {
                val binding = ItemIndusryVotingCompletedDividerBinding.inflate(inflater, parent,false)
                IndustryVotingCompletedViewHolder.DividerViewHolder(binding)
            }
            else -> error("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(
        holder: IndustryVotingCompletedViewHolder,
        position: Int
    ) {
        // Header and divider rows have nothing that depends on position, so only entry rows read
        // from items.
        when (holder) {
            is IndustryVotingCompletedViewHolder.HeaderViewHolder -> {
                val binding = holder.binding
            }
            is IndustryVotingCompletedViewHolder.DividerViewHolder -> {
                val binding = holder.binding
            }
            is IndustryVotingCompletedViewHolder.EntryViewHolder -> {
                val binding = holder.binding
                // The cast holds because an EntryViewHolder is only created for the company
                // layout, which only EntryItem positions report.
                val entry = items[position] as IndustryVotingCompletedItem.EntryItem
                binding.companyIconSdv.setImageURI(entry.company.getmLogo())
                binding.companyStarIv.isVisible = entry.isWinner
                // The winner gets the star and a stroke in the secondary color; every other
                // company gets a white stroke.
                binding.companyCv.strokeColor = if(entry.isWinner) ContextCompat.getColor(binding.companyCv.context, R.color.color_secondary) else Color.WHITE
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is IndustryVotingCompletedItem.EntryItem -> R.layout.item_industry_company
            is IndustryVotingCompletedItem.HeaderItem -> R.layout.item_profile_header
            is IndustryVotingCompletedItem.DividerItem -> R.layout.item_indusry_voting_completed_divider
        }
    }

    /**
     * Span widths for a grid's span lookup: each company takes one span and the header and divider
     * take three, so the grid's span count decides whether they fill a full row.
     */
    fun getSpanSize(position: Int): Int {
        return when (items[position]) {
            is IndustryVotingCompletedItem.EntryItem -> 1
            is IndustryVotingCompletedItem.HeaderItem -> 3
            is IndustryVotingCompletedItem.DividerItem -> 3
        }
    }

}
