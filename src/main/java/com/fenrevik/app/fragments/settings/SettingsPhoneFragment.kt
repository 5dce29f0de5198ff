/*
 * Collects a new phone number twice and checks it. On success it posts a sticky UserAction of type
 * CHANGE_PHONE, followed by SettingsConfirmationFragment. Nothing is sent to a server here; the
 * sticky action carries the number to whichever screen reads it next.
 */
package com.fenrevik.app.fragments.settings

import android.view.View
import android.widget.EditText

import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.UserAction
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.catchingErrors
import com.fenrevik.app.utils.onSubmit

import java.util.regex.Pattern

/**
 * View for entering new phone number twice.
 */

class SettingsPhoneFragment
    : BaseFragment(R.layout.fragment_settings_phone)
{
    // ------------------------------------------------
    // -------------- Life Cycle      ----------------
    // ------------------------------------------------

    init
    {
        toolbarTitle = R.string.SettingsPhone_ActionBar_Title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View)
    {
        super.onViewCreated(ui, view)

        val next = ui.id(R.id.next).view

        val phoneConfirmationView = view.findViewById<EditText>(R.id.PhoneConfirmation)

        phoneConfirmationView.onSubmit {
            next.performClick()
        }

        next.setOnClickListener {
            eventBus.catchingErrors {
                // The text is read once and reused for the confirmation check and the stored
                // value, so both use the same untrimmed input.
                val phone = ui.id(R.id.Phone).text

                ui.id(R.id.Phone).validate(getString(R.string.SettingsPhone_Phone_MissingError)) { it.isNotEmpty() }
                // The pattern takes an optional 00, then 43 or 49, then digits. For example,
                // 004312345 reads as 00, 43, 12345, and 4912345 as 49, 12345.
                ui.id(R.id.Phone).validateRegex(getString(R.string.SettingsPhone_Phone_FormatError), Pattern.compile("(00)?(43|49)[0-9]+"))

                ui.id(R.id.PhoneConfirmation)
                    .validate(getString(R.string.SettingsPhone_PhoneConfirmation_Error)) { it == phone }

                val action = UserAction()
                action.mType = UserAction.ActionType.CHANGE_PHONE
                // Only the stored value is trimmed. This drops leading and trailing characters
                // whose code is at or below the space character, such as spaces and tabs.
                action.mPhone = phone.trim { it <= ' ' }

                eventBus.postSticky(action)
                eventBus.post(SettingsConfirmationFragment())
            }
        }
    }

    override fun onShowView()
    {
        super.onShowView()
        Keyboard.show(view?.findViewById<View>(R.id.Phone))
    }
}
