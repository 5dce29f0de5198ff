/*
 * Lets the user pick one of three booking date options for the depot read from the event bus, and
 * submits the choice as a BOOKING_DATE depot action. The click handler builds the DepotAction,
 * hands it to setGlobalValue, starts the loading indicator and runs DepotActionTask with this
 * fragment as callback. apiStatusResponse then stops loading and either posts an error or moves on
 * to SmsTanFragment.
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

class DepotBookingDateFragment : BaseFragment(R.layout.fragment_depot_booking_date), ApiStatusResponse {

    private val depot: Depot? by DepotBookingDateDepotDelegate

    init {
        secured = true
        toolbarTitle = R.string.DepotBookingDate_ActionBar_Title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.next).onClick {
            // Maps the checked button to 0, 1 or 2. Later checks override earlier ones, so if
            // option_3 is checked the result is 2 whatever option_1 says. The value -1 remains
            // only when none is checked.
            var option = if (ui.id(R.id.option_1).isChecked) 0 else -1
            if (ui.id(R.id.option_2).isChecked) option = 1
            if (ui.id(R.id.option_3).isChecked) option = 2

            if (option == -1) {
                eventBus.postRuntimeError(getString(R.string.DepotBookingDate_Missing))
            } else {
                val depotAction = DepotAction().also {
                    it.depotId = depot?.id
                    it.option = option
                    it.type = DepotAction.Type.BOOKING_DATE
                }

                eventBus.setGlobalValue(depotAction)
                eventBus.startLoading()

                DepotActionTask(depotAction, this).execute()
            }
        }

        val bookingDateOption = depot?.bookingDateOption

        // Preselects the depot's stored option. A null value, which includes having no depot, or
        // any value outside 0 to 2 falls back to option_1.
        when {
            bookingDateOption == 0 -> ui.id(R.id.option_1).isChecked = true
            bookingDateOption == 1 -> ui.id(R.id.option_2).isChecked = true
            bookingDateOption == 2 -> ui.id(R.id.option_3).isChecked = true
            else -> ui.id(R.id.option_1).isChecked = true
        }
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
