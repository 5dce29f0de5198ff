/*
 * Changes whether dividends of the sticky Depot are reinvested. The switch starts from the depot's
 * current dividendReinvest value. Tapping next sends a REINVEST_DIVIDEND DepotAction, with the
 * switch state as miscFlag, through DepotActionTask. apiStatusResponse routes the result to an
 * error or to SmsTanFragment, as in the unpause flow, except that success is stored with
 * setGlobalValue rather than a sticky post.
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

class DepotReinvestmentFragment :
        BaseFragment(R.layout.fragment_depot_reinvestment), ApiStatusResponse {
    private val depot
        get() = eventBus.getStickyEvent(Depot::class.java)

    init {
        isSecured = true
        toolbarTitle = R.string.DepotReinvestment_Title
        screenName = "Depot Dividend"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        ui.id(R.id.next).onClick {
            // The switch is read at click time, so the value sent is whatever the user toggled to,
            // not the initial depot value.
            val isChecked = ui.id(R.id.ReinvestmentSwitch).isChecked
            val action = DepotAction().apply {
                depotId = depot.id
                type = DepotAction.Type.REINVEST_DIVIDEND
                miscFlag = isChecked
            }
            eventBus.setGlobalValue(action)
            eventBus.startLoading()
            DepotActionTask(action, this@DepotReinvestmentFragment).execute()
        }
        // This runs after the click listener is attached, but the listener only reads the switch
        // when tapped, so it sees this initial value or a later toggle.
        ui.id(R.id.ReinvestmentSwitch).isChecked = depot.dividendReinvest

        // Fund 1 selects the _At message text and fund 2 the plain one. Any other value leaves the
        // layout's own text.
        when (depot.fund) {
            1 -> ui.id(R.id.depot_reinvestment_message)
                    .setText(R.string.DepotReinvestment_Message_At)
            2 -> ui.id(R.id.depot_reinvestment_message)
                    .setText(R.string.DepotReinvestment_Message)
        }
    }

    override fun apiStatusResponse(status: ResponseStatus?) {
        // Loading is stopped before branching so every outcome clears it.
        eventBus.stopLoading()
        when {
            status == null -> eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
            !status.status -> eventBus.postRuntimeError(status.message)
            else -> {
                eventBus.setGlobalValue(status)
                eventBus.post(SmsTanFragment())
            }
        }
    }

}
