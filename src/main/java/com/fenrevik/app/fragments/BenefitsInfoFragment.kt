/*
 * Shows the benefits info screen with its toolbar title and opens the benefits web page when the
 * action view is tapped.
 */
package com.fenrevik.app.fragments

import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.openUrl

class BenefitsInfoFragment : BaseFragment(R.layout.fragment_benefits_info) {
    init {
        toolbarTitle = R.string.benefits_title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        // The safe call skips opening the page when the fragment has no activity.
        ui.id(R.id.action).onClick { activity?.openUrl("https://www.vendor.example/vorteilsprogramm/") }
    }
}
