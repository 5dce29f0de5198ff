/*
 * Collects a new password twice, checks it on the device, writes it into the sticky UserAction and
 * sends that action with UserActionTask, which reports back to actionResponse. The click handler
 * starts the loading state and only actionResponse stops it, so the two must stay paired. On
 * success the settings are reset and SettingsPasswordSuccessFragment is posted. On a null or
 * failed response an exception is posted on the event bus instead.
 */
package com.fenrevik.app.fragments.settings

import android.view.View
import android.widget.EditText

import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.user.UserActionTask
import com.fenrevik.app.api.user.UserDataResponseInterface
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.models.UserAction
import com.fenrevik.app.models.UserAddress
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.catchingErrors
import com.fenrevik.app.utils.onSubmit
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

import java.util.regex.Pattern

import javax.inject.Inject

/**
 * View for setting password. Validation and success will be handled here.
 */

class SettingsPasswordFragment
    : BaseFragment(R.layout.fragment_settings_password),
    UserDataResponseInterface
{
    // ------------------------------------------------
    // -------------- Data            ----------------
    // ------------------------------------------------

    @Inject lateinit var settings : Settings

    // This is a getter, not a stored value: each access reads the current sticky UserAction from
    // the event bus, so a previous screen must already have posted one.
    private val userAction get() = eventBus.getStickyEvent(UserAction::class.java)

    // ------------------------------------------------
    // -------------- Life Cycle      ----------------
    // ------------------------------------------------

    init
    {
        toolbarTitle = R.string.SettingsPassword_ActionBar_Title
        screenName = "Settings Password"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View)
    {
        super.onViewCreated(ui, view)

        // Submitting from the keyboard on the confirmation field clicks next, so it runs the same
        // checks as the button.
        ui.idAs<EditText>(R.id.PasswordConfirmation).view.onSubmit {
            ui.id(R.id.next).view.performClick()
        }

        ui.id(R.id.next).onClick {
            eventBus.catchingErrors {

                ui.id(R.id.Password).validate(getString(R.string.SettingsPassword_Password_MissingError)) { it.isNotEmpty() }
                // The pattern needs at least eight characters other than line breaks. For example,
                // abcdefgh (eight) passes and abc1234 (seven) does not.
                ui.id(R.id.Password).validateRegex(getString(R.string.SettingsPassword_Password_FormatError),  Pattern.compile(".{8,}"))

                // The confirmation is compared with the password text exactly as typed, with no
                // trimming.
                ui.id(R.id.PasswordConfirmation)
                    .validate(getString(R.string.SettingsPassword_PasswordConfirmation_Error)) { it == ui.id(R.id.Password).text }

                // Call server
                eventBus.startLoading()

                // This changes the shared sticky object itself, so anything reading the same
                // UserAction afterwards sees the new password.
                userAction.mNewPassword = ui.id(R.id.Password).text

                UserActionTask(userAction, this@SettingsPasswordFragment).execute()
            }
        }
    }

    override fun onShowView()
    {
        super.onShowView()
        Keyboard.show(view?.findViewById<View>(R.id.Password))
    }

    override fun actionResponse(statusResponse : ResponseStatus?)
    {
        try
        {
            // Both failure cases throw so that one catch posts the error, and the finally ends the
            // loading state started in the click handler whatever the outcome.
            if (statusResponse == null)
            {
                throw Exception(getString(R.string.ErrorDialog_Text))
            }
            if (!statusResponse.status)
            {
                throw Exception(statusResponse.message)
            }
            settings.resetSettings()
            eventBus.post(SettingsPasswordSuccessFragment())
        }
        catch (ex : Exception)
        {
            eventBus.post(ex)
        }
        finally
        {
            eventBus.stopLoading()
        }
    }

    // UserDataResponseInterface requires this method, but this screen does nothing with address
    // results.
    override fun addressResponse(userAddress: UserAddress)
    {
        // No need for this response
    }
}
