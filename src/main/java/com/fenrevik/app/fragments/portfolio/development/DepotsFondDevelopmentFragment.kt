package com.fenrevik.app.fragments.portfolio.development

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.api.tracking.Tracker
import com.fenrevik.app.fragments.BaseFragment

/**
 * Shows the fund development of the depot set as global value: the portrait screen, or the
 * landscape chart when the device is turned (the activity is made anew then, and so is the child).
 */
class DepotsFondDevelopmentFragment : BaseFragment(R.layout.fragment_depots_fond_development) {
    init {
        screenName = Tracker.Screen.DEPOT_FOND_DEVELOPMENT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val child =
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) DepotsFondDevelopmentLandscapeFragment()
                else DepotsFondDevelopmentPortraitFragment()
        childFragmentManager.beginTransaction()
                .replace(R.id.fond_development_layout, child)
                .commit()
    }
}
