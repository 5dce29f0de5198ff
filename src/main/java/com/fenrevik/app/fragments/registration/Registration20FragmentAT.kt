/*
 * Consent step that requires the policy, disclaimer and data policy boxes to be checked before
 * registration continues. Each label toggles its box, and the data policy label is built from HTML
 * with clickable links. onShowView unchecks all three boxes each time the view is shown, so
 * consent must be given again. submit only sends the request when all three are checked, and
 * onNextStep moves to step 21 on success.
 */
package com.fenrevik.app.fragments.registration

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.fenrevik.app.R
import com.fenrevik.app.api.registration.Registration20Task
import com.fenrevik.app.utils.UiWrapper

class Registration20FragmentAT : RegistrationFragment(R.layout.fragment_registration_20_at), Registration20Task.Response {
    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        val cdp = view.findViewById<TextView>(R.id.data_policy_label)
        cdp.setText(Html.fromHtml(getString(R.string.registration_step20_text_data_policy_at)))
        cdp.movementMethod = LinkMovementMethod.getInstance()
        // The label's own click listener toggles the box, so tapping the text works like tapping
        // the checkbox.
        cdp.setOnClickListener {
            ui.idAs<CheckBox>(R.id.data_policy).view.toggle()
        }
        ui.id(R.id.policy_label).onClick {
            ui.idAs<CheckBox>(R.id.policy).view.toggle()
        }
        ui.id(R.id.disclaimer_label).onClick {
            ui.idAs<CheckBox>(R.id.disclaimer).view.toggle()
        }
    }

    override fun onShowView() {
        super.onShowView()
        // This runs on every show, so any earlier ticks are discarded.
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
        // If any box is unchecked, no loading is started and no request is sent; only the error is
        // posted.
        if (policy && disclaimer && cdp) {
            startLoading()
            Registration20Task.postRequest(this).execute()
        } else {
            eventBus.post(RuntimeException(getString(R.string.registration_step20_error)))
        }
    }

    override fun onNextStep(status: Boolean) {
        stopLoading()
        if (status) {
            eventBus.post(Registration21Fragment())
        } else {
            eventBus.post(RuntimeException(getString(R.string.registration_step20_error)))
        }
    }
}
