/*
 * Shows one industry's companies in a three-column grid, split into a community-fund list (code 2)
 * and a standard-fund list (code 1). The industry comes from the fragment arguments. Each time the
 * view is shown, both lists are fetched through CompanyLogoTask, and each response is merged into
 * the data map while the other fund's list is kept. Assigning data or changing the selection
 * redraws the adapter, and a changed selection also refetches that fund. Without the ESG setting,
 * the fund stored in settings decides the selection on every data update, and the adapter gets no
 * selection.
 */
package com.fenrevik.app.fragments.companies

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.adapters.companies.IndustryAdapter
import com.fenrevik.app.api.company.CompanyLogoTask
import com.fenrevik.app.fragments.ContentsFragment
import com.fenrevik.app.models.CompanyLogo
import com.fenrevik.app.models.IndustryLogo
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.widgets.GridSpacingItemDecoration
import javax.inject.Inject

class IndustryFragment : CompaniesBaseFragment(R.layout.fragment_industry) {
    companion object {
        private const val EXTRA_INDUSTRY_LOGO = "INDUSTRY_LOGO"
        fun newInstance(industryLogo: IndustryLogo): IndustryFragment = IndustryFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_INDUSTRY_LOGO, industryLogo)
            }
        }
    }

    init {
        screenName = "Industry"
        toolbarTitle = R.string.industry_detail_title
    }

    @Inject
    private lateinit var settings: Settings

    /**
     * The first callback stores the chosen fund tab through the selection setter. The second opens
     * the contents screen for the tapped company's id.
     */
    private val adapter: IndustryAdapter = IndustryAdapter({ selection = it }, {
        eventBus.post(ContentsFragment.fromCompanyId(it.getmId()))
    })
    /**
     * Keyed by fund; either list may be empty until its fetch returns.
     */
    private var data: Map<IndustryAdapter.Selection, List<CompanyLogo>> = mapOf()
        set(value) {
            field = value
            // Without ESG there is no tab to choose, so settings.fund picks the list on every data
            // update: 1 shows standard funds, and any other value shows community funds.
            if (!hasESG) {
                // Initial selection follows the fund stored in the settings
                // Standard Funds selected please show Standard Funds
                if (settings.fund == 1) {
                    setSelection(IndustryAdapter.Selection.STANDARD_FUNDS)
                }
                // Community Funds selected please show Community Funds
                else {
                    setSelection(IndustryAdapter.Selection.COMMUNITY_FUNDS)
                }
            }
            updateAdapter()
        }
    /**
     * Read from settings in onViewCreated; false until then.
     */
    private var hasESG: Boolean = false
    private var selection: IndustryAdapter.Selection = IndustryAdapter.Selection.COMMUNITY_FUNDS
        /**
         * Assigning the current value again does nothing, so when the data setter re-forces the
         * same fund there is no refetch. A real change fetches the new fund's list (community uses
         * 2, standard uses 1) and redraws at once with whatever is already cached.
         */
        @JvmName("setSelectionValue") set(value) {
            val hasSelectionChanged = field != value
            field = value
            if (hasSelectionChanged) {

                if (value == IndustryAdapter.Selection.COMMUNITY_FUNDS) {
                    getCompanies(2)
                } else {
                    getCompanies(1)
                }

                updateAdapter()
            }
        }
    private lateinit var industryLogo: IndustryLogo

    private fun setSelection(value: IndustryAdapter.Selection) {
        selection = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the argument the screen backs out and returns early, leaving industryLogo unset.
        industryLogo = arguments?.getParcelable(EXTRA_INDUSTRY_LOGO) ?: run {
            requireActivity().onBackPressed()
            return
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hasESG = settings.fundSelect

        val rv =
            view.findViewById<RecyclerView>(R.id.industry_rv)

        val layoutManager = GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Position 0 always spans all three columns, and position 1 does so only with ESG;
                // otherwise it is an ordinary cell. Example with ESG: positions 0 and 1 each fill
                // a row, then positions 2 to 4 share the third row.
                override fun getSpanSize(position: Int): Int = when (position) {
                    0, 1 -> {
                        if (position == 0) {
                            3
                        } else if (hasESG) {
                            3
                        } else {
                            1
                        }
                    }
                    else -> 1
                }
            }
        }

        val density = requireContext().resources.displayMetrics.density
        // The fourth argument matches the number of full-width leading positions in the span
        // lookup: 2 with ESG, 1 without.
        rv.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                (16 * density).toInt(),
                (8 * density).toInt(),
                if (hasESG) 2 else 1,
                ContextCompat.getColor(requireContext(), R.color.white)
            )
        )
        rv.layoutManager = layoutManager
        rv.adapter = adapter

        val forumButton = view.findViewById<View>(R.id.forum_btn)
        forumButton.setOnClickListener {
            eventBus.post(ContentsFragment.fromIndustryId(industryLogo.id))
        }
    }

    override fun onShowView() {
        super.onShowView()
        // Both funds are loaded on each show, so either tab has data ready.
        getCompanies(2)
        getCompanies(1)
    }

    /**
     * Each call starts the loading indicator, and the callback stops it whether or not the
     * response is null.
     */
    private fun getCompanies(fund: Int) {
        eventBus.startLoading()
        CompanyLogoTask(industryLogo.id, fund) { response ->
            eventBus.stopLoading()
            // A null response posts the generic error dialog text and leaves data unchanged.
            if (response != null) {
                if (fund == 2) {
                    // A new map is assigned rather than edited, so the data setter runs. The other
                    // fund's list is carried over, or is empty if it has not arrived yet.
                    this@IndustryFragment.data = hashMapOf(
                        IndustryAdapter.Selection.COMMUNITY_FUNDS to response,
                        IndustryAdapter.Selection.STANDARD_FUNDS to (data[IndustryAdapter.Selection.STANDARD_FUNDS]
                            ?: listOf())
                    )
                } else {
                    this@IndustryFragment.data = hashMapOf(
                        IndustryAdapter.Selection.STANDARD_FUNDS to response,
                        IndustryAdapter.Selection.COMMUNITY_FUNDS to (data[IndustryAdapter.Selection.COMMUNITY_FUNDS]
                            ?: listOf())
                    )
                }

            } else eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
        }.execute()
    }

    /**
     * Only with ESG does the adapter receive the current selection; without ESG it gets null along
     * with the selected fund's list.
     */
    private fun updateAdapter() {
        if (hasESG)
            adapter.setData(industryLogo, data[selection] ?: listOf(), selection)
        else
            adapter.setData(industryLogo, data[selection] ?: listOf(), null)
    }

}
