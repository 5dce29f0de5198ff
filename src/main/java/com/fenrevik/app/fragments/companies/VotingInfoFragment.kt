/*
 * Static voting information screen that only sets its layout, screen name and toolbar title.
 */
package com.fenrevik.app.fragments.companies

import com.fenrevik.app.R

class VotingInfoFragment : CompaniesBaseFragment(R.layout.fragment_voting_info) {

    init {
        screenName = "Voting Info"
        toolbarTitle = R.string.voting_info_toolbar_title
    }
}
