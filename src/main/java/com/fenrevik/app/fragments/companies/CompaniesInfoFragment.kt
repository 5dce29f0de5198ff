/*
 * Screen for company information that sets only its screen name and toolbar title; it does not
 * read the injected settings.
 */
package com.fenrevik.app.fragments.companies

import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.fragments.BaseFragment
import javax.inject.Inject

class CompaniesInfoFragment : BaseFragment(R.layout.fragment_companies_info) {

    @Inject
    lateinit var settings: Settings

    init {
        screenName = "Companies Info"
        toolbarTitle = R.string.Companies_ActionBar_Title
    }

}
