/*
 * Shows one fund-composition section, whose type is passed through newInstance, in a list. It
 * loads the section with GetFundCompositionTask each time the screen is shown and hands a sorted
 * copy to the list adapter. Loaded data passes through setData, which may switch the selection to
 * match the fund setting, and then through updateAdapter, which sorts items by the current
 * SortOrder. A selection change clears the data and starts a new fetch, while a sort change only
 * re-sorts what is already held. The sort button and its bottom sheet are shown only for the
 * dividends section.
 */
package com.fenrevik.app.fragments.companies

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.adapters.companies.FundsCompositionSectionAdapter
import com.fenrevik.app.api.company.GetFundCompositionTask
import com.fenrevik.app.models.FundsCompositionSectionData
import com.fenrevik.app.models.FundsCompositionSectionType
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import javax.inject.Inject

class FundsCompositionSectionFragment : CompaniesBaseFragment(R.layout.fragment_funds_composition_section) {

    enum class SortOrder { DATE, NAME, VALUE }

    @Inject
    private lateinit var settings: Settings
    /**
     * The adapter's callback sends a Selection picked in the list to setSelection, which refetches
     * only when the value differs.
     */
    private val adapter = FundsCompositionSectionAdapter { setSelection(it) }
    /**
     * Holds the last loaded result in the order the task returned it; it is null while a new
     * selection is being fetched.
     */
    private var data: FundsCompositionSectionData? = null
    private lateinit var fundsCompositionSectionType: FundsCompositionSectionType
    /**
     * Read from settings in onViewCreated; when false, setData forces the selection to follow
     * settings.getFund().
     */
    private var hasFundsSelection: Boolean = false
    private var selection: FundsCompositionSectionAdapter.Selection =
        FundsCompositionSectionAdapter.Selection.COMMUNITY_FUNDS
    private var sortOrder: SortOrder = SortOrder.DATE

    init {
        screenName = "Fonds Composition Section"
    }

    /**
     * Example with hasFundsSelection false, selection COMMUNITY_FUNDS and getFund() returning 1:
     * the first result is stored, then setSelection(STANDARD_FUNDS) clears it and starts a new
     * fetch, so updateAdapter shows nothing. The second result finds the selection unchanged and
     * is displayed.
     */
    private fun setData(value: FundsCompositionSectionData?) {
        data = value
        // Without a fund selection the selection follows the fund setting
        if (!hasFundsSelection) {
            if (settings.getFund() == 1) {
                setSelection(FundsCompositionSectionAdapter.Selection.STANDARD_FUNDS)
            } else {
                setSelection(FundsCompositionSectionAdapter.Selection.COMMUNITY_FUNDS)
            }
        }
        updateAdapter()
    }

    /**
     * Only a real change clears the data and refetches. Because of this check, setData's nested
     * call with the same value stops instead of recursing again.
     */
    private fun setSelection(value: FundsCompositionSectionAdapter.Selection) {
        val changed = this.selection != value
        this.selection = value
        if (changed) {
            setData(null)
            fetchFundsComposition()
        }
    }

    /**
     * Public entry point; it re-sorts the held data without fetching, and does nothing if the
     * order is unchanged.
     */
    fun setSortOrder(value: SortOrder) {
        val changed = this.sortOrder != value
        this.sortOrder = value
        if (changed) {
            updateAdapter()
        }
    }

