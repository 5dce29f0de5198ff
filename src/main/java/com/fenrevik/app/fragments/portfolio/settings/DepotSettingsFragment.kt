/*
 * Shows a menu of actions for the depot held as the sticky Depot event. Each button posts a new
 * instance of its target fragment on the event bus. A second pass shows or hides buttons and
 * dividers depending on whether the depot's payments are paused. Visibility is set only once in
 * onViewCreated, so it reflects the pause state as of view creation.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.view.View

import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.DepotsSharingFragment
import com.fenrevik.app.models.Depot
import com.fenrevik.app.utils.UiWrapper

class DepotSettingsFragment : BaseFragment(R.layout.fragment_depot_settings) {
    /**
     * The Depot is read fresh from the sticky event on each access.
     */
    private val depot
        get() = eventBus.getStickyEvent(Depot::class.java)

    init {
        isSecured = true
        toolbarTitle = R.string.DepotSettings_ActionBar_Title
        screenName = "Depot Settings"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        // Listeners are attached to every button, including ones hidden below for the current
        // pause state.
        ui.id(R.id.MonthlyAmountButton).onClick {
            eventBus.post(DepotMonthlyAmountFragment())
        }
        ui.id(R.id.PaymentPauseButton).onClick {
            eventBus.post(DepotPaymentPauseFragment())
        }
        ui.id(R.id.PaymentUnpauseButton).onClick {
            eventBus.post(DepotPaymentUnpauseFragment())
        }
        ui.id(R.id.OneTimePaymentButton).onClick {
            eventBus.post(DepotOneTimePaymentFragment())
        }
        ui.id(R.id.OneTimePayoutButton).onClick {
            eventBus.post(DepotOneTimePayoutFragment())
        }
        ui.id(R.id.ReinvestmentButton).onClick {
            eventBus.post(DepotReinvestmentFragment())
        }
        ui.id(R.id.ChangeNameButton).onClick {
            eventBus.post(DepotChangeNameFragment())
        }
        ui.id(R.id.SharingButton).onClick {
            eventBus.post(DepotsSharingFragment())
        }
        ui.id(R.id.TransactionsButton).onClick {
            eventBus.post(DepotTransactionsFragment())
        }
        ui.id(R.id.CouponButton).onClick {
            eventBus.post(DepotCouponFragment())
        }
        ui.id(R.id.CancelButton).onClick {
            eventBus.post(DepotCancelFragment())
        }
        ui.id(R.id.BookingDateButton).onClick {
            eventBus.post(DepotBookingDateFragment())
        }

        // visibility options
        val isPaused = depot.isPaused

        // When paused, the unpause entry is the only toggled button left visible. ChangeName,
        // Sharing, Coupon and BookingDate are not toggled here, so they keep the layout's
        // visibility in both states.
        ui.id(R.id.MonthlyAmountButton).setVisible(!isPaused)
        ui.id(R.id.PaymentPauseButton).setVisible(!isPaused)
        ui.id(R.id.PaymentUnpauseButton).setVisible(isPaused)
        ui.id(R.id.OneTimePaymentButton).setVisible(!isPaused)
        ui.id(R.id.OneTimePayoutButton).setVisible(!isPaused)
        ui.id(R.id.ReinvestmentButton).setVisible(!isPaused)
        ui.id(R.id.TransactionsButton).setVisible(!isPaused)
        ui.id(R.id.CancelButton).setVisible(!isPaused)

        // Dividers follow the same flag as their buttons. For example, isPaused true hides
        // monthly_amount_divider and shows payment_unpause_divider.
        ui.id(R.id.monthly_amount_divider).setVisible(!isPaused)
        ui.id(R.id.payment_pause_divider).setVisible(!isPaused)
        ui.id(R.id.payment_unpause_divider).setVisible(isPaused)
        ui.id(R.id.one_time_payment_divider).setVisible(!isPaused)
        ui.id(R.id.one_time_payout_divider).setVisible(!isPaused)
        ui.id(R.id.reinvestment_divider).setVisible(!isPaused)
        ui.id(R.id.transactions_divider).setVisible(!isPaused)
        ui.id(R.id.coupon_divider).setVisible(!isPaused)
    }

}
