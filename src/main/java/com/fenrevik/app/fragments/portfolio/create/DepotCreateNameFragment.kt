/*
 * Second step of depot creation. It takes a name, stores it trimmed in the shared DepotAction and
 * posts the amount screen. The keyboard's done action and the next button share one validation
 * path.
 */
package com.fenrevik.app.fragments.portfolio.create

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.globalEventBusValue

class DepotCreateNameFragment: BaseFragment(R.layout.fragment_depot_create_name) {

    private val depotAction by globalEventBusValue<DepotAction>()

    init {
        secured = true
        toolbarTitle = R.string.DepotCreateName_ActionBar_Title
        screenName = "Depot Add"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        (ui.id(R.id.Name).view as? EditText)?.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                // Reuses the button's click handler, so done runs the same check and navigation.
                ui.id(R.id.next).view.performClick()
                true
            } else {
                false
            }
        }

        ui.id(R.id.next).onClick {
            eventBus.runCatching {
                // Anything thrown in this block is posted to eventBus by onFailure, and the screen
                // does not advance.
                ui.id(R.id.Name).validate(getString(R.string.DepotCreateName_Name_Error)) { it.length > 0 }
                depotAction.name = ui.id(R.id.Name).text.trim().toString()
                post(DepotCreateAmountFragment())
            }.onFailure { eventBus.post(it) }
        }
    }

    override fun onShowView() {
        super.onShowView()
        Keyboard.show(ui?.id(R.id.Name)?.view)
    }
}
