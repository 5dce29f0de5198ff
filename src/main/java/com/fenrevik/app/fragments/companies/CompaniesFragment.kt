/*
 * Shows company logos in a three-column grid, split into community-fund and standard-fund lists
 * and filtered by a search prefix. CompanyLogoTask fetches one list per fund code, and its
 * callback stores that list in data next to the cached other list. Every change to data, selection
 * or query goes through updateAdapter, which pushes the filtered list to IndustryAdapter. The
 * leading header rows span the full width: one row, or two when settings.fundSelect is on.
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
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.ContentsFragment
import com.fenrevik.app.models.CompanyLogo
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.widgets.GridSpacingItemDecoration
import java.util.EnumMap
import javax.inject.Inject

class CompaniesFragment : BaseFragment(R.layout.fragment_companies) {

    @Inject
    private lateinit var settings: Settings

    private lateinit var companiesRv: RecyclerView

    private var queryText: String? = null

    init {
        setAddToBackStack(true)
        screenName = "Companies"
        toolbarTitle = R.string.Companies_ActionBar_Title
    }

    /**
     * Starts empty, so before the first load finishes, updateAdapter shows an empty list for
     * either selection.
     */
    private var data: Map<IndustryAdapter.Selection, List<CompanyLogo>> = EnumMap(IndustryAdapter.Selection::class.java)
    private fun setData(value: Map<IndustryAdapter.Selection, List<CompanyLogo>>) {
        data = value
        updateAdapter()
    }

    private var selection: IndustryAdapter.Selection = IndustryAdapter.Selection.COMMUNITY_FUNDS
    private fun setSelection(value: IndustryAdapter.Selection) {
        // A fetch only runs on a real change; for example, switching from community to standard
        // calls getCompanies(1), while re-selecting the same value does nothing.
        val changed = selection != value
        selection = value
        if (changed) {
            // 2 = community funds, 1 = standard funds
            getCompanies(if (value == IndustryAdapter.Selection.COMMUNITY_FUNDS) 2 else 1)
            updateAdapter()
        }
    }

    private fun setQueryText(value: String?) {
        // The adapter is refreshed only when the query text differs from the current one.
        val changed = queryText != value
        queryText = value
        if (changed) {
            updateAdapter()
        }
    }

    private val hasESG
            get() = settings.fundSelect

    /**
     * Built when the fragment is constructed; its callbacks feed the setters above, which drive
     * refetching and filtering.
     */
    private val adapter = IndustryAdapter(
        selection = this::setSelection,
        companyClick = { logo ->
            eventBus.post(ContentsFragment.fromCompanyId(logo.getmId()))
        },
        searchQueryChange = this::setQueryText,
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        companiesRv = view.findViewById(R.id.companies_rv)
        val layoutManager = GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Position 0 is always a full-width header, and position 1 is one only when
                    // hasESG is true.
                    fun isFullSpan() = when (position) {
                        0 -> true

                        1 -> if (hasESG) true else false

                        else -> false
                    }

                    // With hasESG on, positions 0 and 1 each take all 3 spans and later items take
                    // 1, giving three logos per row.
                    return if (isFullSpan()) 3 else 1
                }
            }
        }

        val res = requireContext().resources
        val density = res.displayMetrics.density
        // Spacing is converted from dp to pixels; at density 2.0 the edge spacing is 32 px and the
        // item spacing 16 px. headerCount matches the full-span rows from the span lookup.
        val divider = GridSpacingItemDecoration(
            spanCount = 3,
            edgeSpacing = (density * 16).toInt(),
            itemSpacing = (density * 8).toInt(),
            headerCount = if (hasESG) 2 else 1,
            backgroundColor = ContextCompat.getColor(requireContext(), R.color.white),
        )
        companiesRv.addItemDecoration(divider)
        companiesRv.layoutManager = layoutManager
        companiesRv.adapter = adapter
    }

    override fun onShowView() {
        super.onShowView()

        // Each time the view is shown, community funds (code 2) are fetched again, whatever the
        // current selection is.
        getCompanies(2)
        setDefaultToolbarActionButton(R.drawable.ic_info_feather, R.string.Companies_Info) {
            eventBus.post(CompaniesInfoFragment())
        }
    }

    private fun getCompanies(fund: Int) {
        // The loading indicator is stopped first thing in the callback, on both the success and
        // the failure path.
        startLoading(eventBus)
        CompanyLogoTask(
            fund = fund,
            callback = { logos ->
                stopLoading(eventBus)

                if (logos == null) {
                    // On a null result an error is posted and data is left unchanged.
                    postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))

                } else if (fund == 2) {
                    // Replaces the map with a new one holding the fresh community list and the
                    // previously cached standard list, or an empty one if none was loaded.
                    setData(hashMapOf(
                        IndustryAdapter.Selection.COMMUNITY_FUNDS to logos,
                        IndustryAdapter.Selection.STANDARD_FUNDS to data.getOrElse(IndustryAdapter.Selection.STANDARD_FUNDS) { emptyList() },
                    ))

                } else {
                    setData(hashMapOf(
                        IndustryAdapter.Selection.STANDARD_FUNDS to logos,
                        IndustryAdapter.Selection.COMMUNITY_FUNDS to data.getOrElse(IndustryAdapter.Selection.COMMUNITY_FUNDS) { emptyList() },
                    ))
                }
            },
        ).execute()
    }

    private fun updateAdapter() {
        adapter.setData(
            selectedIndustryLogo = null,
            companies = data.getOrElse(selection) { emptyList() }.filter { it.getmName().startsWith(prefix = queryText.orEmpty(), ignoreCase = true) },
            selection = if (hasESG) selection else null,
        )
    }
}
