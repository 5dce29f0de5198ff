/*
 * Lets the user choose a payment pause of one, two or three months for the sticky Depot and
 * submits it as a PAUSE DepotAction, with the month count carried in amount. The flow mirrors the
 * payout screen: validate on next, store the action on the bus, start loading, run
 * DepotActionTask, then handle the result. On success the status is posted sticky and a plain
 * SmsTanFragment is opened.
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
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.setGlobalValue
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class DepotPaymentPauseFragment
  : BaseFragment(R.layout.fragment_depot_paymentpause),
  ApiStatusResponse {

  private val depot: Depot
    get() = eventBus.getStickyEvent(Depot::class.java)

  init {
    setSecured(true)
    screenName = "Depot Pause"
    toolbarTitle = R.string.DepotPaymentPause_ActionBar_Title
  }

  override fun onViewCreated(ui: UiWrapper<View>, view: View) {
    super.onViewCreated(ui, view)
    ui.id(R.id.next).onClick {
      try {
        // Rejects the click when no pause option is checked.
        if (!ui.id(R.id.Pause1Months).isChecked &&
          !ui.id(R.id.Pause2Months).isChecked &&
          !ui.id(R.id.Pause3Months).isChecked
        ) {
          throw Validation.Error(
            getString(R.string.DepotPaymentPause_Pause_Error)
          )
        }

        val action = DepotAction()
        action.depotId = depot.id
        action.type = DepotAction.Type.PAUSE
        // The first checked option wins in the order 1, 2, 3; for example, with only Pause2Months
        // checked, amount is 2.0.
        action.amount =
          if (ui.id(R.id.Pause1Months).isChecked) 1.0 else
            if (ui.id(R.id.Pause2Months).isChecked) 2.0 else
              if (ui.id(R.id.Pause3Months).isChecked) 3.0 else
                0.0

        eventBus.setGlobalValue(action)
        eventBus.startLoading()
        DepotActionTask(action, this).execute()
      } catch (throwable: Throwable) {
        // The validation error and any other failure are posted to the bus instead of escaping the
        // click handler.
        eventBus.post(throwable)
      }
    }
  }

  override fun apiStatusResponse(status: ResponseStatus?) {
    eventBus.stopLoading()
    when {
      status == null ->
        eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))

      // A status reporting failure shows the server's message rather than the generic text.
      status.status.not() ->
        eventBus.postRuntimeError(status.message)

      else -> {
        eventBus.postSticky(status)
        eventBus.post(SmsTanFragment())
      }
    }
  }
}
