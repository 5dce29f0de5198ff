/*
 * Builds the settings menu screen. When the view is created, it reads the injected settings to
 * decide which menu entries are visible, then wires each entry so that a tap posts a new settings
 * fragment instance to the event bus. The settings must be injected before onViewCreated runs,
 * because they are read there.
 */
package com.fenrevik.app.fragments.settings

import android.os.Bundle
import android.view.View

import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.fragments.BaseFragment

import javax.inject.Inject

class SettingsFragment : BaseFragment(R.layout.fragment_settings)
{
    /**
     * lateinit, so reading it before injection has populated it throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    private lateinit var settings: Settings

    /**
     * Set at construction, so both values are already in place when any lifecycle callback of the
     * base class runs.
     */
    init {
        toolbarTitle = R.string.Settings_ActionBar_Title
        screenName = "Settings"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Registered users get the password, phone and address entries plus the divider. Otherwise
        // only the password entry stays visible, and the rest become GONE so they take no layout
        // space.
        if (settings.isRegistered()) {
            view.findViewById<View>(R.id.SettingsPasswordButton).visibility = View.VISIBLE
            view.findViewById<View>(R.id.SettingsPhoneButton).visibility = View.VISIBLE
            view.findViewById<View>(R.id.SettingsAddressButton).visibility = View.VISIBLE
            view.findViewById<View>(R.id.SettingsDivider1).visibility = View.VISIBLE
            view.findViewById<View>(R.id.SettingsDivider1).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.SettingsPasswordButton).visibility = View.VISIBLE
            view.findViewById<View>(R.id.SettingsPhoneButton).visibility = View.GONE
            view.findViewById<View>(R.id.SettingsAddressButton).visibility = View.GONE
            view.findViewById<View>(R.id.SettingsDivider1).visibility = View.GONE
            view.findViewById<View>(R.id.SettingsDivider1).visibility = View.GONE
        }

        // Each tap creates a fresh fragment instance. The email entry is wired whatever the
        // registration state, and GONE entries keep their listeners but cannot be tapped.
        view.findViewById<View>(R.id.SettingsPasswordButton).setOnClickListener { eventBus.post(SettingsPasswordConfirmationFragment()) }
        view.findViewById<View>(R.id.SettingsPhoneButton).setOnClickListener { eventBus.post(SettingsPhoneFragment()) }
        view.findViewById<View>(R.id.SettingsAddressButton).setOnClickListener { eventBus.post(SettingsAddressFragment()) }
        view.findViewById<View>(R.id.SettingsEMailButton).setOnClickListener { eventBus.post(SettingsEMailFragment()) }
    }
}
