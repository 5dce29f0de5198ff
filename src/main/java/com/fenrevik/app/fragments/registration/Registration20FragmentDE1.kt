/*
 * First half of a consent step that uses the same three boxes as the AT variant. Instead of
 * sending a request, it posts Registration20FragmentDE2 once all three are checked. The data
 * policy and disclaimer labels are built from HTML with link handling, and each toggles its box on
 * click. onShowView resets all three boxes to unchecked each time.
 */
package com.fenrevik.app.fragments.registration

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.fenrevik.app.R

class Registration20FragmentDE1 : RegistrationFragment(R.layout.fragment_registration_20_de1) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cdp = view.findViewById<TextView>(R.id.data_policy_label)
        val disc = view.findViewById<TextView>(R.id.disclaimer_label)
        cdp.setText(Html.fromHtml(getString(R.string.registration_step20_text_data_policy)))
        cdp.movementMethod = LinkMovementMethod.getInstance()
        disc.setText(Html.fromHtml(getString(R.string.registration_step20_text_disclaimer)))
        disc.movementMethod = LinkMovementMethod.getInstance()
        cdp.setOnClickListener {
            // ui is read when the click happens, not captured when the listener is set up.
            ui!!.idAs<CheckBox>(R.id.data_policy).view.toggle()
        }
        // ui must already be non-null at this point in onViewCreated, or this line throws.
        ui!!.id(R.id.policy_label).onClick {
            ui!!.idAs<CheckBox>(R.id.policy).view.toggle()
        }
        disc.setOnClickListener {
            ui!!.idAs<CheckBox>(R.id.disclaimer).view.toggle()
        }
    }

    override fun onShowView() {
        super.onShowView()
        ui!!.apply {
            id(R.id.policy).setChecked(false)
            id(R.id.disclaimer).setChecked(false)
            id(R.id.data_policy).setChecked(false)
        }
    }

    override fun getRegistrationProgress() = 18

    override fun submit() {
        val ui = ui!!
        val policy = ui.id(R.id.policy).isChecked()
        val disclaimer = ui.id(R.id.disclaimer).isChecked()
        val cdp = ui.id(R.id.data_policy).isChecked()
        // Example: with policy and disclaimer checked but data policy not, only the error is
        // posted and the user stays on this step.
        if (policy && disclaimer && cdp) {
            eventBus.post(Registration20FragmentDE2())
        } else {
            eventBus.post(RuntimeException(getString(R.string.registration_step20_error)))
        }
    }
}
