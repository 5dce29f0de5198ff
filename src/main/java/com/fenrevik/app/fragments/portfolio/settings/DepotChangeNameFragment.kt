/*
 * Lets the user rename the depot taken from the event bus sticky events, and submits the new name
 * as a CHANGE_NAME depot action. The field is prefilled with the current name, pressing Done on
 * the keyboard reuses the next button's handler, and the keyboard is shown when the view appears.
 * A submitted action goes through setGlobalValue, the loading indicator and DepotActionTask.
 * apiStatusResponse then stops loading and posts an error or opens SmsTanFragment.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.fenrevik.app.R
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.depot.DepotActionTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.portfolio.SmsTanFragment
import com.fenrevik.app.models.Depot
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.setGlobalValue
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class DepotChangeNameFragment : BaseFragment(R.layout.fragment_depot_change_name), ApiStatusResponse {

    private val depot: Depot by DepotChangeNameDepotDelegate

    init {
        secured = true
        toolbarTitle = R.string.DepotChangeName_Title
        screenName = "Depot Change Name"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        val nameEditText = ui.id(R.id.Name).view as? EditText

        nameEditText?.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                // Routes the IME Done action through the same validation and submit path as
                // tapping next.
                ui.id(R.id.next).view.performClick()
                true
            } else {
                false
            }
        }

        ui.id(R.id.next).onClick {
            // Validation and other failures are posted to the event bus.
            try {
                val nameWrapper = ui.id(R.id.Name)
                val errorMessage = getString(R.string.DepotChangeName_Name_Error)
                // A blank or whitespace-only name marks the field with an error and throws before
                // any action is built or loading starts.
                if (nameWrapper.text.trim().isEmpty()) {
                    (nameWrapper.view as? EditText)?.error = errorMessage
                    throw Validation.Error(errorMessage)
                }

                val depotAction = DepotAction().also {
                    it.depotId = depot.id
                    it.type = DepotAction.Type.CHANGE_NAME
                    // The name is sent trimmed, so "  Savings " becomes "Savings".
                    it.name = ui.id(R.id.Name).text.trim()
                }

                eventBus.setGlobalValue(depotAction)
                eventBus.startLoading()

                DepotActionTask(depotAction, this).execute()
            } catch (e: Throwable) {
                eventBus.post(e)
            }
        }

        ui.view<EditText>(R.id.Name).setText(depot.name, TextView.BufferType.EDITABLE)
    }

    override fun onShowView() {
        super.onShowView()
        // ui is nullable here; if it or the Name view is missing, null is passed to Keyboard.show.
        Keyboard.show(ui?.id(R.id.Name)?.view)
    }

    override fun apiStatusResponse(status: ResponseStatus?) {
        eventBus.stopLoading()

        if (status == null) {
            eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
        } else if (!status.status) {
            eventBus.postRuntimeError(status.message)
        } else {
            eventBus.setGlobalValue(status)
            eventBus.post(SmsTanFragment())
        }
    }
}
