/*
 * Shows one funds composition section as a flat RecyclerView list: an optional selection toggle
 * row, then a header row, then one row per composition entry. setData builds the row list and
 * setItems swaps it in with a full refresh. getItemViewType turns each row's class into a layout
 * id, onCreateViewHolder inflates the binding for that id, and onBindViewHolder casts the row at
 * the position back to its class to fill the views. Toggle changes go back through the constructor
 * callback, but only when the checked button differs from the selection stored in the row list.
 */
package com.fenrevik.app.adapters.companies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemFundsCompositionSectionHeaderBinding
import com.fenrevik.app.databinding.ItemFundsCompositionSectionRowBinding
import com.fenrevik.app.databinding.ItemFundsSelectionBinding
import com.fenrevik.app.models.FundsCompositionEntry
import com.fenrevik.app.models.FundsCompositionSectionData
import com.fenrevik.app.models.FundsCompositionSectionType
import com.fenrevik.app.widgets.ButtonToggleGroup
import java.text.DateFormat
import java.util.Date
import kotlin.math.roundToInt

/**
 * The constructor callback receives the newly chosen Selection, and only when it differs from the
 * one the current rows carry.
 */
class FundsCompositionSectionAdapter(
    private val selection: (Selection) -> Unit
) : RecyclerView.Adapter<FundsCompositionSectionAdapter.FundsCompositionSectionViewHolder>() {

    /**
     * These are the two choices of the toggle row. In the listener, the community_funds button
     * maps to COMMUNITY_FUNDS and any other checked id maps to STANDARD_FUNDS.
     */
    enum class Selection {
        COMMUNITY_FUNDS,
        STANDARD_FUNDS
    }

    /**
     * Each subclass wraps the binding of exactly one layout, so onBindViewHolder can pick the fill
     * logic with an exhaustive when.
     */
    sealed class FundsCompositionSectionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        class HeaderViewHolder(val binding: ItemFundsCompositionSectionHeaderBinding) :
            FundsCompositionSectionViewHolder(binding.root)

        class EntryViewHolder(val binding: ItemFundsCompositionSectionRowBinding) :
            FundsCompositionSectionViewHolder(binding.root)

        class SelectionViewHolder(
            val binding: ItemFundsSelectionBinding,
            val selection: (Int, Selection) -> Unit
        ) :
            FundsCompositionSectionViewHolder(binding.root) {
            /**
             * The listener is registered once per holder, not per bind. It passes adapterPosition
             * so the adapter can read the row currently at that place rather than one captured at
             * creation.
             */
            init {
                binding.toggleGroup.addOnButtonCheckedListener { _: ButtonToggleGroup, checkedId: Int, isChecked: Boolean ->
                    if (isChecked) {
                        // Unchecked events are ignored, so only the button that becomes checked is
                        // reported.
                        if (checkedId == R.id.community_funds) selection(
                            adapterPosition,
                            Selection.COMMUNITY_FUNDS
                        )
                        else selection(
                            adapterPosition,
                            Selection.STANDARD_FUNDS
                        )

                    }
                }
            }
        }
    }

    /**
     * Rows appear in the same order as in items. SelectionItem can only be first, followed by
     * HeaderItem and then the entries.
     */
    sealed class FundsCompositionSectionItem {

        data class SelectionItem(val selection: Selection) : FundsCompositionSectionItem()

        data class HeaderItem(
            val sectionType: FundsCompositionSectionType,
            val lastUpdateDate: Date?
        ) :
            FundsCompositionSectionItem()

        /**
         * drawBackground is set in setData for alternate entries to give a striped table.
         */
        data class EntryItem(
            val sectionType: FundsCompositionSectionType,
            val fundsCompositionEntry: FundsCompositionEntry,
            val drawBackground: Boolean
        ) :
            FundsCompositionSectionItem()
    }

    /**
     * This list is replaced as a whole and never edited in place. The selection callback reads it
     * to learn the currently shown choice.
     */
    private var items: List<FundsCompositionSectionItem> = emptyList()

    private fun setItems(value: List<FundsCompositionSectionItem>) {
        items = value
        // No diff is computed, so every visible row is rebound after each setData.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): FundsCompositionSectionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // viewType is the layout resource id from getItemViewType, so each row kind gets a
        // distinct value.
        return when (viewType) {
            R.layout.item_funds_composition_section_header -> {
                val binding = ItemFundsCompositionSectionHeaderBinding.inflate(
                    layoutInflater, parent, false
                )
                FundsCompositionSectionViewHolder.HeaderViewHolder(binding)
            }
            R.layout.item_funds_composition_section_row -> {
                val binding = ItemFundsCompositionSectionRowBinding.inflate(
                    layoutInflater, parent, false
                )
                FundsCompositionSectionViewHolder.EntryViewHolder(binding)
            }
            R.layout.item_funds_selection -> {
                val binding = ItemFundsSelectionBinding.inflate(
                    layoutInflater, parent, false
                )
                // Only report a selection that differs from the one already shown
                FundsCompositionSectionViewHolder.SelectionViewHolder(binding) { i, selected ->
                    if ((items[i] as FundsCompositionSectionItem.SelectionItem).selection != selected) selection(selected)
                }
            }
            else -> error("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(
        holder: FundsCompositionSectionViewHolder, position: Int
    ) {
        when (holder) {
            is FundsCompositionSectionViewHolder.SelectionViewHolder -> {
                val item = items[position] as FundsCompositionSectionItem.SelectionItem
                // Checks the button that matches the stored selection. If checking it fires the
                // listener, the comparison in the creation callback finds the same value and
                // reports nothing.
                holder.binding.toggleGroup.check(
                    if (item.selection == Selection.COMMUNITY_FUNDS) R.id.community_funds else R.id.standard_funds
                )
            }
            is FundsCompositionSectionViewHolder.HeaderViewHolder -> {
                val binding = holder.binding
                val item = items[position] as FundsCompositionSectionItem.HeaderItem
                // A null lastUpdateDate leaves the text empty. setData always passes null for
                // DIVIDENDS, so that header never shows an update date.
                binding.lastUpdateTv.text = item.lastUpdateDate?.let { date ->
                    binding.dateTv.context.getString(
                        R.string.funds_composition_section_updated_at, DateFormat.getDateInstance(
                            DateFormat.MEDIUM
                        ).format(date)
                    )
                }
                binding.nameTv.setText(
                    when (item.sectionType) {
                        FundsCompositionSectionType.INDUSTRIES -> R.string.funds_composition_section_table_industries
                        FundsCompositionSectionType.COUNTRIES -> R.string.funds_composition_section_table_countries
                        FundsCompositionSectionType.CURRENCIES -> R.string.funds_composition_section_table_currencies
                        FundsCompositionSectionType.DIVIDENDS -> R.string.funds_composition_section_table_dividends
                    }
                )
                // The date column and its separator are shown only for dividends. The same rule in
                // the entry rows keeps the columns aligned.
                binding.dateTv.isVisible =
                    item.sectionType == FundsCompositionSectionType.DIVIDENDS
                binding.dateSeparatorView.isVisible =
                    item.sectionType == FundsCompositionSectionType.DIVIDENDS
                // Dividends label the value column as a value, while the other three types label
                // it as a weighting.
                binding.valueTv.setText(
                    when (item.sectionType) {
                        FundsCompositionSectionType.DIVIDENDS -> R.string.funds_composition_section_table_value
                        FundsCompositionSectionType.INDUSTRIES, FundsCompositionSectionType.COUNTRIES, FundsCompositionSectionType.CURRENCIES -> R.string.funds_composition_section_table_weighting
                    }
                )
            }
            is FundsCompositionSectionViewHolder.EntryViewHolder -> {
                val binding = holder.binding
                val item = items[position] as FundsCompositionSectionItem.EntryItem
                val fundsCompositionEntry = item.fundsCompositionEntry
                binding.nameTv.text = fundsCompositionEntry.name
                // A missing entry date falls back to the date at bind time. It is visible only for
                // dividends, since dateTv is hidden otherwise.
                binding.dateTv.text = DateFormat.getDateInstance(DateFormat.MEDIUM)
                    .format(fundsCompositionEntry.date ?: Date())
                binding.dateTv.isVisible =
                    item.sectionType == FundsCompositionSectionType.DIVIDENDS
                binding.dateSeparatorView.isVisible =
                    item.sectionType == FundsCompositionSectionType.DIVIDENDS
                // Dividends show as euros with two decimals, so 3.5 gives "€ 3.50". Other types
                // show a whole percent, so 12.6 gives "13 %", with "%%" producing the literal
                // sign.
                binding.valueTv.text = when (item.sectionType) {
                    FundsCompositionSectionType.DIVIDENDS -> {
                        String.format("€ %.2f", fundsCompositionEntry.value)
                    }
                    else -> "%d %%".format(fundsCompositionEntry.value.roundToInt())
                }

                // The else branch is needed because holders are recycled. Without it, a reused row
                // would keep a stripe from its earlier position.
                if (item.drawBackground)
                    binding.rowBox.setBackgroundResource(R.color.funds_composition_section_table_bg)
                else binding.rowBox.background = null
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The when covers all three sealed subclasses, so no fallback branch is needed.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = items[position]) {
            is FundsCompositionSectionItem.EntryItem -> R.layout.item_funds_composition_section_row
            is FundsCompositionSectionItem.HeaderItem -> R.layout.item_funds_composition_section_header
            is FundsCompositionSectionItem.SelectionItem -> R.layout.item_funds_selection
        }

    /**
     * Rebuilds every row from scratch on each call. Null section data yields just the optional
     * selection row and the header.
     */
    fun setData(
        fundsCompositionSectionType: FundsCompositionSectionType,
        fundsCompositionSectionData: FundsCompositionSectionData?,
        hasFundsSelection: Boolean,
        selection: Selection
    ) {
        val items = ArrayList<FundsCompositionSectionItem>()
        // The selection row is added only when hasFundsSelection is true, and then it sits at
        // position 0.
        if (hasFundsSelection) items.add(FundsCompositionSectionItem.SelectionItem(selection))
        // The header always follows, with lastUpdateDate dropped for DIVIDENDS and taken from the
        // data otherwise.
        items.add(
            FundsCompositionSectionItem.HeaderItem(
                fundsCompositionSectionType,
                lastUpdateDate = if (fundsCompositionSectionType == FundsCompositionSectionType.DIVIDENDS) null else fundsCompositionSectionData?.lastUpdate
            )
        )
        (fundsCompositionSectionData?.items ?: emptyList()).forEachIndexed { i, entry ->
            items.add(
                FundsCompositionSectionItem.EntryItem(
                    fundsCompositionEntry = entry,
                    drawBackground = i % 2 == 1,
                    sectionType = fundsCompositionSectionType
                )
            )
        }
        // The local list shadows the field and is handed to setItems, which stores it and
        // refreshes the whole list.
        setItems(items)
    }

}
