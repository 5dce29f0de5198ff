/*
 * Builds the main menu screen, and all wiring happens once in onViewCreated. Each button either
 * opens a web page through openUrl, starts an email chooser, logs out through MainActivity, or
 * posts a new fragment instance on eventBus to navigate. The bottom registration bar appears only
 * while settings reports the user as unregistered, and its button starts registration.
 */
package com.fenrevik.app.fragments.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.activities.MainActivity
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.profile.ProfileInvitesFragment
import com.fenrevik.app.utils.goToRegistration
import com.fenrevik.app.utils.openUrl
import kotlinx.android.synthetic.main.fragment_menu.view.*
import javax.inject.Inject

class MenuFragment : BaseFragment(R.layout.fragment_menu) {

    init {
        toolbarTitle = R.string.MenuItem_Menu
    }

    @Inject
    private lateinit var settings: Settings

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.AboutButton.setOnClickListener {
            openUrl("https://www.vendor.example/")
        }
        view.LogoutButton.setOnClickListener {
            (activity as? MainActivity)?.logout()
        }
        view.InfoButton.setOnClickListener {
            openUrl("https://www.vendor.example/rechtliche-dokumente/")
        }
        view.FeedbackButton.setOnClickListener {
            // ACTION_SENDTO with a mailto URI built from the contact address limits targets to
            // email apps. The subject and body are prefilled, and the chooser shows a titled
            // picker.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.Contact_Email), null))
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.MenuItem_Feeedback_Subject))
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.MenuItem_Feeedback_Message))
            startActivity(Intent.createChooser(intent, getString(R.string.MenuItem_Feedback)))
        }
        view.SettingsButton.setOnClickListener {
            // Navigation creates a fresh fragment instance on every click and posts it on eventBus
            // rather than running a fragment transaction here.
            eventBus.post(SettingsFragment())
        }
        view.InviteButton.setOnClickListener {
            eventBus.post(ProfileInvitesFragment())
        }
        view.AboutPagesButton.setOnClickListener {
            eventBus.post(AboutFragment())
        }
        view.ImpressumButton.setOnClickListener {
            openUrl("https://www.vendor.example/impressum/")
        }
        view.version.text = "Version 5.4"
        view.menu_bottom_bar.run {
            // The bar is shown for unregistered users and removed from layout for registered ones.
            visibility = if (!settings.isRegistered) View.VISIBLE else View.GONE
        }
        view.menu_register_btn.setOnClickListener {
            goToRegistration(eventBus)
        }
    }
}
