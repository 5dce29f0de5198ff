/*
 * Confirms a pending account change by asking for the current password, and offers a
 * reset-by-email dialog for a forgotten password. The change is a UserAction that an earlier
 * screen posts as a sticky event, such as SettingsEMailFragment. The next button adds the password
 * to it and runs UserActionTask, which reports back through actionResponse. The reset dialog runs
 * ResetPasswordWithEmailTask, which reports through apiStatusResponse. Each path calls
 * startLoading before its task and stopLoading in the callback's finally block, and errors are
 * posted on the event bus.
 */
package com.fenrevik.app.fragments.settings

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.user.UserActionTask
import com.fenrevik.app.api.user.UserDataResponseInterface
import com.fenrevik.app.api.user.ResetPasswordWithEmailTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.models.UserAction
import com.fenrevik.app.models.UserAction.ActionType.CHANGE_ADDRESS
import com.fenrevik.app.models.UserAction.ActionType.CHANGE_EMAIL
import com.fenrevik.app.models.UserAction.ActionType.CHANGE_PHONE
import com.fenrevik.app.models.UserAddress
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.onSubmit
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import javax.inject.Inject

class SettingsConfirmationFragment : BaseFragment(R.layout.fragment_settings_confirmation), UserDataResponseInterface, ApiStatusResponse {
    @Inject
    lateinit var settings: Settings

    /**
     * Each read asks the event bus again, so the sticky action must be posted before this fragment
     * handles a click or a response.
     */
    private val userAction: UserAction
        get() = eventBus.getStickyEvent(UserAction::class.java)

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        // Pressing submit on the password field runs the same handler as tapping next.
        onSubmit(ui.id(R.id.Password).view as EditText) {ui.id(R.id.next).view.performClick()  }

        ui.id(R.id.PasswordForgotButton).onClick { view ->
            AlertDialog.Builder(view.context)
                    .setTitle(R.string.SettingsPasswordConfirmation_Reset_Title)
                    .setMessage(R.string.SettingsPasswordConfirmation_Reset_Message)
                    .setPositiveButton(R.string.Dialog_Yes) { _, _ ->
                        try {
                            startLoading(eventBus)
                            // The reset mail goes to the stored settings address, not to any
                            // address typed on this screen.
                            ResetPasswordWithEmailTask(settings.eMail) { apiStatusResponse(it) }.execute()
                        } catch (ex: Throwable) {
                            // Only failures thrown while starting the task land here; a failed
                            // reply comes back through apiStatusResponse.
                            eventBus.post(ex)
                        }
                    }
                    .setNegativeButton(R.string.Dialog_No, null)
                    .show()
        }

        ui.id(R.id.next).onClick {
            try {
                // An empty password throws here, so the action is neither changed nor sent.
                ui.id(R.id.Password).validate(getString(R.string.SettingsConfirmation_Password_Error)) { it.isNotEmpty() }

                // The password is written onto the shared sticky action, which UserActionTask then
                // receives.
                userAction.setmPassword(ui.id(R.id.Password).text)
                startLoading(eventBus)
                UserActionTask(userAction, this).execute()
            } catch (ex: Throwable) {
                eventBus.post(ex)
            }
        }
    }

    override fun onShowView() {
        super.onShowView()
        Keyboard.show(view?.findViewById(R.id.Password))
    }

    override fun apiStatusResponse(status: ResponseStatus?) {
        // Without a context no dialog or fragment can be used, so the reply is ignored.
        context ?: return

        try {
            // A null reply is turned into a generic error that the catch block posts on the bus.
            if (status == null) throw Exception(getString(R.string.PasswordForgot_Error))

            if (!status.status) throw Exception(status.message)

            AlertDialog.Builder(context!!)
                    .setTitle(getString(R.string.PasswordForgot_SuccessDialog_Title))
                    .setMessage(R.string.PasswordForgot_SuccessDialog_Text)
                    .setPositiveButton(R.string.Dialog_Button, null)
                    .show()
        } catch (ex: Exception) {
            eventBus.post(ex)
        } finally {
            // Runs on success and on failure, so the loading state started in the reset dialog is
            // always ended.
            stopLoading(eventBus)
        }
    }

    override fun actionResponse(statusResponse: ResponseStatus?) {
        context ?: return

        try {
            if (statusResponse == null) throw Exception(getString(R.string.ErrorDialog_Text))
            if (!statusResponse.status) throw Exception(statusResponse.message)

            // A null action type throws at once; each known type opens its own success screen, for
            // example CHANGE_PHONE leads to SettingsPhoneSuccessFragment.
            when (userAction.getmType() ?: throw IllegalStateException("Unsupported action type ${userAction.getmType()}")) {
                CHANGE_ADDRESS -> eventBus.post(SettingsAddressSuccessFragment())
                CHANGE_PHONE -> eventBus.post(SettingsPhoneSuccessFragment())
                CHANGE_EMAIL -> {
                    // Settings are reset before the e-mail success screen, whose only exits lead
                    // to LoginFragment.
                    settings.resetSettings()
                    eventBus.post(SettingsEMailSuccessFragment())
                }
                else -> throw IllegalStateException("Unsupported action type ${userAction.getmType()}")
            }
        } catch (ex: Exception) {
            eventBus.post(ex)
        } finally {
            stopLoading(eventBus)
        }
    }

    /**
     * Left empty; this fragment acts only on actionResponse and apiStatusResponse.
     */
    override fun addressResponse(userAddress: UserAddress) {
    }
}
