/*
 * Collects a title and message for a text post, blocks submission while either is blank, and
 * otherwise sends them through CommunityCreateFeedItemTask.forText. The loading indicator is
 * started and stopped over eventBus around the request, and the outcome is handled as in the poll
 * screen. Keyboard Done actions chain the fields together: Done on the title moves focus to the
 * message, and Done on the message clicks Next. The title gets the keyboard each time the view is
 * shown.
 */
package com.fenrevik.app.fragments.feed.community

import android.app.AlertDialog
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.fenrevik.app.R
import com.fenrevik.app.api.feed.CommunityCreateFeedItemTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class CommunityPostTextFragment : BaseFragment(R.layout.fragment_community_post_text) {
    init {
        toolbarTitle = R.string.Community_Text_Toolbar_Title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        (ui.id(R.id.title).view as? EditText)?.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                // Done on the title does not submit; it only moves focus on, and returning true
                // consumes the action.
                ui.id(R.id.message).view.requestFocus()
                return@setOnEditorActionListener true
            }

            // Returning false for other IME actions leaves them to the default handling.
            return@setOnEditorActionListener false
        }

        (ui.id(R.id.message).view as? EditText)?.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                // performClick runs the onClick handler set below, so submitting from the keyboard
                // goes through the same blank check and request.
                ui.id(R.id.next).view.performClick()
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        ui.id(R.id.next).onClick {
            val title = ui.id(R.id.title).text
            val text = ui.id(R.id.message).text

            // Both fields must contain non-whitespace text; a message of only spaces shows the
            // missing-input dialog.
            if (title.isBlank() || text.isBlank()) {
                AlertDialog.Builder(it.context)
                        .setTitle(R.string.Community_Error_Missing_Title)
                        .setMessage(R.string.Community_Error_Missing_Message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()

                return@onClick
            }

            // stopLoading runs first in the callback for success and failure alike, ending the
            // loading state started here.
            eventBus.startLoading()
            CommunityCreateFeedItemTask.forText(title, text) { responseStatus ->
                eventBus.stopLoading()
                // A null response is treated as a failure, as is a false status.
                if (responseStatus != null && responseStatus.status) {
                    activity?.onBackPressed()
                } else {
                    eventBus.postRuntimeError(it.context.getString(R.string.ErrorDialog_Text))
                }
            }.execute()
        }
    }

    override fun onShowView() {
        super.onShowView()
        // ui is nullable here, so if the view is not available the keyboard is simply not shown.
        ui?.id(R.id.title)?.showKeyboard()
    }
}
