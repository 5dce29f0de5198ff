/*
 * Asks the user to re-enter their current password before a change, and offers an emailed reset
 * instead. The next button checks that the field is non-blank and sends a VERIFY UserAction
 * through UserActionTask, whose reply arrives in actionResponse. On success that posts a sticky
 * CHANGE_PASSWORD action carrying the entered password, then the SettingsPasswordFragment. The
 * forgot button confirms through a dialog and runs ResetPasswordWithEmailTask for the stored
 * email, and its reply is handled by apiStatusResponse.
 */
package com.fenrevik.app.fragments.settings

import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.user.ResetPasswordWithEmailTask
import com.fenrevik.app.api.user.UserActionTask
import com.fenrevik.app.api.user.UserDataResponseInterface
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.models.UserAction
import com.fenrevik.app.models.UserAddress
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.catchingErrors
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.onSubmit
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

import javax.inject.Inject

class SettingsPasswordConfirmationFragment : BaseFragment(R.layout.fragment_settings_password_confirmation), ApiStatusResponse, UserDataResponseInterface
{
    @Inject private lateinit var settings: Settings

    init {
        toolbarTitle = R.string.SettingsPasswordConfirmation_ActionBar_Title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View)
    {
        super.onViewCreated(ui, view)

        ui.idAs<EditText>(R.id.Password).view.onSubmit { ui.id(R.id.next).view.performClick() }
        ui.id(R.id.PasswordForgotButton).onClick {
            // context!! throws if the fragment is detached when the button is tapped.
            AlertDialog.Builder(context!!).setTitle(R.string.SettingsPasswordConfirmation_Reset_Title)
                .setMessage(R.string.SettingsPasswordConfirmation_Reset_Message)
                .setPositiveButton(R.string.Dialog_Yes) { _, _ ->

                    try {
                        eventBus.startLoading()
                        // The lambda forwards the reset reply to apiStatusResponse, so it shares
                        // that handler's error and loading logic.
                        ResetPasswordWithEmailTask(settings.eMail) { status -> apiStatusResponse(status) }.execute()
                    } catch (e: Throwable) {
                        this.eventBus.post(e)
                    }
                }
                .setNegativeButton(R.string.Dialog_No, null)
                .show()
        }
        ui.id(R.id.next).onClick {
            // Anything thrown in this block is posted to the event bus
            eventBus.catchingErrors {
                ui.id(R.id.Password).apply {
                    val error = getString(R.string.SettingsPasswordConfirmation_Password_Error)
                    // Only blank input is rejected; for example, "   " trims to empty. The field
                    // shows the error, and the throw ends the block before loading starts.
                    if (text.trim().isEmpty()) {
                        (view as? EditText)?.error = error
                        throw Validation.Error(error)
                    }
                }

                UserAction().apply {
                    setmType(UserAction.ActionType.VERIFY)
                    // The untrimmed field text is sent as the password.
                    setmPassword(ui.id(R.id.Password).text)
                    eventBus.startLoading()
                    UserActionTask(this@apply, this@SettingsPasswordConfirmationFragment).execute()
                }
            }
        }
    }

    override fun onShowView()
    {
        super.onShowView()
        Keyboard.show(view?.findViewById(R.id.Password))
    }

    override fun apiStatusResponse(status: ResponseStatus?)
    {
        try {
            // A null status becomes a generic error and a false status becomes the server message.
            // Both are posted as exceptions, and finally stops loading on every path.
            if (status == null)
                throw Exception(getString(R.string.PasswordForgot_Error))

            if (!status.status)
                throw Exception(status.message)

            AlertDialog.Builder(context!!).setTitle(getString(R.string.PasswordForgot_SuccessDialog_Title))
                .setMessage(R.string.PasswordForgot_SuccessDialog_Text)
                .setPositiveButton(R.string.Dialog_Button, null)
                .show()
        } catch (e: Exception) {
            eventBus.post(e)
        } finally {
            eventBus.stopLoading()
        }
    }

    override fun actionResponse(statusResponse: ResponseStatus?)
    {
        try {
            // Follows the same pattern as apiStatusResponse. The error text for a null reply
            // differs, and success leads on to the password screen instead of a dialog.
            if (statusResponse == null)
                throw Exception(getString(R.string.Login_ErrorDialog_Message))

            if (!statusResponse.status)
                throw Exception(statusResponse.message)

            // Posted sticky and before the next fragment, so the event stays on the bus for that
            // fragment to read after it subscribes. If ui is null, the password becomes an empty
            // string.
            eventBus.postSticky(UserAction().apply {
                setmType(UserAction.ActionType.CHANGE_PASSWORD)
                setmPassword(ui?.id(R.id.Password)?.text.orEmpty())
            })
            eventBus.post(SettingsPasswordFragment())
        } catch (e: Exception) {
            eventBus.post(e)
        } finally {
            eventBus.stopLoading()
        }
    }

    // Required by UserDataResponseInterface; address replies are ignored on this screen.
    override fun addressResponse(userAddress: UserAddress) {}
}
