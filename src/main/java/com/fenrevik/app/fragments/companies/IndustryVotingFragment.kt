/*
 * Lets the user vote each company of one industry up or down and submit those votes. The industry
 * arrives as a parcelable argument, and when the view is shown its company list is loaded and
 * turned into votes. Every list change goes through the companyVotes setter, which fills the
 * pending map, refreshes the grid and rechecks the save button. Saving sends the pending map and
 * moves on to the completion screen.
 */
package com.fenrevik.app.fragments.companies

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.companies.IndustryVotingAdapter
import com.fenrevik.app.api.company.CompanyLogoTask
import com.fenrevik.app.api.company.PostCompanyVoteTask
import com.fenrevik.app.models.CompanyVote
import com.fenrevik.app.models.CompanyVoteState
import com.fenrevik.app.models.IndustryVote
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.widgets.GridSpacingItemDecoration

class IndustryVotingFragment : CompaniesBaseFragment(R.layout.fragment_industry_voting) {

    companion object {

        private const val EXTRA_INDUSTRY_VOTE = "INDUSTRY_VOTE"

        /**
         * Stores the industry under EXTRA_INDUSTRY_VOTE so that onCreate can read it back from the
         * arguments.
         */
        fun newInstance(industryVote: IndustryVote): IndustryVotingFragment {

            val fragment = IndustryVotingFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_INDUSTRY_VOTE, industryVote)
            fragment.arguments = bundle

            return fragment
        }

    }

    init {
        screenName = "Industry Voting"
        toolbarTitle = R.string.industry_voting_toolbar_title
    }

    private lateinit var industryVote: IndustryVote
    /**
     * Receives the tapped company with its new state. A NONE state drops that company from the
     * pending map and any other state records it; then the list is rebuilt with only that id's
     * state changed, and the assignment refreshes the grid.
     */
    private val adapter = IndustryVotingAdapter { companyVote ->
        if (companyVote.state == CompanyVoteState.NONE)
            pendingCompanyVotes.remove(companyVote.id)
        else
            pendingCompanyVotes[companyVote.id] = companyVote.state

        val newCompanyVotes = companyVotes.map {
            if (it.id == companyVote.id)
                return@map it.copy(state = companyVote.state)
            else
                return@map it
        }

        companyVotes = newCompanyVotes
    }

    /**
     * Assigning the property, not the field, is what updates the adapter and the button; the
     * initial empty list skips the setter.
     */
    private var companyVotes: List<CompanyVote> = listOf()
        set(value) {

            field = value

            // Adds states already present in the list to the pending map, overwriting any earlier
            // entry for the same id; NONE entries are skipped here, not removed.
            value.forEach {
                if (it.state != CompanyVoteState.NONE)
                    pendingCompanyVotes[it.id] = it.state
            }

            adapter.setData(companyVotes)

            checkSaveButton()
        }

    private val pendingCompanyVotes = hashMapOf<Long, CompanyVoteState>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Without the argument the activity goes back and onCreate returns before industryVote is
        // set.
        industryVote = arguments?.getParcelable(EXTRA_INDUSTRY_VOTE)
            ?: requireActivity().onBackPressed().run { return }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        val rv = view.findViewById<RecyclerView>(R.id.industry_voting_rv)!!

        val columnCount = 3
        val gridLayoutManager = GridLayoutManager(context, columnCount)
        // The first item spans the whole row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {

                // With three columns, position 0 fills a row and positions 1, 2 and 3 share the
                // next one.
                return when (position) {

                    0 -> columnCount

                    else -> 1
                }
            }

        }

        // Converts 16 dp and 8 dp to pixels; at density 2.0 that is 32 px and 16 px.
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

        view.findViewById<View>(R.id.industry_voting_save_btn)!!.setOnClickListener {

            postCompanyVotes(pendingCompanyVotes)

            // Navigation is posted as soon as the upload task starts, without waiting for its
            // result.
            eventBus.post(IndustryVotingCompletedFragment.newInstance(industryVote))
        }
    }

    override fun onShowView() {

        super.onShowView()

        startLoading(eventBus)

        CompanyLogoTask(industryVote.id) { companyLogos ->

            stopLoading(eventBus)

            // A null list means the load failed, so an error is posted and the screen is left.
            if (companyLogos == null) {

                val error = getString(R.string.ErrorDialog_Text)
                postRuntimeError(eventBus, error)
                activity?.onBackPressed()

            } else {

                val companyVotes = companyLogos.map {
                    // Vote code 0 becomes UP, 1 becomes DOWN, and any other value becomes NONE.
                    val voteState = when (it.vote) {
                        0 -> CompanyVoteState.UP
                        1 -> CompanyVoteState.DOWN
                        else -> CompanyVoteState.NONE
                    }
                    CompanyVote(it.getmId(), it.getmName(), it.getmLogo(), voteState)
                }

                this@IndustryVotingFragment.companyVotes = companyVotes
            }

        }.execute()

    }

    private fun checkSaveButton() {

        // Counts the votes that are not NONE, so UP, DOWN and NONE give 2 and enable saving, while
        // a single vote leaves it disabled.
        val validVotes = companyVotes.mapNotNull {
            if (it.state == CompanyVoteState.NONE)
                null
            else
                it
        }

        view?.findViewById<View>(R.id.industry_voting_save_btn)?.isEnabled = validVotes.size >= 2

    }

    private fun postCompanyVotes(
        votes: Map<Long, CompanyVoteState>
    ) {

        startLoading(eventBus)

        // A null status shows the generic error text, a false status shows its own message, and a
        // successful one changes nothing here.
        PostCompanyVoteTask(industryVote.id, votes) { responseStatus ->

            if (responseStatus == null) {

                val error = getString(R.string.ErrorDialog_Text)
                postRuntimeError(eventBus, error)

            } else {

                if (!responseStatus.status) {

                    postRuntimeError(eventBus, responseStatus.message)
                }
            }

        }.execute()
    }
}
