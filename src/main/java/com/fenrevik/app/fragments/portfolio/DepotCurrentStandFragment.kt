/*
 * Shows a depot's current standing. When the view is shown, it reads the Depot from the sticky
 * event on the fragment's event bus, starts the loading indicator and runs DepotPerformanceTask
 * for that depot's id. The task's callback stops loading. It then either posts a runtime error
 * when the result is null or fills eight label/value rows from the returned JSON object. The init
 * block sets the toolbar title and marks the fragment as secured.
 */
package com.fenrevik.app.fragments.portfolio

import com.fenrevik.app.R
import com.fenrevik.app.api.depot.DepotPerformanceTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.Depot
import com.fenrevik.app.utils.Currency
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import org.json.JSONObject
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DepotCurrentStandFragment : BaseFragment(R.layout.fragment_depot_current_stand) {
    /**
     * Resolved through DepotStickyValue on every access, so it returns whatever Depot is sticky on
     * the event bus at that moment, not a stored copy.
     */
    private val depot: Depot by DepotStickyValue
    override fun onShowView() {
        super.onShowView()
        startLoading(eventBus)
        // Loading starts before the task and stops first in the callback, so the indicator is
        // cleared on both the error path and the success path.
        DepotPerformanceTask(depot.id) {
            stopLoading(eventBus)
            // A null result is the only failure this code handles: it shows the generic error
            // dialog text and leaves every row untouched.
            if (it == null) {
                postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))
            } else {
                // When ui is null, no row is updated.
                ui?.apply {
                    // Each row pairs a localized label with a JSON double formatted by
                    // Currency.format; org.json's getDouble throws if the key is missing or not
                    // numeric.
                    id(R.id.depot_value).setLeftRightText(
                            getString(R.string.depot_current_stand_value),
                            Currency.format(it.getDouble("depot_value"))
                    )
                    id(R.id.depot_incoming_payments).setLeftRightText(
                            getString(R.string.depot_current_stand_incoming),
                            Currency.format(it.getDouble("payment"))
                    )
                    id(R.id.depot_outgoing_payments).setLeftRightText(
                            getString(R.string.depot_current_stand_outgoing),
                            Currency.format(it.getDouble("payout"))
                    )
                    id(R.id.depot_payout_dividends).setLeftRightText(
                            getString(R.string.depot_current_stand_payout_dividends),
                            Currency.format(it.getDouble("payout_dividends"))
                    )
                    id(R.id.depot_current_stand).setLeftRightText(
                            getString(R.string.depot_current_stand),
                            Currency.format(it.getDouble("current_value"))
                    )
                    id(R.id.depot_earnings).setLeftRightText(
                            getString(R.string.depot_current_stand_earnings),
                            Currency.format(it.getDouble("development"))
                    )
                    // This row reads "payment_dividends", a different key from the
                    // "payout_dividends" used by the dividend payout row above.
                    id(R.id.depot_reinvestment).setLeftRightText(
                            getString(R.string.depot_current_stand_reinvestment),
                            Currency.format(it.getDouble("payment_dividends"))
                    )
                    id(R.id.depot_free_stock).setLeftRightText(
                            getString(R.string.depot_current_stand_free_stock),
                            Currency.format(it.getDouble("free_stock"))
                    )
                }
            }

        }.execute()
    }

    // Reads the sticky Depot event from the fragment's event bus.
    private object DepotStickyValue : ReadOnlyProperty<BaseFragment, Depot> {
        /**
         * The property argument is unused; the lookup depends only on the Depot class.
         */
        override fun getValue(thisRef: BaseFragment, property: KProperty<*>): Depot {
            return thisRef.eventBus.getStickyEvent(Depot::class.java)
        }
    }

    init {
        toolbarTitle = R.string.depot_current_stand_toolbar_title
        isSecured = true
    }
}
