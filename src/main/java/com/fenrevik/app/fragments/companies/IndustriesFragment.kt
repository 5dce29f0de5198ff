/*
 * Shows industries in a grid that the user can browse in one of two modes, companies or voting,
 * and switches between them through the adapter's callbacks. Each time the view is shown,
 * GetSectorsTask fetches the sectors, and the result goes to the adapter along with the current
 * mode. The selection setter changes the toolbar action for the mode and refreshes the adapter
 * only when the mode really changes. Item taps go through the event bus to a screen chosen from
 * the mode and the item's voting state.
 */
package com.fenrevik.app.fragments.companies

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.adapters.companies.IndustriesAdapter
import com.fenrevik.app.api.company.GetSectorsTask
import com.fenrevik.app.models.IndustryVote
import com.fenrevik.app.models.IndustryVoteState
import com.fenrevik.app.models.toIndustryLogo
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.widgets.GridSpacingItemDecoration
import com.fenrevik.app.widgets.OwnAlertDialogBuilder
import javax.inject.Inject

class IndustriesFragment(
    private val initialSelection: IndustriesAdapter.Selection = IndustriesAdapter.Selection.COMPANIES
) : CompaniesBaseFragment(R.layout.fragment_industries) {

    /**
     * Must be injected before onViewCreated, which reads it for the intro popup; item taps in
     * voting mode also read it.
     */
    @Inject
    private lateinit var settings: Settings

    /**
     * Stays null until the first successful load; updateAdapter treats null as an empty list.
     */
    private var data: List<IndustryVote>? = null

    init {
        screenName = "Industries"
        toolbarTitle = R.string.industries_toolbar_title
    }

    private fun setData(value: List<IndustryVote>) {
        data = value
        updateAdapter()
    }

    /**
     * The first callback assigns selection, which runs its setter; the second opens
     * CompaniesFragment; the third routes a tapped item by the current mode.
     */
    private val adapter = IndustriesAdapter(
        { selection = it },
        { eventBus.post(CompaniesFragment()) },
        {
            if (selection == IndustriesAdapter.Selection.COMPANIES) {
                eventBus.post(IndustryFragment.newInstance(it.toIndustryLogo()))
            }
            if (selection == IndustriesAdapter.Selection.VOTING) {
                // Inactive and completed votes are checked before identification, so any user can
                // open them; only an open vote needs an identified user, and anyone else gets a
                // warning dialog whose single action just dismisses it.
                if (it.state == IndustryVoteState.INACTIVE) {
                    eventBus.post(IndustryVotingInactiveFragment.newInstance(it))
                } else if (it.state == IndustryVoteState.COMPLETED) {
                    eventBus.post(IndustryVotingCompletedFragment.newInstance(it))
                } else if (settings.isIdentified()) {
                    eventBus.post(IndustryVotingFragment.newInstance(it))
                } else {
                    OwnAlertDialogBuilder(context!!, OwnAlertDialogBuilder.Style.WARNING, getString(R.string.companies_vote_disclaimer_title), getString(R.string.companies_vote_disclaimer_text))
                        .apply { addAction(getString(R.string.companies_vote_disclaimer_button), OwnAlertDialogBuilder.ActionStyle.FILLED) {} }
                        .create()
                        .show()
                }
            }
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rv = view.findViewById<RecyclerView>(R.id.industries_rv)
        val gridLayoutManager = GridLayoutManager(context, 3)
        // The first two items span the full row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With three spans, position 0 and position 1 each fill a row, and positions 2, 3
                // and 4 share the next row.
                return if (position == 0 || position == 1) {
                    3
                } else {
                    1
                }
            }
        }
        val density = requireContext().resources.displayMetrics.density
        // Spacing is converted from dp to pixels, so at density 2.0 the 16 becomes 32 px and the 8
        // becomes 16 px.
        rv.addItemDecoration(GridSpacingItemDecoration(3, (16 * density).toInt(), (8 * density).toInt(), 2, ContextCompat.getColor(requireContext(), R.color.white)))
        rv.layoutManager = gridLayoutManager
        rv.adapter = adapter

        // Runs the setter, which installs the toolbar action; the adapter is refreshed only if
        // initialSelection is not COMPANIES.
        selection = initialSelection

        if (settings.showIndustriesInfo()) {
            OwnAlertDialogBuilder(context!!, OwnAlertDialogBuilder.Style.NORMAL, getString(R.string.intro_popup_industries_title), getString(R.string.intro_popup_industries_message))
                .apply { addAction(getString(R.string.button_next), OwnAlertDialogBuilder.ActionStyle.FILLED) {} }
                .create()
                .show()
        }
    }

    override fun onShowView() {
        super.onShowView()

        // Re-running the setter with the same value sets the toolbar action again for the current
        // mode without refreshing the adapter.
        selection = selection

        eventBus.startLoading()
        GetSectorsTask {
            eventBus.stopLoading()
            // A null result counts as failure: an error is posted and the screen is left through a
            // back press.
            if (it != null) {
                setData(it)
            } else {
                eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
                activity?.onBackPressed()
            }
        }.execute()
    }

    var selection = IndustriesAdapter.Selection.COMPANIES
        set(value) {
            // Compared before the assignment, because the adapter refresh depends on whether the
            // mode changed.
            val wantsUpdate = (field != value)
            field = value
            when (field) {
                IndustriesAdapter.Selection.COMPANIES -> setDefaultToolbarActionButton(R.drawable.ic_chart_pie, R.string.funds_composition_toolbar_title) { eventBus.post(FundsCompositionFragment()) }
                IndustriesAdapter.Selection.VOTING -> setDefaultToolbarActionButton(R.drawable.ic_info_feather, R.string.voting_info_toolbar_title) { eventBus.post(VotingInfoFragment()) }
            }
            if (wantsUpdate) {
                updateAdapter()
            }
        }

    private fun updateAdapter() {
        // The mode is passed along with the data, so the adapter can render for that mode.
        adapter.setData(data ?: emptyList(), selection)
    }
}
