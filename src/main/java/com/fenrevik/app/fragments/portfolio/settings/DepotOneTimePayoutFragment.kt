/*
 * Collects a one-time sell amount for the sticky Depot, or a choice to sell everything, and checks
 * it when next is clicked. It then submits a SELL DepotAction through DepotActionTask, with this
 * fragment as the callback. The Amount field and the AmountAll toggle clear each other. Any
 * failure during submission is posted to the event bus rather than thrown. apiStatusResponse ends
 * the loading state and either posts an error or hands the status to an SmsTanFragment.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.fenrevik.app.R
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.depot.DepotActionTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.portfolio.SmsTanFragment
import com.fenrevik.app.models.Depot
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

class DepotOneTimePayoutFragment :
  BaseFragment(R.layout.fragment_depot_onetimepayout),
  ApiStatusResponse {

  /**
   * Read from the bus's sticky Depot on every access; the non-null type assumes one was posted
   * before this screen is used.
   */
  private val depot: Depot
    get() = eventBus.getStickyEvent(Depot::class.java)

  init {
    setSecured(true)
    toolbarTitle = R.string.DepotOneTimePayout_ActionBar_Title
    screenName = "Depot Sell"
  }

  override fun onViewCreated(ui: UiWrapper<View>, view: View) {
    super.onViewCreated(ui, view)
    ui.idAs<EditText>(R.id.Amount).apply {
      this.view.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // Pressing done on the keyboard acts like tapping next, so keyboard submission goes
          // through the same validation.
          ui.view<View>(R.id.next).performClick()
          true
        } else {
          false
        }
      }
      this.view.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(
          s: CharSequence,
          start: Int,
          count: Int,
          after: Int
        ) = Unit

        override fun onTextChanged(
          s: CharSequence,
          start: Int,
          before: Int,
          count: Int
        ) = Unit

        override fun afterTextChanged(s: Editable) {
          // Only a non-empty edit unchecks AmountAll, so the click handler's setText(null) does
          // not undo the check it just made.
          if (s.toString().isNotEmpty()) {
            ui.id(R.id.AmountAll).setChecked(false)
          }
        }
      })
    }

    ui.id(R.id.AmountAll).onClick {
      ui.id(R.id.Amount).setText(null)
    }

    ui.id(R.id.next).onClick {
      try {
        // Stays 0.0 when selling everything; sellAll carries that choice instead.
        var amount = 0.0
        val allDepot = ui.id(R.id.AmountAll).isChecked
        // if field "Amount all" not checked
        if (!allDepot) {
          try {
            // null / empty check
            val amountField = ui.id(R.id.Amount)
            val missingError = getString(R.string.DepotOneTimePayout_Amount_MissingError)
            if (amountField.text!!.trim().isEmpty()) {
              (amountField.view as? EditText)?.error = missingError
              throw Validation.Error(missingError)
            }
            // Parsed with the device locale, so a German "1.234,5" becomes 1234.5;
            // NumberFormat.parse reads a leading number and may ignore trailing text.
            NumberFormat.getInstance(Locale.getDefault()).parse(ui.id(R.id.Amount).text)?.let {
              amount = it.toDouble()
            }
          } catch (e: ParseException) {
            // Non-numeric input gets the same message as empty input.
            throw Exception(getString(R.string.DepotOneTimePayout_Amount_MissingError))
          }

          // check the minimal payout amount
          val minimalField = ui.id(R.id.Amount)
          val minimalError = getString(R.string.DepotOneTimePayout_Amount_MinimalError)
          // Example with depotValue 1000: amounts from 20 to 950 pass, 10 fails here, 1200 fails
          // the maximum check, and 980 fails the 95% check.
          if (!(amount >= 20.0)) {
            (minimalField.view as? EditText)?.error = minimalError
            throw Validation.Error(minimalError)
          }

          // check that the amount does not exceed the depot value
          val maximalField = ui.id(R.id.Amount)
          val maximalError = getString(R.string.DepotOneTimePayout_Amount_MaximalError)
          if (!(amount <= depot.depotValue)) {
            (maximalField.view as? EditText)?.error = maximalError
            throw Validation.Error(maximalError)
          }

          // check that the amount stays within 95% of the depot value
          val sellAllField = ui.id(R.id.Amount)
          val sellAllError = getString(R.string.DepotOneTimePayout_Amount_SellAllError)
          // Since 95% is below the full value, any amount passing this would also pass the maximum
          // check; that earlier check only decides which message appears first.
          if (!(amount <= depot.depotValue * .95)) { // 95%
            (sellAllField.view as? EditText)?.error = sellAllError
            throw Validation.Error(sellAllError)
          }
        }

        val action = DepotAction()
        action.depotId = depot.id
        action.type = DepotAction.Type.SELL
        action.amount = amount
        action.sellAll = allDepot

        eventBus.setGlobalValue(action)

        eventBus.startLoading()
        DepotActionTask(action, this).execute()
      } catch (throwable: Throwable) {
        // Validation errors, the rewrapped parse failure and any other exception are posted to the
        // bus, which keeps the click handler from crashing.
        eventBus.post(throwable)
      }
    }

    val amount = Currency.format(depot.depotValue)
    val string = getString(
      R.string.DepotOneTimePayout_Title,
      amount
    )

    val spannableString = SpannableString(string)

    val color = ForegroundColorSpan(
      ContextCompat.getColor(requireContext(), R.color.color_primary)
    )
    // Colours as many trailing characters as the formatted amount has, so the title string must
    // end with the amount placeholder.
    spannableString.setSpan(
      color,
      spannableString.length - amount.length,
      spannableString.length,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    ui.id(R.id.AmountAvailable).visible().setText(spannableString)
  }

  override fun onShowView() {
    super.onShowView()
    // ui is nullable here, so no keyboard is shown if the view is gone.
    Keyboard.show(ui?.id(R.id.Amount)?.view)
  }

  override fun apiStatusResponse(status: ResponseStatus?) {
    eventBus.stopLoading()
    when {
      // No status at all gets the generic error text.
      status == null ->
        eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
      status.status.not() ->
        eventBus.postRuntimeError(status.message)
      else -> {
        // Posted sticky before the TAN screen is posted, so the status is already on the bus when
        // that screen appears.
        eventBus.postSticky(status)
        val title = getString(R.string.DepotOneTimePayout_ActionBar_Title)
        eventBus.post(SmsTanFragment.withTitle(title))
      }
    }
  }
}
