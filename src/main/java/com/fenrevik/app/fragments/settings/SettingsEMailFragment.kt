/*
 * Collects a new e-mail address twice and checks that it is present, well formed and typed the
 * same both times. It then posts a CHANGE_EMAIL UserAction as a sticky event and opens
 * SettingsConfirmationFragment, which reads that action back.
 */
package com.fenrevik.app.fragments.settings

import android.view.View
import android.widget.EditText
import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.UserAction
import com.fenrevik.app.models.UserAction.ActionType.CHANGE_EMAIL
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.onSubmit
import java.util.regex.Pattern
import org.apache.commons.lang3.StringUtils

class SettingsEMailFragment : BaseFragment(R.layout.fragment_settings_email) {
    init {
        toolbarTitle = R.string.SettingsEMail_ActionBar_Title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        val next: View = view.findViewById(R.id.next)

        next.setOnClickListener {
            try {
                ui.id(R.id.EMail).validate(getString(R.string.SettingsEMail_EMail_MissingError)) { it.isNotEmpty() }
                // The pattern wants a local part, an '@', a domain, and a final dot followed by 2
                // to 64 letters.
                ui.id(R.id.EMail).validateRegex(getString(R.string.SettingsEMail_EMail_FormatError), Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}"))

                // The untrimmed texts are compared, ignoring case
                val eMailEquals = StringUtils.equalsIgnoreCase(ui.id(R.id.EMail).text, ui.id(R.id.EMailConfirmation).text)
                if (!eMailEquals) {
                    (ui.id(R.id.EMailConfirmation).view as? EditText)?.error = getString(R.string.SettingsEMail_EMailConfirmation_Error)
                    // Throwing ends the handler, and the catch posts the error on the bus after
                    // the field's own error is set.
                    throw Validation.Error(getString(R.string.SettingsEMail_EMailConfirmation_Error))
                }

                val action = UserAction()
                action.setmType(CHANGE_EMAIL)
                action.setmEmail(ui.id(R.id.EMail).text.trim())
                // The action must be posted as sticky before the next screen opens, because that
                // screen reads it from the bus.
                eventBus.postSticky(action)
                eventBus.post(SettingsConfirmationFragment())
            } catch (ex: Throwable) {
                eventBus.post(ex)
            }
        }

        onSubmit(view.findViewById(R.id.EMailConfirmation)) {
            next.performClick()
        }
    }

    override fun onShowView() {
        super.onShowView()
        // Returns without showing the keyboard when the fragment has no view.
        Keyboard.show(view?.findViewById(R.id.EMail) ?: return)
    }
}
