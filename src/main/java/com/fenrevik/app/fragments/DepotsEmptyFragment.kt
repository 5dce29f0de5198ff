/*
 * When the button is clicked, this fragment shows loading and starts UserRegistrationLinkTask. The
 * task calls back onLink with a link or null. A valid link is opened with an ACTION_VIEW intent,
 * and a null link is posted to the bus as an error.
 */
package com.fenrevik.app.fragments

import android.content.Intent
import android.net.Uri
import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.api.user.UserRegistrationLinkResponseInterface
import com.fenrevik.app.api.user.UserRegistrationLinkTask
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.startLoading

class DepotsEmptyFragment : BaseFragment(R.layout.fragment_depots_empty), UserRegistrationLinkResponseInterface {

    init {
        setAddToBackStack(true)
        isSecured = false
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.next).onClick {
            eventBus.startLoading()
            UserRegistrationLinkTask(this).execute()
        }
    }

    /**
     * The finally block also runs after the early return on a null link, so every callback ends
     * the loading started on click.
     */
    override fun onLink(link: String?) {
        try {
            if(link == null) {
                eventBus.post(RuntimeException("Cannot obtain registration link."))
                return
            }

            val intent = Intent(Intent.ACTION_VIEW)
            // The link is parsed as given, with no check of its form before the intent is started.
            intent.data = Uri.parse(link)
            startActivity(intent)
        }
        finally {
            eventBus.post(LoadingEvent(false))
        }
    }
}
