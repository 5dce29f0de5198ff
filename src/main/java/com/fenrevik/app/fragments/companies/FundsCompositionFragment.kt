/*
 * Lists fund-composition sections vertically; tapping a section posts a
 * FundsCompositionSectionFragment for that section on eventBus.
 */
package com.fenrevik.app.fragments.companies

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.companies.FundsCompositionAdapter

class FundsCompositionFragment : CompaniesBaseFragment(R.layout.fragment_funds_composition) {

    init {
        screenName = "Fonds Composition"
        toolbarTitle = R.string.funds_composition_toolbar_title
    }

    /**
     * Created along with the fragment rather than the view, so the same adapter is attached to
     * each new RecyclerView in onViewCreated.
     */
    private val adapter = FundsCompositionAdapter { section ->
        eventBus.post(FundsCompositionSectionFragment.newInstance(section))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.fonds_composition_rv)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

}
