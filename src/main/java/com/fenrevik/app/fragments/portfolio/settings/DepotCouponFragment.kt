/*
 * Sends the entered coupon code to CouponVerifyTask and picks the success or fail screen in the
 * onCouponData callback, stopping the loading indicator in both cases.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.view.View
import android.widget.EditText

import com.fenrevik.app.R
import com.fenrevik.app.api.coupon.CouponVerifyTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.CouponData
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class DepotCouponFragment : BaseFragment(R.layout.fragment_depot_coupon), CouponVerifyTask.Response {
    init {
        secured = true
        toolbarTitle = R.string.DepotCoupon_Title
        screenName = "Coupon Enter"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        val couponEditText = ui.id(R.id.CouponCode).view as EditText

        ui.id(R.id.next).onClick {
            val coupon = couponEditText.text.toString()

            eventBus.startLoading()
            CouponVerifyTask(coupon, this).execute()
        }
    }

    override fun onCouponData(data: CouponData?) {
        eventBus.stopLoading()

        // A null result, whatever its cause, leads to the fail screen.
        if (data != null) {
            // The data is posted sticky before the success fragment is posted, so it stays
            // available on the bus after that screen opens.
            eventBus.postSticky(data)
            eventBus.post(DepotCouponSuccessFragment())
        } else {
            eventBus.post(DepotCouponFailFragment())
        }
    }
}
