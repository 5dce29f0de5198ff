/*
 * Asks the user to pick a fund country and sends the choice to the server with SelectFundTask. The
 * next button maps the two toggle buttons to a numeric id. If neither is checked it reports an
 * error; otherwise it shows loading until the callback either goes home or posts a generic error.
 * Back posts a HomeFragment on eventBus, and showing or hiding the view toggles the registration
 * status bar color.
 */
package com.fenrevik.app.fragments.intro

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.fenrevik.app.R
import com.fenrevik.app.api.user.SelectFundTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.feed.HomeFragment
import com.fenrevik.app.utils.SystemBarUtils
import com.fenrevik.app.utils.goToHome
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class SelectFundFragment : BaseFragment(R.layout.fragment_select_fund) {

    init {
        hasDefaultToolbar = false
    }

    override fun onBackPressed(): Boolean {
        eventBus.post(HomeFragment())
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.toolbar_title).setText(R.string.select_fund_title)

        val optionAustria = view.findViewById<MaterialButton>(R.id.fund_austria)
        val optionGermany = view.findViewById<MaterialButton>(R.id.fund_germany)

        view.findViewById<View>(R.id.next).setOnClickListener {
            // Fund id sent to the server: 1 = Austria, 2 = Germany, -1 = none selected
            var country = -1

            if (optionAustria.isChecked) {
                country = 1
            }

            // Checked after Austria, so if both were checked, Germany (2) wins.
            if (optionGermany.isChecked) {
                country = 2
            }

            // With neither option checked, country stays -1 and no request is sent.
            if (country == -1) {
                postRuntimeError(eventBus, getString(R.string.select_fund_no_country_selected))
            } else {
                startLoading(eventBus)
                // Loading is stopped in the callback before either outcome, so it never stays on
                // after a reply.
                SelectFundTask(country) { success ->
                    stopLoading(eventBus)
                    if (success) {
                        goToHome(eventBus)
                    } else {
                        postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))
                    }
                }.execute()
            }
        }
    }

    override fun onShowView() {
        super.onShowView()

        @Suppress("DEPRECATION")
        SystemBarUtils.setStatusBarColorForRegistration(
            fragmentActivity,
            true
        )
    }

    override fun onHideView() {
        @Suppress("DEPRECATION")
        SystemBarUtils.setStatusBarColorForRegistration(
            fragmentActivity,
            false
        )
        super.onHideView()
    }

}
