/*
 * Shows the coupon error screen. Its back-stack target is set to the coupon entry fragment's
 * simple class name, and the next button triggers the activity's back handling.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.view.View

import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.utils.UiWrapper

class DepotCouponFailFragment : BaseFragment(R.layout.fragment_depot_coupon_fail) {

    init {
        secured = true
        toolbarTitle = R.string.DepotCoupon_Title
        setPopBackStackTo(DepotCouponFragment::class.java.simpleName)
        screenName = "Coupon Error"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.next).onClick {
            activity?.onBackPressed()
        }
    }
}
