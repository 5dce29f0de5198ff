/*
 * Shows the end of a password change. Back sends the user to LoginFragment, and the screen itself
 * is not kept on the back stack.
 */
package com.fenrevik.app.fragments.settings

import android.view.View

import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.intro.LoginFragment
import com.fenrevik.app.utils.UiWrapper

/**
 * Success message view.
 * Returns to login
 */

class SettingsPasswordSuccessFragment
    : BaseFragment(R.layout.fragment_settings_password_success)
{
    // ------------------------------------------------
    // -------------- Life Cycle      ----------------
    // ------------------------------------------------

    init
    {
        addToBackStack = false
        hasDefaultToolbar = false
        screenName = "Settings Success"
    }

    override fun onBackPressed() : Boolean
    {
        eventBus.post(LoginFragment())
        return true
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View)
    {
        super.onViewCreated(ui, view)
        // The logout button goes through the activity's back press rather than posting
        // LoginFragment itself, so it shares the path of onBackPressed above.
        ui.id(R.id.LogoutButton).onClick {
            activity?.onBackPressed()
        }
    }
}
