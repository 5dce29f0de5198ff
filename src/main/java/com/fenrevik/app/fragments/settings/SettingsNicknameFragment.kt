/*
 * Lets the user edit their nickname. The field is prefilled from stored settings, and the next
 * button validates the input against a regex, starts the loading indicator and runs
 * UserNicknameTask with this fragment as its listener. The task reports back through
 * onNicknameChanged, which stops loading first. On success it saves the nickname and goes back; on
 * failure it posts an error.
 */
package com.fenrevik.app.fragments.settings

import android.view.View
import android.widget.EditText

import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.user.UserNicknameTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.catchingErrors
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.onSubmit
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

import javax.inject.Inject

class SettingsNicknameFragment : BaseFragment(R.layout.fragment_settings_nickname), UserNicknameTask.Response
{
    @Inject private lateinit var settings: Settings

    override fun onViewCreated(ui: UiWrapper<View>, view: View)
    {
        super.onViewCreated(ui, view)
        (ui.view(R.id.etNickname) as EditText).apply {
            // Submitting from the keyboard triggers the next button's click, so both paths share
            // the same validation.
            onSubmit { ui.id(R.id.next).view.performClick() }
            setText(settings.nickname)
        }

        ui.id(R.id.next).onClick {
            // Anything thrown in this block is posted to the event bus
            eventBus.catchingErrors {
                // If this check throws, the block ends before loading starts and no task is
                // created.
                ui.id(R.id.etNickname).validateRegex(getString(R.string.Nickname_Hint_2), Validation.PATTERN_NICKNAME)

                // Inside apply, this is the entered text, so the task receives the nickname
                // string.
                ui.id(R.id.etNickname).text.apply {
                    eventBus.startLoading()

                    UserNicknameTask(this, this@SettingsNicknameFragment).execute()
                }
            }
        }
    }

    override fun onShowView()
    {
        super.onShowView()
        // Runs on each show, so the keyboard reopens on the field when returning to this screen.
        Keyboard.show(view?.findViewById(R.id.etNickname))
    }

    override fun onNicknameChanged(newNickname: String, status: Boolean, error: String?)
    {
        eventBus.stopLoading()

        // A null error falls back to the generic dialog text. Settings stay unchanged and the
        // screen stays open.
        if (!status) {
            eventBus.postRuntimeError(error ?: getString(R.string.ErrorDialog_Text))
            return
        }

        settings.putNickname(newNickname)

        // Runs only after the new nickname is stored. If the fragment has no activity, nothing
        // navigates, but the save has already happened.
        activity?.onBackPressed()
    }
}