    /**
     * The section type must come from the arguments set by newInstance; without it the fragment
     * backs out at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type =
            arguments?.getSerializable(EXTRA_FUNDS_COMPOSITION_SECTION_TYPE) as FundsCompositionSectionType?
        if (type != null) {
            fundsCompositionSectionType = type
        } else {
            requireActivity().onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before any list update, so setData and updateAdapter use the current setting.
        hasFundsSelection = settings.getFundSelect()
        view.findViewById<RecyclerView>(R.id.fonds_composition_section_rv)
            .let {
                it.layoutManager = LinearLayoutManager(requireContext())
                it.adapter = adapter
            }
        view.findViewById<FloatingActionButton>(R.id.sort_fab)
            .let {
                it.visibility =
                    if (fundsCompositionSectionType === FundsCompositionSectionType.DIVIDENDS) View.VISIBLE else View.GONE
                it.setOnClickListener {
                    // A fresh sheet is inflated on every tap; each option sets its order and
                    // dismisses the sheet.
                    val capturedView: View =
                        layoutInflater.inflate(R.layout.bottom_sheet_funds_composition_section_sort_order, null)
                    val dialog = BottomSheetDialog(requireContext())
                    dialog.setContentView(capturedView)
                    dialog.show()
                    capturedView.findViewById<View>(R.id.sort_order_cancel_view)
                        .setOnClickListener { dialog.dismiss() }
                    capturedView.findViewById<View>(R.id.sort_order_date_title)
                        .setOnClickListener {
                            setSortOrder(SortOrder.DATE)
                            dialog.dismiss()
                        }
                    capturedView.findViewById<View>(R.id.sort_order_name_title)
                        .setOnClickListener {
                            setSortOrder(SortOrder.NAME)
                            dialog.dismiss()
                        }
                    capturedView.findViewById<View>(R.id.sort_order_value_title)
                        .setOnClickListener {
                            setSortOrder(SortOrder.VALUE)
                            dialog.dismiss()
                        }
                }
            }
    }

    override fun onShowView() {
        super.onShowView()
        val titleRes: Int = when (fundsCompositionSectionType) {
            FundsCompositionSectionType.INDUSTRIES -> R.string.funds_composition_section_industries
            FundsCompositionSectionType.COUNTRIES -> R.string.funds_composition_section_countries
            FundsCompositionSectionType.CURRENCIES -> R.string.funds_composition_section_currencies
            FundsCompositionSectionType.DIVIDENDS -> R.string.funds_composition_section_dividends_short
        }
        setDefaultToolbarTitle(getString(titleRes))
        // A fetch runs on every show, so returning to the screen reloads the section.
        fetchFundsComposition()
    }

    private fun fetchFundsComposition() {
        // Selection and section are mapped to the integer codes the task takes; for example,
        // STANDARD_FUNDS with COUNTRIES sends (1, 1).
        val type: Int = when (selection) {
            FundsCompositionSectionAdapter.Selection.COMMUNITY_FUNDS -> 2
            FundsCompositionSectionAdapter.Selection.STANDARD_FUNDS -> 1
        }
        val section: Int = when (fundsCompositionSectionType) {
            FundsCompositionSectionType.INDUSTRIES -> 0
            FundsCompositionSectionType.COUNTRIES -> 1
            FundsCompositionSectionType.CURRENCIES -> 2
            FundsCompositionSectionType.DIVIDENDS -> 3
        }
        startLoading(eventBus)
        // The callback stops the loader whatever the outcome. A null result posts the generic
        // error and leaves the screen; any other result goes through setData.
        val task = GetFundCompositionTask(type, section) {
            stopLoading(eventBus)
            val result = it
            if (result == null) {
                val errorMessage = getString(R.string.ErrorDialog_Text)
                postRuntimeError(eventBus, errorMessage)
                activity?.onBackPressed()
            } else {
                setData(result)
            }
        }
        task.execute()
    }

    /**
     * Sorts a copy, so data keeps its original order and each sort starts from it. DATE and VALUE
     * sort descending and NAME ascending: values 3, 10, 7 are shown as 10, 7, 3. Null data reaches
     * the adapter as null.
     */
    private fun updateAdapter() {
        val data = this.data
        var sorted: FundsCompositionSectionData? = null
        if (data != null) {
            val source = data
            val items = when (sortOrder) {
                SortOrder.DATE -> source.items.sortedByDescending { it.date }
                SortOrder.NAME -> source.items.sortedBy { it.name }
                SortOrder.VALUE -> source.items.sortedByDescending { it.value }
            }
            sorted = FundsCompositionSectionData(source.lastUpdate, items)
        }
        adapter.setData(fundsCompositionSectionType, sorted, hasFundsSelection, selection)
    }

    companion object {
        private const val EXTRA_FUNDS_COMPOSITION_SECTION_TYPE = "FUNDS_COMPOSITION_SECTION_TYPE"
        /**
         * Stores the type under the key that onCreate reads; creating the fragment this way
         * guarantees that the type is present.
         */
        fun newInstance(fundsCompositionSectionType: FundsCompositionSectionType): FundsCompositionSectionFragment {
            val fragment = FundsCompositionSectionFragment()
            val arguments = Bundle()
            arguments.putSerializable(EXTRA_FUNDS_COMPOSITION_SECTION_TYPE, fundsCompositionSectionType)
            fragment.arguments = arguments
            return fragment
        }
    }
}
