/*
 * Info screen that only sets the toolbar title; its content comes from its layout.
 */
package com.fenrevik.app.fragments.profile

import com.fenrevik.app.R

class ProfileYourRingsInfoFragment : ProfileBaseFragment(R.layout.fragment_profile_your_rings_info) {
    init {
        toolbarTitle = R.string.profile_your_rings_toolbar_title
    }
}
