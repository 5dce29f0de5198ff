/*
 * Shows a header row carrying the industry name followed by one row per company logo. Assigning
 * industryName or companies rebuilds the whole item list, and the list's setter refreshes every
 * row. View types are layout resource ids, chosen in getItemViewType and matched in
 * onCreateViewHolder. A tapped company row reports its adapter position, which is resolved back to
 * its EntryItem here and handed to companyClick.
 */
package com.fenrevik.app.adapters.companies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView

import com.fenrevik.app.R
import com.fenrevik.app.adapters.companies.IndustryVotingInactiveAdapter.IndustryVotingInactiveItem.EntryItem
import com.fenrevik.app.adapters.companies.IndustryVotingInactiveAdapter.IndustryVotingInactiveItem.HeaderItem
import com.fenrevik.app.databinding.ItemIndustryCompanyBinding
import com.fenrevik.app.databinding.ItemProfileHeaderBinding
import com.fenrevik.app.models.CompanyLogo

class IndustryVotingInactiveAdapter(private val companyClick: (CompanyLogo) -> Unit) :
    RecyclerView.Adapter<IndustryVotingInactiveAdapter.IndustryVotingInactiveViewHolder>() {

    var industryName: String = ""
        set(value) {
            field = value
            // Each assignment rebuilds from both properties, so setting industryName and then
            // companies builds the list twice.
            setItems(buildList())
        }

    var companies: List<CompanyLogo> = listOf()
        set(value) {
            field = value
            setItems(buildList())
        }

    private var items: List<IndustryVotingInactiveItem> = listOf()
        private set(value) {
            field = value
            // No diffing is done, so every rebuild rebinds all visible rows.
            notifyDataSetChanged()
        }

    init {
        // The header exists before either property is set, so the item count starts at 1 with an
        // empty title.
        items = buildList()
    }

    private fun IndustryVotingInactiveAdapter.setItems(value: List<IndustryVotingInactiveItem>) {
        items = value
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IndustryVotingInactiveViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.item_profile_header -> {
                val binding = ItemProfileHeaderBinding.inflate(layoutInflater, parent, false)
                IndustryVotingInactiveViewHolder.HeaderViewHolder(binding)
            }

            R.layout.item_industry_company -> {
                val binding = ItemIndustryCompanyBinding.inflate(layoutInflater, parent, false)
                IndustryVotingInactiveViewHolder.EntryViewHolder(binding) {
                    // The cast holds because only entry rows get this callback. The position is
                    // read at click time, so with the header at 0, position 2 maps to
                    // companies[1].
                    val item = (items[it] as EntryItem)
                    companyClick(item.company)
                }
            }

            else -> {
                // Any view type other than the two returned by getItemViewType fails immediately.
                error("Unknown viewType $viewType")
            }
        }
    }

    override fun onBindViewHolder(
        holder: IndustryVotingInactiveViewHolder,
        position: Int
    ) {
        when (holder) {
            is IndustryVotingInactiveViewHolder.HeaderViewHolder -> {
                val binding = holder.binding
                val item = (items[position] as HeaderItem)
                // The colon is appended here rather than stored in the item.
                binding.headerTitleTv.text = "${item.title}:"
            }

            is IndustryVotingInactiveViewHolder.EntryViewHolder -> {
                val binding = holder.binding
                val item = (items[position] as EntryItem)
                binding.companyIconSdv.setImageURI(item.company.mLogo)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive because IndustryVotingInactiveItem is sealed, so no else branch
        // is needed.
        return when (items[position]) {
            is HeaderItem -> R.layout.item_profile_header
            is EntryItem -> R.layout.item_industry_company
        }
    }


    /**
     * The header is always at index 0 and companies follow in their given order, so an entry at
     * position p is companies[p - 1].
     */
    private fun buildList(): List<IndustryVotingInactiveItem> = buildList {
        add(HeaderItem(industryName))
        addAll(companies.map(::EntryItem))
    }

    sealed class IndustryVotingInactiveViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        class HeaderViewHolder(val binding: ItemProfileHeaderBinding) :
            IndustryVotingInactiveViewHolder(binding.root) {
            init {
                // These values are the same for every header, so they are set once per holder
                // instead of on each bind.
                binding.headerMessageTv.setText(R.string.industry_voting_inactive_message)
                binding.divider.isGone = true
            }
        }

        class EntryViewHolder(
            val binding: ItemIndustryCompanyBinding,
            val companyClick: (Int) -> Unit
        ) : IndustryVotingInactiveViewHolder(binding.root) {
            init {
                binding.companyCv.setOnClickListener {
                    val position = adapterPosition
                    // A position of NO_POSITION, which can occur while the row is being removed or
                    // re-laid out, is ignored instead of indexing items.
                    if (position != RecyclerView.NO_POSITION) companyClick(position)
                }
            }
        }
    }

    sealed class IndustryVotingInactiveItem {
        data class HeaderItem(val title: String) : IndustryVotingInactiveItem()
        data class EntryItem(val company: CompanyLogo) : IndustryVotingInactiveItem()
    }

}
