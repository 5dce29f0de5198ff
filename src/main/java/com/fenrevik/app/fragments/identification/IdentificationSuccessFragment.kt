/*
 * Final screen after document or QDS identification. On creation it logs the completed
 * registration, then fetches the user status with itself as the callback. A received status is
 * saved and posted sticky; a null result posts an error. Back and submit both leave for
 * HomeFragment.
 */
package com.fenrevik.app.fragments.identification

import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.user.UserStatusResponseInterface
import com.fenrevik.app.api.user.UserStatusTask
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.feed.HomeFragment
import com.fenrevik.app.models.UserStatus
import com.fenrevik.app.utils.UiWrapper
import javax.inject.Inject

class IdentificationSuccessFragment : IdentificationFragment(R.layout.fragment_identification_success), UserStatusResponseInterface {

    @Inject
    lateinit var settings: Settings

    override fun getRegistrationProgress() = 31

    init {
        // Kept off the back stack, and onBackPressed consumes every back press by posting
        // HomeFragment.
        setAddToBackStack(false)
        screenName = "QDS Success"
    }

    override fun onBackPressed(): Boolean {
        eventBus.post(HomeFragment())
        return true
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        ui.id(R.id.toolbar_title).setText(R.string.QdsIdentificationSuccess_Title)

        // fragmentActivity!! throws if the fragment is detached; the logged label depends on which
        // registration path the activity is on.
        logCompletedRegistration(if (fragmentActivity!!.isQdsRegistration) "full_qds" else "full_document")

        eventBus.post(LoadingEvent(true))
        UserStatusTask(this).execute()
    }

    override fun submit() {
        onBackPressed()
    }

    /**
     * Loading is cleared first so the indicator stops on both the error and success paths.
     */
    override fun userStatusResponse(userStatus: UserStatus?) {
        eventBus.post(LoadingEvent(false))

        if (userStatus == null) {
            eventBus.post(RuntimeException(getString(R.string.registration_error_text)))
        } else {
            settings.saveUserStatus(userStatus)
            eventBus.postSticky(userStatus)
        }
    }

}
