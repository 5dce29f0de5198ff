/*
 * Collects a one-time payment amount for the depot read from the event bus, checks it, and submits
 * it as a depot action. Pressing Done on the keyboard fires the same click as the next button.
 * That click validates the input, stores the action as a global value, starts loading and runs
 * DepotActionTask with this fragment as its callback. Any throwable raised during those steps is
 * posted to the event bus. The result comes back through apiStatusResponse, which stops loading
 * and then either posts an error or moves on to the SMS TAN screen.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.fenrevik.app.R
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.depot.DepotActionTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.portfolio.SmsTanFragment
import com.fenrevik.app.models.Depot
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.setGlobalValue
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DepotOneTimePaymentFragment : BaseFragment (R.layout.fragment_depot_onetimepayment),
ApiStatusResponse {

    /**
     * Read from the bus's sticky Depot on every access, so a Depot must be posted sticky before
     * the next button is used.
     */
    private val depot: Depot by StickyDepotDelegate()

    init {
        isSecured = true
        toolbarTitle = R.string.DepotOneTimePayment_Toolbar_Title
        screenName = "Depot One-Time"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        val editView = ui.id(R.id.Amount).view as? EditText
        editView?.setOnEditorActionListener{ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ui.id(R.id.next).view.performClick()
                true
            } else {
                false
            }
        }
        ui.id(R.id.next).onClick {
            try {
                ui.id(R.id.Amount).validate(
                    getString(R.string.DepotOneTimePayment_Amount_MissingError)) { it.isNotEmpty() }
                // Parsing follows the device locale, so in a German locale "1.234,5" becomes
                // 1234.5. A null parse result becomes 0.0, which then fails the range check.
                var value = 0.0
                try {
                    value = NumberFormat
                            .getInstance(Locale.getDefault())
                            .parse(ui.id(R.id.Amount).text)
                            ?.toDouble()
                            ?: 0.0
                } catch(e: ParseException) {
                    // Unreadable text is rethrown as the missing-amount error so the outer catch
                    // posts it.
                    throw RuntimeException(getString(R.string.DepotOneTimePayment_Amount_MissingError))
                }
                // Inclusive bounds: 10 and 5000 pass, while 9.99 and 5000.01 fail.
                ui.id(R.id.Amount).validate(
                    getString(R.string.DepotOneTimePayment_Amount_ValueError)) { value >= 10.0 && value <= 5000.0 }
                val action = DepotAction()
                action.depotId = depot.id
                action.type = DepotAction.Type.ONE_TIME
                action.amount = value
                eventBus.setGlobalValue(action)
                startLoading(eventBus)
                DepotActionTask(action, this).execute()
            } catch (e: Throwable) {
                eventBus.post(e)
            }
        }
    }

    override fun onShowView() {
        super.onShowView()
        ui?.id(R.id.Amount)?.view.also {
            Keyboard.show(it)
        }
    }

    override fun apiStatusResponse(status: ResponseStatus?) {
        stopLoading(eventBus)
        // A null status is reported with the generic error dialog text.
        if (status == null)
            postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))
        else if (!status.status)
            postRuntimeError(eventBus, status.message)
        else {
            // Posted sticky so the status stays on the bus after navigation.
            eventBus.postSticky(status)
            eventBus.post(SmsTanFragment.withTitle(getString(R.string.DepotOneTimePayment_Toolbar_Title)))
        }
    }

    // Reads the depot that was posted as a sticky event on the fragment's event bus.
    private class StickyDepotDelegate: ReadOnlyProperty<BaseFragment, Depot> {
        override fun getValue(thisRef: BaseFragment, property: KProperty<*>): Depot {
            return thisRef.eventBus.getStickyEvent(Depot::class.java)
        }
    }
}
