/*
 * Builds a RecyclerView list that always opens with a mode toggle row and a header row, followed
 * by one row per IndustryVote, with every row carrying the current Selection. setData rebuilds the
 * flat IndustriesItem list and redraws every row. getItemViewType maps each item to a layout id,
 * which onCreateViewHolder inflates through inflateBinding and wraps in the matching holder.
 * Holders report clicks by adapter position, and the adapter resolves that position back into a
 * Selection or an IndustryVote before invoking the constructor callbacks. In COMPANIES mode all
 * entries look the same, while in VOTING mode an entry's outline, icon tint and check mark follow
 * its vote state.
 */
package com.fenrevik.app.adapters.companies

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemIndustriesHeaderBinding
import com.fenrevik.app.databinding.ItemIndustriesSelectionBinding
import com.fenrevik.app.databinding.ItemIndustryVoteBinding
import com.fenrevik.app.models.IndustryVote
import com.fenrevik.app.models.IndustryVoteState

class IndustriesAdapter(
    private val selection: (Selection) -> Unit,
    private val showAllCompaniesClick: () -> Unit,
    private val industryClick: (IndustryVote) -> Unit
) :
    RecyclerView.Adapter<IndustriesAdapter.IndustriesViewHolder>() {

    /**
     * Backs every adapter position. setItems replaces it as a whole, and nothing in the shown code
     * mutates it in place.
     */
    private var items = emptyList<IndustriesItem>()

    init {
        // Seeds the list so the toggle and header rows show before any industries arrive, with
        // COMPANIES preselected.
        setData(emptyList(), Selection.COMPANIES)
    }

    private fun setItems(value: List<IndustriesItem>) {
        this.items = value
        // The whole list is swapped with no diffing, so every setData call redraws every row.
        notifyDataSetChanged()
    }

    /**
     * Creates a new [IndustriesViewHolder] for this [RecyclerView] from an associated id for its
     * view
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndustriesViewHolder {
        // viewType is a layout resource id from getItemViewType, so the binding class returned
        // here decides which holder is built.
        val binding = parent.inflateBinding(viewType)

        return when (binding) {
            is ItemIndustriesSelectionBinding -> IndustriesViewHolder.SelectionViewHolder(binding) { i, it ->
                if (items[i].let { (it as IndustriesItem.SelectionItem).selection } != it) {
                    selection.invoke(it)
                }
            }
            is ItemIndustriesHeaderBinding -> IndustriesViewHolder.HeaderViewHolder(binding) {
                // The position passed by the holder is ignored because the header click needs no
                // item data.
                showAllCompaniesClick.invoke()
            }
            is ItemIndustryVoteBinding -> IndustriesViewHolder.EntryViewHolder(binding) { i ->
                industryClick.invoke(items[i].let { (it as IndustriesItem.EntryItem).industryVote })
            }
            else -> error("Unknown viewType $viewType")
        }
    }

    /**
     * Sets the [IndustriesViewHolder] to be linked to a new item in the list.  Content is set
     * according to the [IndustriesItem] found at the respective position in the list
     */
    override fun onBindViewHolder(holder: IndustriesViewHolder, position: Int) {
        // Each branch casts items[position] to the item class for its holder. This relies on
        // getItemViewType having mapped the same position to that holder's layout.
        when(holder) {
            is IndustriesViewHolder.HeaderViewHolder -> {
                holder.binding.apply {
                    (items[position] as IndustriesItem.HeaderItem).let { i ->
                        headerTitleTv.setText(
                            if (i.selection == Selection.COMPANIES) R.string.industries_option_companies_title
                            else R.string.industries_option_voting_title
                        )
                        headerMessageTv.setText(
                            if (i.selection == Selection.COMPANIES) R.string.industries_option_companies_message
                            else R.string.industries_option_voting_message
                        )

                        // The all-companies card is shown only in COMPANIES mode.
                        allCompaniesCv.isVisible = i.selection == Selection.COMPANIES
                    }
                }
            }

            is IndustriesViewHolder.EntryViewHolder -> {
                holder.binding.apply {
                    (items[position] as IndustriesItem.EntryItem).let {
                        val industry = it.industryVote

                        industryIconSdv.setImageURI(industry.logoUrl)
                        industryNameTv.setText(industry.name)

                        // Both branches set stroke, tint and check visibility, because a recycled
                        // holder may last have been bound in the other mode or state. In COMPANIES
                        // mode the vote state is ignored.
                        if (it.selection == Selection.COMPANIES) {
                            industryCv.strokeColor = Color.WHITE
                            industryIconSdv.setColorFilter(
                                ContextCompat.getColor(
                                    industryIconSdv.context,
                                    R.color.color_secondary
                                )
                            )

                            industryCompletedCheckIv.isVisible = false
                        } else {
                            // Only ACTIVE entries get a colored outline, and every other state
                            // stays white.
                            industryCv.strokeColor = if (industry.state == IndustryVoteState.ACTIVE)
                                ContextCompat.getColor(
                                    industryCv.context,
                                    R.color.color_secondary
                                )
                            else
                                Color.WHITE

                            // For example, COMPLETED gives a primary tint, a white stroke and a
                            // visible check mark, while INACTIVE gives a light grey tint, a white
                            // stroke and no check mark.
                            industryIconSdv.setColorFilter(
                                ContextCompat.getColor(
                                    industryIconSdv.context, when (industry.state) {
                                        IndustryVoteState.ACTIVE -> R.color.color_secondary
                                        IndustryVoteState.COMPLETED -> R.color.color_primary
                                        IndustryVoteState.INACTIVE -> R.color.text_grey_light2
                                    }
                                )
                            )

                            industryCompletedCheckIv.isVisible =
                                industry.state == IndustryVoteState.COMPLETED
                        }
                    }
                }
            }

            is IndustriesViewHolder.SelectionViewHolder -> {
                holder.binding.apply {
                    (items[position] as IndustriesItem.SelectionItem).let {
                        // Checking a button here re-triggers the toggle listener, which the
                        // comparison in onCreateViewHolder filters out when the mode is unchanged.
                        industriesToggleGroup.check(
                            if (it.selection == Selection.COMPANIES) R.id.industries_option_companies
                            else R.id.industries_option_vote
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the total number of items in the list
     */
    override fun getItemCount(): Int = items.size

    /**
     * Layout ids serve as view types, so inflateBinding can switch on them directly without a
     * separate constant table.
     */
    override fun getItemViewType(position: Int) = items[position].let {
        when (it) {
            is IndustriesItem.HeaderItem -> R.layout.item_industries_header
            is IndustriesItem.EntryItem -> R.layout.item_industry_vote
            is IndustriesItem.SelectionItem -> R.layout.item_industries_selection
        }
    }

    /**
     * For example, three industries with VOTING give five items: the selection row, the header
     * row, then three entries, all tagged VOTING. An empty industries list still yields the two
     * leading rows.
     */
    fun setData(
        industries: List<IndustryVote>,
        selection: Selection
    ) {
        // This local list shadows the field until setItems assigns it.
        val items = mutableListOf<IndustriesItem>()

        items.add(IndustriesItem.SelectionItem(selection))
        items.add(IndustriesItem.HeaderItem(selection))
        for (industry in industries) {
            items.add(IndustriesItem.EntryItem(selection, industry))
        }

        setItems(items)
    }

    /**
     * Must handle every layout id that getItemViewType can return. A new item type needs a case
     * here and in onCreateViewHolder. attachToRoot is false because RecyclerView attaches the view
     * itself.
     */
    private fun ViewGroup.inflateBinding(layoutId: Int): ViewBinding =
        when (layoutId) {
            R.layout.item_industries_header -> ItemIndustriesHeaderBinding.inflate(
                LayoutInflater.from(this.context), this, false
            )
            R.layout.item_industries_selection -> ItemIndustriesSelectionBinding.inflate(
                LayoutInflater.from(this.context), this, false
            )
            R.layout.item_industry_vote -> ItemIndustryVoteBinding.inflate(
                LayoutInflater.from(this.context), this, false
            )
            else -> throw IllegalStateException("Unknown viewType $layoutId")
        }

    /**
     * Enum to be used to determine which type of content we are showing on the list, either the
     * list of companies by industry or the list of industries to vote for their related companies
     */
    enum class Selection {
        COMPANIES,
        VOTING
    }

    /**
     * Each item carries the selection, so a row can be bound from its item alone.
     */
    sealed class IndustriesItem {
        data class SelectionItem(val selection: Selection) :
            IndustriesItem()

        data class HeaderItem(val selection: Selection) :
            IndustriesItem()

        data class EntryItem(val selection: Selection, val industryVote: IndustryVote) :
            IndustriesItem()
    }

    /**
     * Holders install their listeners once at creation and report only their adapter position,
     * leaving the item lookup to the adapter.
     */
    sealed class IndustriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class SelectionViewHolder(
            val binding: ItemIndustriesSelectionBinding,
            val selection: (position: Int, selection: Selection) -> Unit
        ) : IndustriesViewHolder(binding.root) {

            init {
                binding.apply {
                    // Only the event for the newly checked button is acted on, and the uncheck
                    // event of the other button is dropped, so one switch produces one call.
                    industriesToggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
                        if (isChecked)
                            if (checkedId == R.id.industries_option_companies)
                                selection.invoke(adapterPosition, Selection.COMPANIES)
                            else
                                selection.invoke(adapterPosition, Selection.VOTING)
                    }
                }
            }
        }

        class HeaderViewHolder(
            val binding: ItemIndustriesHeaderBinding,
            val showAllCompaniesClick: (position: Int) -> Unit
        ) : IndustriesViewHolder(binding.root) {
            init {
                binding.apply {
                    allCompaniesCv.setOnClickListener {
                        showAllCompaniesClick.invoke(adapterPosition)
                    }
                }
            }
        }

        class EntryViewHolder(
            val binding: ItemIndustryVoteBinding,
            private val industryClick: (position: Int) -> Unit
        ) : IndustriesViewHolder(binding.root) {
            init {
                binding.apply {
                    // Sets an initial tint, which onBindViewHolder overwrites on every bind.
                    industryIconSdv.setColorFilter(
                        ContextCompat.getColor(
                            industryIconSdv.context,
                            R.color.color_secondary
                        )
                    )

                    industryCv.setOnClickListener {
                        val position = adapterPosition
                        // Clicks that arrive while the holder has no position, such as during
                        // removal or a data change, are dropped.
                        if (position != RecyclerView.NO_POSITION) industryClick.invoke(position)
                    }
                }
            }
        }
    }
}
