/*
 * Registration step that asks for a tax number, with a "not have" toggle as the alternative.
 * onStart fetches the saved answer, and onTax writes it back into the field and the toggle. submit
 * sends code 2 when the toggle is checked and 1 otherwise, together with the field text. On
 * success, onNextStep always moves to step 16. onViewCreated swaps the texts when settings.fund is
 * 1 and keeps the field and the toggle exclusive: typing unchecks the toggle, and checking the
 * toggle clears the field.
 */
package com.fenrevik.app.fragments.registration

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.registration.Registration15Task
import com.fenrevik.app.utils.UiWrapper
import javax.inject.Inject

class Registration15Fragment : RegistrationFragment(R.layout.fragment_registration_15), Registration15Task.Response {
    @Inject
    lateinit var settings: Settings

    override fun onStart() {
        super.onStart()
        startLoading()
        Registration15Task.getRequest(this).execute()
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        if (settings.fund == 1) {
            view.findViewById<TextView>(R.id.title).setText(R.string.registration_step15_title_at)
            view.findViewById<TextView>(R.id.subtitle).setText(R.string.registration_step15_subtitle_at)
            view.findViewById<TextView>(R.id.disclaimer).setText(R.string.registration_step15_disclaimer_at)
        }
        val option = ui.id(R.id.option_not_have).view as MaterialButton
        // Typing a tax number unchecks the "not have" option
        ui.idAs<EditText>(R.id.tax_number).view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty()) {
                    // The uncheck is posted to the button and runs 100 ms later, outside the text
                    // callback.
                    option.postDelayed(Runnable {
                        if (option.isChecked()) {
                            option.setChecked(false)
                        }
                    }, 100)
                }
            }
        })
        option.addOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ui.idAs<TextView>(R.id.tax_number).view.apply {
                    // Clearing the text fires onTextChanged with an empty string, which the
                    // isNotEmpty check ignores, so the toggle stays checked.
                    setText("")
                    clearFocus()
                }
            }
        }
    }

    override fun getRegistrationProgress() = 13

    override fun onNextStep(status: Boolean) {
        stopLoading()
        if (status) {
            eventBus.post(Registration16Fragment())
        } else {
            eventBus.post(RuntimeException(getString(R.string.registration_step15_error)))
        }
    }

    override fun submit() {
        startLoading()
        val ui = ui!!
        var taxInAustria = 1
        // Example: with the toggle checked, 2 is sent along with whatever the field holds, which
        // is normally empty because checking the toggle clears it.
        if (ui.id(R.id.option_not_have).isChecked()) {
            taxInAustria = 2
        }
        Registration15Task.postRequest(taxInAustria, ui.id(R.id.tax_number).text, this).execute()
    }

    override fun onTax(taxInAustria: Int, taxNumber: String?) {
        stopLoading()
        // Any code other than 2 is treated as having a number, and taxNumber is written into the
        // field as it is.
        if (taxInAustria == 2) {
            ui!!.apply {
                id(R.id.tax_number).setText("")
                id(R.id.option_not_have).setChecked(true)
            }
        } else {
            ui!!.apply {
                id(R.id.option_not_have).setChecked(false)
                id(R.id.tax_number).setText(taxNumber)
            }
        }
    }
}
