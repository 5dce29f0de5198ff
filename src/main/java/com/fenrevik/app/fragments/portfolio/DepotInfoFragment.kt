/*
 * Shows the depot info layout under the depots toolbar title, with no further logic.
 */
package com.fenrevik.app.fragments.portfolio

import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment

class DepotInfoFragment : BaseFragment(R.layout.fragment_depot_info) {

    init {
        toolbarTitle = R.string.depots_toolbar_title

    }
}
