package com.fenrevik.app.fragments.profile

import com.fenrevik.app.R

/**
 * Static info on the profile, opened from the profile's toolbar action.
 */
class ProfileInfoFragment : ProfileBaseFragment(R.layout.fragment_profile_info) {
    init {
        screenName = "Profile Info"
        toolbarTitle = R.string.profile_info_toolbar_title
    }
}
