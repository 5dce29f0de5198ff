/*
 * Shows a scrolling list of company logos for one industry, preceded by an optional fund-type
 * toggle, an optional industry header and an optional search box. setData builds the row list in
 * that fixed order, keeps it in items, and then either refreshes the whole list or sends only the
 * changes found by DiffUtil. Each row kind is identified by its layout resource id.
 * getItemViewType maps a row to that id, onCreateViewHolder maps the id back to a holder, and
 * onBindViewHolder fills the holder from items. Holders report a position at event time, and the
 * adapter looks that position up in items before invoking the caller's callbacks.
 */
package com.fenrevik.app.adapters.companies

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemCompaniesSearchBinding
import com.fenrevik.app.databinding.ItemCompanyHeaderBinding
import com.fenrevik.app.databinding.ItemFundsSelectionBinding
import com.fenrevik.app.databinding.ItemIndustryCompanyBinding
import com.fenrevik.app.models.CompanyLogo
import com.fenrevik.app.models.IndustryLogo
import com.fenrevik.app.widgets.ButtonToggleGroup

/**
 * When searchQueryChange is null, setData adds no search row, so the search box never appears and
 * no query is reported.
 */
class IndustryAdapter(
    private val selection: (Selection) -> Unit,
    private val companyClick: (CompanyLogo) -> Unit,
    private val searchQueryChange: ((String?) -> Unit)? = null
) : RecyclerView.Adapter<IndustryAdapter.IndustryViewHolder>() {

    enum class Selection { COMMUNITY_FUNDS, STANDARD_FUNDS }

    /**
     * Because this class is sealed, the when in onBindViewHolder must cover every holder kind, and
     * the compiler checks that.
     */
    sealed class IndustryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class HeaderViewHolder(val binding: ItemCompanyHeaderBinding) :
            IndustryViewHolder(binding.root)

        class SearchViewHolder(
            val binding: ItemCompaniesSearchBinding,
            private val searchQueryChange: (String?) -> Unit
        ) : IndustryViewHolder(binding.root) {

            init {
                // The watcher is attached once, when the holder is created, so rebinding the
                // holder does not add a second listener.
                binding.searchEt.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // A null Editable is passed on as null rather than as an empty string.
                        searchQueryChange(s?.toString())
                    }
                })
            }
        }

        class EntryViewHolder(
            val binding: ItemIndustryCompanyBinding,
            private val companyClick: (Int) -> Unit
        ) :
            IndustryViewHolder(binding.root) {
            init {
                binding.companyCv.setOnClickListener {
                    // The position is read when the click happens, not when the row is bound, so
                    // it stays right after rows move. NO_POSITION, which a row has while it is
                    // being removed, is ignored.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        companyClick(position)
                    }
                }
            }
        }

        class SelectionViewHolder(
            val binding: ItemFundsSelectionBinding,
            private val selection: (position: Int, Selection) -> Unit
        ) :
            IndustryViewHolder(binding.root) {
            init {
                // Only the button that became checked is reported; the event for the button that
                // became unchecked is dropped. Any checked id other than community_funds counts as
                // STANDARD_FUNDS.
                binding.toggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
                    if (isChecked) {
                        if (checkedId == R.id.community_funds) {
                            selection(adapterPosition, Selection.COMMUNITY_FUNDS)
                        } else {
                            selection(adapterPosition, Selection.STANDARD_FUNDS)
                        }
                    }
                }
            }
        }
    }

    /**
     * This list is replaced as a whole in setData and never changed in place. The holder callbacks
     * and onBindViewHolder index into whatever list is current.
     */
    private var items = listOf<IndustryItem>()

    init {
        // Starting with no selection and no header leaves either an empty list or a single
        // SearchItem, depending on whether searchQueryChange was given.
        setData(null, emptyList(), null)
    }

    /**
     * These are data classes (SearchItem is a single object), so the == in areContentsTheSame
     * compares their fields.
     */
    sealed class IndustryItem {
        data class SelectionItem(val selection: Selection) : IndustryItem()
        data class HeaderItem(val title: String?, val description: String?) : IndustryItem()
        object SearchItem : IndustryItem()
        data class EntryItem(val company: CompanyLogo) : IndustryItem()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IndustryViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // viewType is the layout id that getItemViewType returned, and it selects both the binding
        // to inflate and the holder class.
        val viewHolder =
            when (viewType) {
                R.layout.item_funds_selection ->
                    IndustryViewHolder.SelectionViewHolder(
                        ItemFundsSelectionBinding.inflate(
                            layoutInflater,
                            parent,
                            false
                        )
                    )
                    { position, selection ->
                        val selectionItem = items[position] as IndustryItem.SelectionItem
                        // A report of the choice already stored in the item is dropped, so the
                        // caller only hears of real changes. The adapter does not update its own
                        // item here; the new choice arrives through a later setData call.
                        if (selectionItem.selection != selection) {
                            this@IndustryAdapter.selection(selection)
                        }
                    }
                R.layout.item_company_header ->
                    IndustryViewHolder.HeaderViewHolder(
                        ItemCompanyHeaderBinding.inflate(
                            layoutInflater,
                            parent,
                            false
                        )
                    )
                R.layout.item_companies_search ->
                    IndustryViewHolder.SearchViewHolder(
                        ItemCompaniesSearchBinding.inflate(
                            layoutInflater,
                            parent,
                            false
                        )
                    ) { query ->
                        searchQueryChange?.invoke(query)
                    }
                R.layout.item_industry_company ->
                    IndustryViewHolder.EntryViewHolder(
                        ItemIndustryCompanyBinding.inflate(
                            layoutInflater,
                            parent,
                            false
                        )
                    ) { position ->
                        val item = items[position] as IndustryItem.EntryItem
                        // The company is taken from the current items at click time, so after a
                        // setData the click reaches the company now shown in that row.
                        companyClick(item.company)
                    }
                else -> throw IllegalStateException("Unknown viewType $viewType")
            }
        return viewHolder
    }

    override fun onBindViewHolder(holder: IndustryViewHolder, position: Int) {
        when (holder) {
            is IndustryViewHolder.SelectionViewHolder -> {
                val binding = holder.binding
                val item = items[position] as IndustryItem.SelectionItem
                // This keeps the toggle in step with the stored selection each time the row is
                // bound.
                binding.toggleGroup.check(
                    if (item.selection == Selection.COMMUNITY_FUNDS) {
                        R.id.community_funds
                    } else {
                        R.id.standard_funds
                    }
                )
            }
            is IndustryViewHolder.HeaderViewHolder -> {
                val binding = holder.binding
                val item = items[position] as IndustryItem.HeaderItem
                binding.headerTitleTv.text = item.title
                binding.headerMessageTv.text = item.description
                // A null title or description hides its TextView instead of showing an empty line.
                binding.headerTitleTv.isVisible = item.title != null
                binding.headerMessageTv.isVisible = item.description != null
            }
            is IndustryViewHolder.SearchViewHolder -> {
                val binding = holder.binding
            }
            is IndustryViewHolder.EntryViewHolder -> {
                val binding = holder.binding
                val item = items[position] as IndustryItem.EntryItem
                binding.companyIconSdv.setImageURI(item.company.getmLogo())
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * This mapping has to match the branches in onCreateViewHolder. A new item type needs a case
     * here, a case there, and a case in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is IndustryItem.EntryItem -> R.layout.item_industry_company
            is IndustryItem.HeaderItem -> R.layout.item_company_header
            is IndustryItem.SearchItem -> R.layout.item_companies_search
            is IndustryItem.SelectionItem -> R.layout.item_funds_selection
        }


    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        selectedIndustryLogo: IndustryLogo?,
        companies: List<CompanyLogo>,
        selection: Selection?
    ) {
        // The order is always selection, header, search, then entries. For example, a non-null
        // selection, a null logo, a search callback and 3 companies give 5 rows: SelectionItem,
        // SearchItem and three EntryItems.
        val items = ArrayList<IndustryItem>()

        if (selection != null) {
            items.add(IndustryItem.SelectionItem(selection))
        }

        selectedIndustryLogo?.run {
            items.add(
                IndustryItem.HeaderItem(name, description)
            )
        }

        if (searchQueryChange != null) {
            items.add(IndustryItem.SearchItem)
        }

        companies.forEach {
            items.add(IndustryItem.EntryItem(it))
        }

        // The old list is captured before it is replaced, because the diff callback compares it
        // against the new local list.
        val oldItems = this.items
        // The diff runs on the calling thread, and the true argument also makes it detect moves.
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size

            override fun getNewListSize(): Int = items.size

            // The toggle, header and search rows each occur at most once, so matching their type
            // is enough. Company rows match by getmId, so a company that moves is treated as the
            // same row.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                when (val oldItem = oldItems[oldItemPosition]) {
                    is IndustryItem.SelectionItem -> items[newItemPosition] is IndustryItem.SelectionItem
                    is IndustryItem.HeaderItem -> items[newItemPosition] is IndustryItem.HeaderItem
                    is IndustryItem.SearchItem -> items[newItemPosition] is IndustryItem.SearchItem
                    is IndustryItem.EntryItem -> {
                        val newItem = items[newItemPosition]
                        newItem is IndustryItem.EntryItem && oldItem.company.getmId() == newItem.company.getmId()
                    }
                }

            // For entries, this compares the wrapped CompanyLogo through its equals. A header
            // whose name or description changed counts as changed content.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val old = oldItems[oldItemPosition]
                val new = items[newItemPosition]
                return old == new
            }

            // A non-null payload lets changed rows be rebound in place
            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
                return 42
            }
        }, true)
        // The new list is set before any notify call, so the adapter reads the new rows when it
        // rebinds.
        this.items = items
        // Full refresh when the type of the first row changes
        if (oldItems.firstOrNull()?.let { it::class } != items.firstOrNull()?.let { it::class }) {
            // For example, when the selection goes from null to non-null, the first row changes
            // from SearchItem to SelectionItem and the whole list is reloaded. Going from an empty
            // list to a filled one also lands here, because null does not equal any class.
            notifyDataSetChanged()
        } else {
            diffResult.dispatchUpdatesTo(this)
        }
    }

}
