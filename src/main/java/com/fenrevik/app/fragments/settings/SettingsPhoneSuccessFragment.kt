/*
 * Shows the end of a phone change. Its button goes back through the activity, and
 * setPopBackStackTo names SettingsFragment as the back-stack target.
 */
package com.fenrevik.app.fragments.settings

import android.os.Bundle
import android.view.View

import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment

/**
 * Success message view.
 * Returns after phone number has been changed
 */

class SettingsPhoneSuccessFragment
    : BaseFragment(R.layout.fragment_settings_phone_success)
{
    // ------------------------------------------------
    // -------------- Life Cycle      ----------------
    // ------------------------------------------------

    init
    {
        setPopBackStackTo(SettingsFragment::class.java.simpleName)
        screenName = "Settings Success"
    }

    // ------------------------------------------------
    // -------------- UI              ----------------
    // ------------------------------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        // This screen uses the platform onViewCreated with a Bundle, not the UiWrapper variant the
        // other settings screens use, so it finds the button with findViewById.
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.SettingsButton).setOnClickListener {
            activity?.onBackPressed()
        }
    }
}
