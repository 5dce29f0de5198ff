/*
 * Confirmation screen that shows a coupon's amount and, when the next button is pressed, submits a
 * coupon depot action for the chosen depot. The depot and coupon come through property delegates
 * that read sticky events posted earlier on the event bus. The action task reports back through
 * apiStatusResponse, which either shows an error or moves on to SMS TAN entry.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.depot.DepotActionTask
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.portfolio.SmsTanFragment
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.Currency
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.stopLoading

class DepotCouponSuccessFragment : BaseFragment(R.layout.fragment_depot_coupon_success), ApiStatusResponse {
    /**
     * Both values are looked up on the bus at each use, so the sticky Depot and CouponData must
     * already be posted when the view is created and the button pressed.
     */
    private val depot by DepotCouponSuccessDepotDelegate
    private val couponData by DepotCouponSuccessCouponDataDelegate

    init {
        secured = true
        toolbarTitle = R.string.DepotCoupon_Title
        screenName = "Coupon Success"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.Text1).setText(getString(R.string.DepotCouponSuccess_Text1,
            Currency.format(couponData.amount, 0)
        ))

        ui.id(R.id.next).onClick {
            val action = DepotAction()
            action.depotId = depot.id
            action.type = DepotAction.Type.COUPON
            action.coupon = couponData.code

            // The action stays sticky on the bus, and loading is switched on before the task
            // starts; apiStatusResponse switches it off for every outcome.
            eventBus.postSticky(action)
            eventBus.post(LoadingEvent(true))

            DepotActionTask(action, this).execute()
        }
    }

    /**
     * A null status gets the generic error text, and a false status shows the server's message.
     * Only on success is the status stored sticky before the next SmsTanFragment is posted.
     */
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
