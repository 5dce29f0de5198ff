/*
 * Starts depot creation. It requires one of the two fund options, builds a new ADD_DEPOT
 * DepotAction with the chosen fund code, publishes it as the global value and posts the name
 * screen.
 */
package com.fenrevik.app.fragments.portfolio.create

import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.setGlobalValue

class DepotCreateFundFragment:BaseFragment(R.layout.fragment_depot_create_fund) {
    init {
        toolbarTitle = R.string.depot_create_toolbar_title
        screenName = "Depot Add"
    }


    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.next).onClick {
            if(!ui.id(R.id.fund_standard).isChecked &&
                !ui.id(R.id.fund_community).isChecked){
                // If neither option is checked, the error is reported and the screen does not
                // advance.
                eventBus.post(Validation.Error(getString(R.string.depot_create_fund_error)))
                return@onClick
            }

            // 1 = standard fund, 2 = community fund
            val fund = if(ui.id(R.id.fund_standard).isChecked) 1 else 2

            val depotAction = DepotAction().also {
                it.type = DepotAction.Type.ADD_DEPOT
                it.fund = fund
            }

            // The later screens read and fill this same instance, so it is published before they
            // are posted.
            eventBus.setGlobalValue(depotAction)
            eventBus.post(DepotCreateNameFragment())
        }
    }
}
