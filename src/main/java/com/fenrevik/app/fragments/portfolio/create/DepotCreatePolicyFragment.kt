/*
 * Collects the user's acceptance of the depot policy, then submits the pending depot action and
 * moves on to the SMS TAN step. The DepotAction lives as a sticky event on the event bus. The next
 * button sets policyAccepted on it, reposts it, starts loading and runs DepotActionTask with this
 * fragment as the callback. apiStatusResponse then stops loading and either posts an error or
 * stores the status globally and opens the SMS TAN screen. Two underlined contract labels open
 * PDFs through an ACTION_VIEW intent, but only after checking that some app can view PDFs.
 */
package com.fenrevik.app.fragments.portfolio.create

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenrevik.app.R
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.depot.DepotActionTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.portfolio.SmsTanFragment
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.setGlobalValue
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class DepotCreatePolicyFragment : BaseFragment(R.layout.fragment_depot_create_policy), ApiStatusResponse {

    /**
     * Read from the sticky event on every access, so it always reflects the DepotAction most
     * recently posted as sticky by an earlier screen.
     */
    private val depotAction: DepotAction
        get() = eventBus.getStickyEvent(DepotAction::class.java)

    init {
        setSecured(true)
        toolbarTitle = R.string.DepotCreateBank_ActionBar_Title
        screenName = "Depot Add Policy"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        // Tapping the label text toggles the checkbox as well, so the box and its text act as one
        // confirmation control.
        ui.id(R.id.ConfirmationText).onClick {
            ui.id(R.id.Confirmation).toggle()
        }

        ui.id(R.id.next).onClick {
            try {
                val checkbox = ui.id(R.id.Confirmation)
                val confirmationError = getString(R.string.DepotPolicy_Confirmation_Error)
                // The text is read, but only the checked state is validated
                checkbox.text.trim().toString()
                // An unchecked box shows the error on the view when it is an EditText and throws
                // Validation.Error, so the catch below posts it and no request is sent.
                if (!checkbox.isChecked) {
                    val edit = checkbox.view as? EditText
                    edit?.error = confirmationError
                    throw Validation.Error(confirmationError)
                }
                depotAction.policyAccepted = checkbox.isChecked
                // Reposting as sticky keeps the updated action available to later screens through
                // the event bus.
                eventBus.postSticky(depotAction)
                eventBus.startLoading()
                // This fragment receives the result in apiStatusResponse.
                DepotActionTask(depotAction, this@DepotCreatePolicyFragment).execute()
            } catch (e: Throwable) {
                eventBus.post(e)
            }
        }

        (ui.view(R.id.tvOwnAustriaContract) as TextView).apply {
            // OR-ing the flag keeps the existing paint flags and adds an underline, so the
            // contract labels look like links.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        (ui.view(R.id.tvFFBContract) as TextView).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        ui.id(R.id.tvOwnAustriaContract).onClick {
            val policy_url = getString(R.string.Info_OwnAustriaContract_Url)
            openPDF(policy_url)
        }

        ui.id(R.id.tvFFBContract).onClick {
            val policy_url = getString(R.string.Info_FilFondsbankContract_Url)
            openPDF(policy_url)
        }
    }

    override fun apiStatusResponse(status: ResponseStatus?) {
        eventBus.stopLoading()
        // Loading is stopped before this check so the spinner ends even when the fragment is no
        // longer added.
        if (!isAdded) return
        // A null status shows the generic error text, a false status shows the server's message,
        // and success stores the status and navigates.
        if (status == null)
            eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
        else if (!status.status)
            eventBus.postRuntimeError(status.message)
        else {
            eventBus.setGlobalValue(status)
            eventBus.post(SmsTanFragment.withTitle(getString(R.string.depot_create_toolbar_title)))
        }
    }

    private fun openPDF(url: String) {
        // Without a PDF viewer, a dialog is shown and no intent is launched.
        if (!canOpenPDF()) {
            AlertDialog.Builder(context!!)
                .setTitle(getString(R.string.ErrorDialog_Title))
                .setMessage(R.string.Info_NoPdfViewerError)
                .setPositiveButton(R.string.ErrorDialog_Button, null)
                .show()

            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    private fun canOpenPDF(): Boolean {
        // Looks for activities that accept the PDF MIME type in the default category; an empty
        // list means no viewer is installed.
        val packageManager = context!!.packageManager

        val testIntent = Intent(Intent.ACTION_VIEW)
        testIntent.type = "application/pdf"
        val list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }
}
