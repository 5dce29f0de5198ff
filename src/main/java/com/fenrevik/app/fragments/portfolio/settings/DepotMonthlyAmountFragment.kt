/*
 * Screen for changing a depot's monthly amount. The next button parses the typed amount using the
 * default locale. It then checks that the amount lies between 10 and 5000 and that its whole part
 * is a multiple of 10. If both checks pass, it sends a CHANGE_MONTHLY depot action with that
 * amount. Every failure in the click handler is posted to the event bus. The reply in
 * apiStatusResponse either reports an error or opens SmsTanFragment under this screen's title.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.view.View
import android.widget.EditText
import com.fenrevik.app.R
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.depot.DepotActionTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.portfolio.SmsTanFragment
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.Currency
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

class DepotMonthlyAmountFragment : BaseFragment(R.layout.fragment_depot_monthlyamount), ApiStatusResponse {

    private val depot by DepotMonthlyAmountDepotDelegate

    init {
        secured = true
        toolbarTitle = R.string.DepotMonthlyAmount_ActionBar_Title
        screenName = "Depot Change Amount"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.next).onClick {
            try {
                val amountString = ui.id(R.id.Amount).text
                val amount = try {
                    // Grouping and decimal separators follow the device locale, so under a German
                    // locale "1.250,5" parses to 1250.5. Text that cannot be parsed, such as an
                    // empty field, throws ParseException. A null result becomes 0.0, which the
                    // range check then rejects.
                    NumberFormat.getInstance(Locale.getDefault()).parse(amountString)?.toDouble() ?: 0.0;
                }
                catch (e: ParseException) {
                    // Rethrown with the missing-amount message so the outer catch posts it to the
                    // bus like a validation error.
                    throw RuntimeException(getString(R.string.DepotMonthlyAmount_Amount_MissingError))
                }

                // validations
                run {
                    run {
                        val resId = R.string.DepotMonthlyAmount_Amount_ValueError
                        val message = getString(resId)
                        val input = ui.id(R.id.Amount)
                        input.text.trim()
                        // The range is inclusive: 10 and 5000 pass, while 9.99 and 5000.01 fail.
                        // This check runs first, so an amount of 5 is reported as out of range
                        // rather than as unround.
                        if (!(amount >= 10.0 && amount <= 5000.0)) {
                            (input.view as? EditText)?.error = message
                            throw Validation.Error(message)
                        }
                    }

                    run {
                        val resId = R.string.DepotMonthlyAMount_Amount_RoundError
                        val message = getString(resId)
                        val input = ui.id(R.id.Amount)
                        input.text.trim()
                        // toInt truncates the fraction, so 25 fails while 20.7 passes. The value
                        // is then sent unrounded as 20.7, because only the whole part must be a
                        // multiple of 10.
                        if (amount.toInt() % 10 != 0) {
                            (input.view as? EditText)?.error = message
                            throw Validation.Error(message)
                        }
                    }
                }
                // end validations

                val action = DepotAction()
                action.depotId = depot.id
                action.type = DepotAction.Type.CHANGE_MONTHLY
                // The parsed double is sent as is, after both checks have passed.
                action.amount = amount
                eventBus.setGlobalValue(action)

                eventBus.startLoading()

                DepotActionTask(action, this).execute()
            }
            catch (e: Throwable) {
                eventBus.post(e)
            }
        }

        // Filled once at view creation from the depot read through the delegate; this screen does
        // not update it after a new amount is submitted.
        ui.id(R.id.CurrentAmount).setText(getString(R.string.DepotMonthlyAmount_Amount_Current,
            Currency.formatJustValue(depot.amount)
        ))
    }

    override fun onShowView() {
        super.onShowView()

        // view is null before creation or after destruction, in which case null is passed to
        // Keyboard.show.
        Keyboard.show(view?.findViewById(R.id.Amount))
    }

    override fun apiStatusResponse(status: ResponseStatus?) {
        eventBus.stopLoading()

        if (status == null)
            eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
        else if (!status.status)
            eventBus.postRuntimeError(status.message)
        else {
            // Unlike the coupon and dissolve screens, success here stores the status via
            // setGlobalValue and gives SmsTanFragment this screen's title.
            eventBus.setGlobalValue(status)
            eventBus.post(SmsTanFragment.withTitle(getString(R.string.DepotMonthlyAmount_ActionBar_Title)))
        }
    }
}
