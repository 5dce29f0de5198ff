/*
 * Asks, from the next button, whether the stored push token may be sent, and registers it through
 * SendTokenTask. Confirming starts loading and runs the task with this fragment as its Response.
 * onRegistered stops loading, then either posts an error on eventBus or goes back. Declining
 * dismisses the dialog and goes back without sending.
 */
package com.fenrevik.app.fragments.quiz

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.user.SendTokenTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import javax.inject.Inject

class QuizSendTokenFragment : BaseFragment(R.layout.fragment_quiz_send_token), SendTokenTask.Response {
    /**
     * Must be injected and hold a non-null firebaseToken before the user confirms, since both are
     * asserted with !! when the task starts.
     */
    @Inject
    var settings: Settings? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // next button asks whether the push token may be sent
        ui!!.id(R.id.next).onClick {
            AlertDialog.Builder(context!!)
                    .setTitle(R.string.quiz_notifications_dialog_title)
                    .setMessage(R.string.quiz_notifications_dialog_text)
                    .setPositiveButton(R.string.quiz_notifications_dialog_ok) { _: DialogInterface, _: Int ->
                        startLoading(eventBus)
                        // Passes this fragment as the callback, so onRegistered receives the
                        // result.
                        SendTokenTask(this, settings!!.firebaseToken!!).execute()
                    }
                    .setNegativeButton(R.string.quiz_notifications_dialog_cancel) { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                        activity!!.onBackPressed()
                    }
                    .show()
        }
    }

    override fun onRegistered(status: Boolean) {
        stopLoading(eventBus)
        // false posts a RuntimeException on eventBus and keeps the user on this screen; true
        // leaves it.
        if (!status) eventBus.post(RuntimeException(getString(R.string.ErrorDialog_Text))) else activity!!.onBackPressed()
    }
}
