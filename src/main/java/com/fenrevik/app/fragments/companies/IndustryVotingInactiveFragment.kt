/*
 * Shows the companies of one industry in a read-only grid and opens a company's contents when it
 * is tapped. The industry comes in as a parcelable argument. onViewCreated builds the grid and
 * passes the industry name to the adapter, and onShowView loads the company list and passes it to
 * the adapter too. A failed load posts an error and leaves the screen.
 */
package com.fenrevik.app.fragments.companies

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.companies.IndustryVotingInactiveAdapter
import com.fenrevik.app.api.company.CompanyLogoTask
import com.fenrevik.app.fragments.ContentsFragment
import com.fenrevik.app.models.IndustryVote
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.widgets.GridSpacingItemDecoration

class IndustryVotingInactiveFragment :
    CompaniesBaseFragment(R.layout.fragment_industry_voting_inactive) {

    companion object {

        private const val EXTRA_INDUSTRY_VOTE = "INDUSTRY_VOTE"

        fun newInstance(industryVote: IndustryVote): IndustryVotingInactiveFragment {

            val fragment = IndustryVotingInactiveFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_INDUSTRY_VOTE, industryVote)
            fragment.arguments = bundle

            return fragment
        }

    }

    init {
        screenName = "Industry Voting Inactive"
        toolbarTitle = R.string.industry_voting_inactive_toolbar_title
    }

    private lateinit var industryVote: IndustryVote
    /**
     * A tapped company becomes a contents screen for its id, which is posted on the event bus.
     */
    private val adapter = IndustryVotingInactiveAdapter {

        eventBus.post(ContentsFragment.fromCompanyId(it.getmId()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // If the argument is missing, the activity goes back and onCreate returns before
        // industryVote is set.
        industryVote = arguments?.getParcelable(EXTRA_INDUSTRY_VOTE)
            ?: requireActivity().onBackPressed().run { return }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        val rv = view.findViewById<RecyclerView>(R.id.industry_voting_inactive_rv)!!

        val columnCount = 3
        val gridLayoutManager = GridLayoutManager(context, columnCount)
        // The first item spans the whole row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {

                // Position 0 spans all three columns, and each later item takes one column.
                return when (position) {

                    0 -> columnCount

                    else -> 1
                }
            }

        }

        // At density 3.0 these become 48 px across and 24 px down.
        val spacingHorizontal = (16 * requireContext().resources.displayMetrics.density).toInt()
        val spacingVertical = (8 * requireContext().resources.displayMetrics.density).toInt()

        rv.addItemDecoration(
            GridSpacingItemDecoration(
                columnCount,
                spacingHorizontal,
                spacingVertical,
                1,
                ContextCompat.getColor(requireContext(), R.color.white)
            )
        )

        rv.layoutManager = gridLayoutManager
        rv.adapter = adapter

        // This is valid here because onCreate has already set industryVote before the view is
        // created.
        adapter.industryName = industryVote.name
    }

    override fun onShowView() {

        super.onShowView()

        startLoading(eventBus)

        CompanyLogoTask(industryVote.id) { companyLogos ->

            stopLoading(eventBus)

            // A null list is treated as a failed load: the generic error is posted and the screen
            // is left; otherwise the list replaces the adapter's companies.
            if (companyLogos == null) {

                val error = getString(R.string.ErrorDialog_Text)
                postRuntimeError(eventBus, error)
                activity?.onBackPressed()

            } else {

                adapter.companies = companyLogos
            }

        }.execute()
    }
}
