/*
 * Shows a depot's transactions as a paged list that is filled by DepotTransactionsTask and
 * extended through the transactionList callback. Pulling at the top reloads from the start, while
 * pulling at the bottom fetches the next page from the continueAt URL returned by the previous
 * response. The first load starts as a top refresh when the view is created. An empty first page
 * or a failed request posts an error through eventBus; the empty case also leaves the screen.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.os.AsyncTask
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.fenrevik.app.R
import com.fenrevik.app.adapters.TransactionAdapter
import com.fenrevik.app.api.depot.DepotTransactionsTask
import com.fenrevik.app.api.depot.OnTransactions
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.Depot
import com.fenrevik.app.models.Transaction
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.postRuntimeError
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DepotTransactionsFragment : BaseFragment(R.layout.fragment_depot_transactions), OnTransactions {

    init {
        secured = true
        toolbarTitle = R.string.DepotTransactions_Title
        screenName = "Depot Payment History"
    }

    /**
     * Reads the current sticky Depot from eventBus on each access; it may be null.
     */
    private val depot by DepotDelegate
    /**
     * Held only while the view exists: onDestroyView clears it, and refreshTransactions stops
     * early when it is null.
     */
    private var refresh: SwipyRefreshLayout? = null

    /**
     * Next-page URL from the last response; null means either no page has loaded yet or there are
     * no more pages to fetch.
     */
    private var continueAt: String? = null
    private lateinit var adapter: TransactionAdapter

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        adapter = TransactionAdapter(view.context)

        refresh = ui.view<SwipyRefreshLayout>(R.id.RefreshTransactions)
        refresh?.setOnRefreshListener { direction ->
            refreshTransactions(direction)
        }
        ui.view<RecyclerView>(R.id.ListTransactions).apply {
            layoutManager = LinearLayoutManager(this@DepotTransactionsFragment.context)
            adapter = this@DepotTransactionsFragment.adapter
        }

        // The first load goes through the top-refresh path, which clears continueAt and the
        // adapter.
        refreshTransactions(SwipyRefreshLayoutDirection.TOP)
    }

    override fun onDestroyView() {
        refresh = null
        super.onDestroyView()
    }

    /**
     * TOP resets paging and clears the list before fetching. Any other direction loads the next
     * page, but only if continueAt is set.
     */
    private fun refreshTransactions(direction: SwipyRefreshLayoutDirection) {
        val currentRefresh = refresh ?: return

        if (direction == SwipyRefreshLayoutDirection.TOP) {
            continueAt = null
            adapter.clear()
        } else if (continueAt == null) {
            currentRefresh.isRefreshing = false
            return
        }

        val task = DepotTransactionsTask(depot, continueAt, this).apply {
            execute()
        }
        // Show the spinner only if loading is still running after a short delay
        ui?.postCallback(200L) {
            // For example, a response that arrives within 200 ms finishes the task first, so the
            // spinner never appears. If ui is null, no spinner is scheduled at all.
            if (task.status != AsyncTask.Status.FINISHED) {
                refresh?.isRefreshing = true
            }
        }
    }

    override fun transactionList(transactions: List<Transaction>?, total: Double?, nextUrl: String?, quiz: Double?) {
        // Responses that arrive after the fragment is detached are dropped, so views and getString
        // are not touched.
        if(!isAttached){
            return
        }

        if (transactions != null && total != null) {
            refresh?.isRefreshing = false

            // continueAt is still null here only for the first page, so an empty list means the
            // depot has no transactions at all.
            if (this.continueAt == null && transactions.isEmpty()) {
                postRuntimeError(eventBus, getString(R.string.DepotTransactions_NoTransactions))
                activity?.onBackPressed()
                return
            }

            // Storing a null nextUrl ends paging, so later bottom pulls stop at the continueAt
            // check.
            this.continueAt = nextUrl
            adapter.append(transactions)
        } else {
            refresh?.isRefreshing = false
            postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))
        }
    }

    /**
     * Returns null when no Depot sticky event is present, and that null is passed on to
     * DepotTransactionsTask.
     */
    private object DepotDelegate : ReadOnlyProperty<BaseFragment, Depot?> {
        override fun getValue(thisRef: BaseFragment, property: KProperty<*>): Depot? {
            return thisRef.eventBus.getStickyEvent(Depot::class.java)
        }
    }
}
