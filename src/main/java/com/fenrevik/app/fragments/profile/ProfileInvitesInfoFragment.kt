/*
 * Shows invite information with one button that opens a link taken from string resources.
 */
package com.fenrevik.app.fragments.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.fenrevik.app.R

class ProfileInvitesInfoFragment : ProfileBaseFragment(R.layout.fragment_profile_invites_info) {

    init {
        addToBackStack = true
        setHasOptionsMenu(false)
        screenName = "Profile Invites Info"
        toolbarTitle = R.string.profile_invites_info_toolbar_title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.profile_info_agb_btn).setOnClickListener {
            // Uri.parse only builds the Uri; the system picks which app handles ACTION_VIEW for
            // it.
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.profile_info_agb_link)))
            startActivity(i)
        }
    }
}
