/*
 * Shows an industry's completed voting result as a three-column grid whose span sizes come from
 * the adapter. The IndustryVote arrives as a fragment argument. Each time the view is shown, its
 * voted company logos are fetched, and the last exclusionCount entries go to the adapter as a list
 * separate from the rest. Buttons open the industry's contents screen or start the vote again with
 * the same IndustryVote.
 */
package com.fenrevik.app.fragments.companies

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.companies.IndustryVotingCompletedAdapter
import com.fenrevik.app.api.company.CompanyLogoTask
import com.fenrevik.app.fragments.ContentsFragment
import com.fenrevik.app.models.IndustryVote
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.widgets.GridSpacingItemDecoration

class IndustryVotingCompletedFragment : CompaniesBaseFragment(R.layout.fragment_industry_voting_completed) {
    companion object {
        private const val EXTRA_INDUSTRY_VOTE = "INDUSTRY_VOTE"
        fun newInstance(industryVote: IndustryVote): IndustryVotingCompletedFragment = IndustryVotingCompletedFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_INDUSTRY_VOTE, industryVote)
            }
        }
    }

    init {
        screenName = "Industry Voting Completed"
        toolbarTitle = R.string.industry_voting_completed_toolbar_title
        setPopBackStackTo(IndustriesFragment::class.java.simpleName)
    }

    private val adapter: IndustryVotingCompletedAdapter = IndustryVotingCompletedAdapter()

    private lateinit var industryVote: IndustryVote

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, the screen backs out and returns early, leaving industryVote
        // unset.
        industryVote = arguments?.getParcelable(EXTRA_INDUSTRY_VOTE) ?: run {
            requireActivity().onBackPressed()
            return
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rv =
            view.findViewById<RecyclerView>(R.id.industry_voting_completed_rv)
        val layoutManager = GridLayoutManager(context, 3)
        // The same lookup object goes to both the layout manager and the spacing decoration, so
        // the spacing follows the adapter's span sizes.
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = adapter.getSpanSize(position)
        }
        layoutManager.spanSizeLookup = spanSizeLookup
        val density = requireContext().resources.displayMetrics.density
        rv.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                (16 * density).toInt(),
                (8 * density).toInt(),
                spanSizeLookup,
                ContextCompat.getColor(requireContext(), R.color.white)
            )
        )
        rv.layoutManager = layoutManager
        rv.adapter = adapter

        val forumButton = view.findViewById<View>(R.id.forum_btn)
        forumButton.setOnClickListener {
            eventBus.post(ContentsFragment.fromIndustryId(industryVote.id))
        }

        val voteAgainButton = view.findViewById<View>(R.id.vote_again_btn)
        voteAgainButton.setOnClickListener {
            // Posts a new voting screen built from the same IndustryVote.
            eventBus.post(IndustryVotingFragment.newInstance(industryVote))
        }
    }

    override fun onShowView() {
        super.onShowView()
        eventBus.startLoading()
        // Fetched on every show, so coming back to this screen reloads the result.
        CompanyLogoTask(industryVote.id, voted = 1) { response ->
            eventBus.stopLoading()
            if (response != null) {
                // The last exclusionCount items are split off from the rest. Example: 10 logos
                // with exclusionCount 3 give the first 7 and the last 3. A count above the list
                // size yields an empty first list and the whole list second, and a negative count
                // makes dropLast throw.
                adapter.setData(
                    response.dropLast(industryVote.exclusionCount),
                    response.takeLast(industryVote.exclusionCount)
                )
            } else eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
        }.execute()
    }
}
