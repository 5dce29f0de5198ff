/*
 * Collects an SMS TAN from the user and verifies it against the response status id read from the
 * event bus. Tapping next, or the keyboard's done action, checks that the trimmed code is not
 * empty, starts loading and runs VerifyTanTask with this fragment as the callback. A successful
 * check posts a DepotSettingsSuccessFragment. A failed check asks whether to rerun the stored
 * depotAction through DepotActionTask. A null result, and errors raised in the click handler or in
 * apiStatusResponse, are posted to the event bus rather than thrown.
 */
package com.fenrevik.app.fragments.portfolio

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.fenrevik.app.R
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.depot.DepotActionTask
import com.fenrevik.app.api.depot.VerifyTanTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.portfolio.settings.DepotSettingsSuccessFragment
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.globalEventBusValue
import com.fenrevik.app.utils.optionalStringArgument
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.setGlobalValue
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class SmsTanFragment : BaseFragment(R.layout.fragment_smstan), ApiStatusResponse {

    // Read from the sticky events on the fragment's event bus
    private val responseStatus: ResponseStatus by globalEventBusValue()
    /**
     * Replayed through DepotActionTask when the user confirms the retry dialog after a failed TAN
     * check.
     */
    internal val depotAction: DepotAction by globalEventBusValue()

    /**
     * Null when the fragment was created without withTitle, and passed to setDefaultToolbarTitle
     * unchanged.
     */
    private val title: String? by optionalStringArgument("title")

    init {
        addToBackStack = true
        screenName = "Depot Tan"
    }

    companion object {
        /**
         * Stores the title under the "title" key that the optionalStringArgument delegate above
         * reads back.
         */
        fun withTitle(title: String): SmsTanFragment {
            val fragment = SmsTanFragment()
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        (ui.id(R.id.TanCode).view as? EditText)?.setOnEditorActionListener { _, action, _ ->
            when (action) {
                // The done action is routed through the next button's click handler so both paths
                // share one validation; any other action returns false and keeps the default
                // editor handling.
                EditorInfo.IME_ACTION_DONE -> {
                    ui.view<View>(R.id.next).performClick()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        ui.id(R.id.next).onClick {
            try {
                val tanCode = ui.id(R.id.TanCode)
                val verifyTanCodeErrorMessage = getString(R.string.SmsTan_TanCode_Error)
                // Whitespace-only input counts as empty: "  " shows the inline error, while a
                // non-blank code is sent untrimmed.
                if (tanCode.text.trim().isEmpty()) {
                    (tanCode.view as? EditText)?.error = verifyTanCodeErrorMessage
                    // Thrown so the catch below posts it to the event bus like other failures;
                    // loading has not been started at this point.
                    throw Validation.Error(verifyTanCodeErrorMessage)
                }
                eventBus.startLoading()
                VerifyTanTask(responseStatus.id, tanCode.text, this).execute()
            } catch (ex: Throwable) {
                eventBus.post(ex)
            }
        }
    }

    override fun onShowView() {
        super.onShowView()
        val tanCode = ui?.id(R.id.TanCode)?.view
        Keyboard.show(tanCode)
        setDefaultToolbarTitle(title)
    }

    override fun apiStatusResponse(status: ResponseStatus?) {
        // The task calls back asynchronously, so a response that arrives after the fragment
        // detaches is ignored.
        if (!isAttached) return
        eventBus.stopLoading()

        try {
            if (status == null) {
                val errorMessage = getString(R.string.ErrorDialog_Text)
                throw Exception(errorMessage)
            } else if (!status.status) {
                // The context!! dereference relies on the isAttached check above.
                AlertDialog.Builder(context!!).setTitle(R.string.ErrorDialog_Title)
                    .setMessage(R.string.SmsTan_Error)
                    .setPositiveButton(R.string.Dialog_Yes) { _, _ ->
                        eventBus.startLoading()
                        // The retry uses its own callback rather than this fragment, so its result
                        // never reaches the TAN dialog; a successful status is published as a
                        // global value instead.
                        DepotActionTask(depotAction, object : ApiStatusResponse {
                            override fun apiStatusResponse(status: ResponseStatus?) {
                                if (!isAttached) return
                                eventBus.stopLoading()
                                when {
                                    status == null -> eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
                                    !status.status -> eventBus.postRuntimeError(status.message)
                                    else -> eventBus.setGlobalValue(status)
                                }
                            }
                        }).execute()
                    }
                    .setNegativeButton(R.string.Dialog_No, null)
                    .show()
            } else {
                // Success is signalled by posting a new DepotSettingsSuccessFragment instance to
                // the event bus.
                eventBus.post(DepotSettingsSuccessFragment())
            }
        } catch (ex: Throwable) {
            eventBus.post(ex)
        }
    }
}
