/*
 * Screen where the user picks how to identify: next opens the online flow, back switches to the
 * post office flow after notifying the server, and close returns home. A loading event covers the
 * server call.
 */
package com.fenrevik.app.fragments.identification

import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.api.registration.Registration22Task
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.feed.HomeFragment
import com.fenrevik.app.utils.UiWrapper

class IdentificationSwitchFragment : BaseFragment(R.layout.fragment_identification_switch) {
    init {
        hasDefaultToolbar = false
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.close).onClick { eventBus.post(HomeFragment()) }
        ui.id(R.id.back).onClick {
            eventBus.post(LoadingEvent(true))
            Registration22Task.goToPostOffice(object : Registration22Task.Response {
                // The status flag is ignored, so IdentificationPostFragment opens whatever the
                // server answers; onQDS does nothing.
                override fun onNextStep(status: Boolean) {
                    eventBus.post(LoadingEvent(false))
                    eventBus.post(IdentificationPostFragment())
                }

                override fun onQDS(hasQDS: Boolean) {}
            }).execute()
        }
        ui.id(R.id.next).onClick { eventBus.post(IdentificationOnlineFragment()) }
    }

}
