/*
 * Offers three ways to change a depot: pause payments, one-time payout or dissolve. Pressing the
 * next button opens the matching fragment.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.view.View

import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.utils.UiWrapper

class DepotCancelFragment : BaseFragment(R.layout.fragment_depot_cancel) {
    init {
        toolbarTitle = R.string.DepotCancel_Title
        secured = true
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.next).onClick {
            // The buttons are checked in this order and the first checked one wins; with none
            // checked the click does nothing.
            when {
                ui.id(R.id.button_pause).isChecked -> eventBus.post(DepotPaymentPauseFragment())
                ui.id(R.id.button_payout).isChecked -> eventBus.post(DepotOneTimePayoutFragment())
                ui.id(R.id.button_dissolve).isChecked -> eventBus.post(DepotDissolveFragment())
            }
        }
    }
}
