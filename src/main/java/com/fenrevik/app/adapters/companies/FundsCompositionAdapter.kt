/*
 * Shows a fixed list of one header row followed by four fund-composition section rows in a
 * RecyclerView, and reports which section type the user tapped. getItemViewType maps each item to
 * its layout resource ID, and onCreateViewHolder uses that ID to pick the holder. Each section
 * holder gets a lambda that turns the clicked adapter position back into the item's section type
 * by looking it up in items. The header text is set once when the holder is created, while section
 * names are set in onBindViewHolder.
 */
package com.fenrevik.app.adapters.companies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.companies.FundsCompositionAdapter.FundsCompositionItem.FundsSectionItem
import com.fenrevik.app.adapters.companies.FundsCompositionAdapter.FundsCompositionItem.HeaderItem
import com.fenrevik.app.databinding.ItemCompanyHeaderBinding
import com.fenrevik.app.databinding.ItemFundsCompositionSectionBinding
import com.fenrevik.app.models.FundsCompositionSectionType

class FundsCompositionAdapter(private val sectionClick: (FundsCompositionSectionType) -> Unit) :
    RecyclerView.Adapter<FundsCompositionAdapter.FundsCompositionViewHolder>() {
    /**
     * The order is fixed: the header is at position 0, then the sections in this order. Adapter
     * positions index straight into this list in the click lambda, in bind and in getItemViewType,
     * so tapping position 2 yields COUNTRIES.
     */
    val items: List<FundsCompositionItem> =
        listOf(
            HeaderItem,
            FundsSectionItem(FundsCompositionSectionType.INDUSTRIES),
            FundsSectionItem(FundsCompositionSectionType.COUNTRIES),
            FundsSectionItem(FundsCompositionSectionType.CURRENCIES),
            FundsSectionItem(FundsCompositionSectionType.DIVIDENDS))

    sealed class FundsCompositionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class HeaderViewHolder(val binding: ItemCompanyHeaderBinding) :
            FundsCompositionViewHolder(binding.root) {

            /**
             * The header text never depends on position, so it is set once per created holder, and
             * onBindViewHolder leaves this holder untouched.
             */
            init {
                binding.headerTitleTv.text =
                    binding.root.context.getString(R.string.funds_composition_title)
                binding.headerMessageTv.text =
                    binding.root.context.getString(R.string.funds_composition_message)
            }
        }

        class FundsSectionViewHolder(
            val binding: ItemFundsCompositionSectionBinding,
            val sectionClick: (Int) -> Unit
        ) : FundsCompositionViewHolder(binding.root) {

            init {
                binding.sectionCv.setOnClickListener {
                    // The position is read when the click happens, not captured when the holder is
                    // created, because a recycled holder can show a different row. Clicks that
                    // come while the holder has no position, such as during removal or layout, are
                    // dropped.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) sectionClick(position)
                }
            }
        }

    }

    sealed class FundsCompositionItem {
        object HeaderItem : FundsCompositionItem()
        data class FundsSectionItem(val type: FundsCompositionSectionType) :
            FundsCompositionItem()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FundsCompositionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // viewType is the layout ID returned by getItemViewType, so it serves as the key for
        // choosing the holder. Any other value throws.
        return when (viewType) {
            R.layout.item_company_header -> {
                FundsCompositionViewHolder.HeaderViewHolder(
                    ItemCompanyHeaderBinding.inflate(layoutInflater, parent, false)
                )
            }
            R.layout.item_funds_composition_section -> {
                FundsCompositionViewHolder.FundsSectionViewHolder(
                    ItemFundsCompositionSectionBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                ) {
                    // The cast holds because only positions whose item is a FundsSectionItem get
                    // this layout's view type.
                    sectionClick((items[it] as FundsSectionItem).type)
                }
            }
            else -> throw IllegalStateException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(
        holder: FundsCompositionViewHolder,
        position: Int
    ) {
        when (holder) {
            is FundsCompositionViewHolder.HeaderViewHolder -> Unit
            is FundsCompositionViewHolder.FundsSectionViewHolder -> holder.binding.apply {
                // Rebinding runs for every section row shown, so the name is set here rather than
                // in init. Each section type maps to its own string resource.
                sectionNameTv.text = sectionNameTv.context.getString(
                    when ((items[position] as FundsSectionItem).type) {
                        FundsCompositionSectionType.INDUSTRIES -> R.string.funds_composition_section_industries
                        FundsCompositionSectionType.COUNTRIES -> R.string.funds_composition_section_countries
                        FundsCompositionSectionType.CURRENCIES -> R.string.funds_composition_section_currencies
                        FundsCompositionSectionType.DIVIDENDS -> R.string.funds_composition_section_dividends
                    }
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Layout resource IDs double as view types, which keeps the two holder kinds distinct without
     * separate constants.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is HeaderItem -> R.layout.item_company_header
            is FundsSectionItem -> R.layout.item_funds_composition_section
        }
    }
}
