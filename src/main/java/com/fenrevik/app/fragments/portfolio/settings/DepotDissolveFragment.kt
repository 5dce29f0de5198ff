/*
 * Screen for dissolving a depot. The next button checks that the confirmation control is checked,
 * then sends a DELETE depot action for the depot taken from the sticky Depot event. Validation
 * failures and any other exception thrown in the click handler are posted to the event bus instead
 * of propagating. The task's result arrives in apiStatusResponse, which ends loading and either
 * reports an error or posts SmsTanFragment.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.view.View
import android.widget.EditText
import com.fenrevik.app.R
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.depot.DepotActionTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.portfolio.SmsTanFragment
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.setGlobalValue
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class DepotDissolveFragment : BaseFragment(R.layout.fragment_depot_dissolve), ApiStatusResponse {

    private val depot by DepotDissolveDepotDelegate

    init {
        secured = true
        toolbarTitle = R.string.DepotDissolve_ActionBar_Title
        screenName = "Depot Remove"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.next).onClick {
            try {
                // validations
                run {
                    val resId = R.string.DepotDissolve_Confirmation_Error
                    val message = getString(resId)
                    val input = ui.id(R.id.Confirmation)
                    input.text.trim()

                    // Throwing here skips building the action and calling the task; the catch
                    // below posts the Validation.Error to the bus.
                    if (!ui.id(R.id.Confirmation).isChecked) {
                        (input.view as? EditText)?.error = message
                        throw Validation.Error(message)
                    }
                }
                // end validations

                val action = DepotAction()
                action.depotId = depot.id
                action.type = DepotAction.Type.DELETE
                // The action is stored through setGlobalValue, and loading starts before the task
                // runs; apiStatusResponse stops it for every result, including null.
                eventBus.setGlobalValue(action)

                eventBus.startLoading()

                DepotActionTask(action, this).execute()
            }
            catch (e: Throwable) {
                // Catching Throwable means a failure from the delegate lookup or from starting the
                // task is also posted to the bus rather than crashing the click handler.
                eventBus.post(e)
            }
        }
    }

    override fun apiStatusResponse(status: ResponseStatus?) {
        eventBus.stopLoading()

        if (status == null)
            eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
        else if (!status.status)
            eventBus.postRuntimeError(status.message)
        else {
            eventBus.postSticky(status)
            eventBus.post(SmsTanFragment())
        }
    }


}
