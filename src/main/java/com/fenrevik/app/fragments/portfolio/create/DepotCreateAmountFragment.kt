/*
 * Third step of depot creation, after the fund and name screens. It parses the amount with the
 * device locale, requires a value from 10 to 5000 in steps of 10, stores it in the shared
 * DepotAction and posts the policy screen.
 */
package com.fenrevik.app.fragments.portfolio.create

import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.globalEventBusValue
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

class DepotCreateAmountFragment: BaseFragment(R.layout.fragment_depot_create_amount) {
    /**
     * This is the DepotAction instance that the fund screen published and the name screen filled
     * in.
     */
    private val depotAction by globalEventBusValue<DepotAction>()

    init {
        toolbarTitle = R.string.DepotCreateAmount_ActionBar_Title
        screenName = "Depot Add Amount"
        secured = true
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.next).onClick {
            eventBus.runCatching {
                var amount = 0.0

                try {
                    // With a comma decimal separator, "50,5" yields 50.5. Text whose start can't
                    // be parsed throws ParseException.
                    amount = NumberFormat.getInstance(Locale.getDefault()).parse(ui.id(R.id.Amount).text)?.toDouble() ?: 0.0
                    ui.id(R.id.Amount).validate(getString(R.string.DepotMonthlyAmount_Amount_ValueError)) { amount >= 10 && amount <= 5000 }
                    // The fraction is dropped before the check, so 120 passes and 125 fails.
                    ui.id(R.id.Amount).validate(getString(R.string.DepotMonthlyAMount_Amount_RoundError)) { amount.toInt() % 10 == 0 }
                } catch (e: ParseException) {
                    throw RuntimeException(getString(R.string.DepotMonthlyAmount_Amount_MissingError))
                }

                depotAction.amount = amount
                post(DepotCreatePolicyFragment())
            }.onFailure { eventBus.post(it) }
        }

        // The view's own text is used as the format pattern, so the name from the previous step
        // fills its placeholder.
        ui.id(R.id.Text).setText(String.format(ui.id(R.id.Text).text, depotAction.name))

    }


    override fun onShowView() {
        super.onShowView()

        Keyboard.show(ui?.id(R.id.Amount)?.view)
    }
}
