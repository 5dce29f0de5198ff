/*
 * Asks the backend to resume payments for the depot held as the sticky Depot event. Tapping next
 * builds an UNPAUSE DepotAction, stores it with setGlobalValue, shows loading and runs
 * DepotActionTask with this fragment as the callback. apiStatusResponse then ends loading and
 * either posts an error or moves on to SmsTanFragment.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.view.View

import com.fenrevik.app.R
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.depot.DepotActionTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.portfolio.SmsTanFragment
import com.fenrevik.app.models.Depot
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.setGlobalValue
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class DepotPaymentUnpauseFragment :
        BaseFragment(R.layout.fragment_depot_paymentunpause),
        ApiStatusResponse {
    /**
     * This is a getter, so the sticky Depot is looked up again on each access rather than cached.
     */
    private val depot
        get() = eventBus.getStickyEvent(Depot::class.java)

    init {
        isSecured = true
        screenName = "Depot Unpause"
        toolbarTitle = R.string.DepotPaymentUnpause_ActionBar_Title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        ui.id(R.id.next).onClick {
            val action = DepotAction().apply {
                depotId = depot.id
                type = DepotAction.Type.UNPAUSE
            }
            eventBus.setGlobalValue(action)
            eventBus.startLoading()
            DepotActionTask(action, this@DepotPaymentUnpauseFragment).execute()
        }
    }

    /**
     * Loading is stopped first so the indicator clears for all three outcomes.
     */
    override fun apiStatusResponse(status: ResponseStatus?) {
        eventBus.stopLoading()
        when {
            // A null status gets the generic dialog text, while a false status shows the server's
            // own message.
            status == null -> eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
            !status.status -> eventBus.postRuntimeError(status.message)
            else -> {
                // The successful status is posted sticky before SmsTanFragment, so it remains
                // available after this event.
                eventBus.postSticky(status)
                eventBus.post(SmsTanFragment())
            }
        }
    }

}
