/*
 * Routes the user to an identification step chosen by a retake code passed in the arguments.
 * create stores the code under "retake", and onCreate reads it back, falling back to
 * UserStatus.RETAKE_OK when the key is absent. The main button then posts the matching fragment on
 * eventBus.
 */
package com.fenrevik.app.fragments

import android.os.Bundle
import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.fragments.identification.Identification
import com.fenrevik.app.fragments.identification.IdentificationSuccessFragment
import com.fenrevik.app.models.UserStatus
import com.fenrevik.app.utils.UiWrapper

class RetakeFragment : BaseFragment(R.layout.fragment_retake) {

    init {
        // This screen is kept off the back stack.
        setAddToBackStack(false)
    }

    private var retake = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // With no arguments at all, retake keeps its initial 0.
            retake = getInt("retake", UserStatus.RETAKE_OK)
        }
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.MainButton).onClick {
            // The code is re-read on each click, and any value outside the four known codes throws
            // IllegalStateException from the click handler.
            when (retake) {
                UserStatus.RETAKE_OK -> eventBus.post(IdentificationSuccessFragment())
                UserStatus.RETAKE_PASSPORT -> eventBus.post(Identification.QdsPassportFragment())
                UserStatus.RETAKE_ID -> eventBus.post(Identification.QdsIdCardFrontFragment())
                UserStatus.RETAKE_DRIVER -> eventBus.post(Identification.QdsDriversLicenseFragment())
                else -> throw IllegalStateException("Authentication error! Please contact support.")
            }
        }
    }

    companion object {

        @JvmStatic
        fun create(retake: Int): RetakeFragment {
            val bundle = Bundle()
            val fragment = RetakeFragment()
            bundle.putInt("retake", retake)
            fragment.arguments = bundle

            return fragment
        }
    }
}
