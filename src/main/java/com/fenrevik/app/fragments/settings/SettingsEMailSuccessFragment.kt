/*
 * Final screen after an e-mail change; it stays off the back stack, and both Back and the logout
 * button open LoginFragment.
 */
package com.fenrevik.app.fragments.settings

import android.os.Bundle
import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.intro.LoginFragment

class SettingsEMailSuccessFragment : BaseFragment(R.layout.fragment_settings_email_success) {
    init {
        addToBackStack = false
        screenName = "Settings Success"
        hasDefaultToolbar = false
    }

    override fun onBackPressed(): Boolean {
        eventBus.post(LoginFragment())
        // Returning true marks Back as handled, so only the LoginFragment navigation happens.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.LogoutButton).setOnClickListener { onBackPressed() }
    }
}
