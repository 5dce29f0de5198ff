/*
 * Runs a global search when the input is submitted and shows each result as one plain list row.
 * Tapping a row posts a fragment on the event bus. The event bus shows a loading state from submit
 * until the searchResponse callback, where the list adapter and the empty label are refreshed.
 */
package com.fenrevik.app.fragments.feed

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.fenrevik.app.R
import com.fenrevik.app.api.search.SearchResponseInterface
import com.fenrevik.app.api.search.SearchTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.BrandsFragment
import com.fenrevik.app.fragments.ContentsFragment
import com.fenrevik.app.models.SearchResult
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

/**
 * Searches news, companies and brands. A news hit opens its contents page, a company or brand hit the brand cards.
 */
class SearchFragment : BaseFragment(R.layout.fragment_search), SearchResponseInterface {
    init {
        screenName = "Search"
        toolbarTitle = R.string.search_toolbar_title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.search_input).onSubmit {
            eventBus.startLoading()
            // The query is read from the input when submitted. This fragment receives the response
            // through searchResponse.
            SearchTask(ui.id(R.id.search_input).text, SearchTask.SearchTaskType.GLOBAL, this).execute()
        }

        ui.view<ListView>(R.id.search_results).setOnItemClickListener { parent, _, position, _ ->
            val result = parent.getItemAtPosition(position) as SearchResult
            // A FEED hit opens by its id. Every other type builds the brand screen from the whole
            // result.
            eventBus.post(when (result.getmType()) {
                SearchResult.SearchType.FEED -> ContentsFragment.fromFeedId(result.getmId())
                else -> BrandsFragment.fromSearchResult(result)
            })
        }
    }

    override fun onShowView() {
        super.onShowView()
        // ui is null while no view exists, so the keyboard is only requested for a live view.
        ui?.id(R.id.search_input)?.showKeyboard()
    }

    // SearchResult.toString is the row text.
    override fun searchResponse(searchResult: List<SearchResult>) {
        // Loading stops before the view check, so the spinner ends even when the view is gone.
        eventBus.stopLoading()
        val ui = ui ?: return
        ui.view<ListView>(R.id.search_results).adapter =
                ArrayAdapter(ui.context, android.R.layout.simple_list_item_1, searchResult)
        // The empty label shows exactly when there are zero hits.
        ui.id(R.id.search_empty).setVisible(searchResult.isEmpty())
    }
}
