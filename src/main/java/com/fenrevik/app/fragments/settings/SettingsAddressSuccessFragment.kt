/*
 * Confirms a saved address. It sets the back stack to return to SettingsFragment and hides the
 * default toolbar.
 */
package com.fenrevik.app.fragments.settings

import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.utils.UiWrapper

class SettingsAddressSuccessFragment : BaseFragment(R.layout.fragment_settings_address_success) {
	init {
		setPopBackStackTo(SettingsFragment::class.java.simpleName)
		screenName = "Settings Success"
		hasDefaultToolbar = false
	}

	override fun onViewCreated(ui: UiWrapper<View>, view: View) {
		super.onViewCreated(ui, view)

		ui.id(R.id.SettingsButton).onClick {
			// The back press returns to the settings screen set as the pop target.
			activity?.onBackPressed()
		}
	}
}
