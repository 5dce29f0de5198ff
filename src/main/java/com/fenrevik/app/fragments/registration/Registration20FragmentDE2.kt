/*
 * Builds the registration step where the user gives four consents. Each consent has an HTML label
 * with tappable links and a checkbox, and there is also an HTML footer. The checkboxes are read
 * only in submit. If all four are ticked, submit sends the request through Registration20Task;
 * otherwise it posts an error to the event bus. The task answers through onNextStep, which ends
 * the loading state that submit began and posts either the next fragment or the same error.
 * onShowView clears every box, so the user must tick all four again each time the step is shown.
 */
package com.fenrevik.app.fragments.registration

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.fenrevik.app.R
import com.fenrevik.app.api.registration.Registration20Task

class Registration20FragmentDE2 : RegistrationFragment(R.layout.fragment_registration_20_de2), Registration20Task.Response {
    /**
     * Fixed progress value that this step reports to RegistrationFragment.
     */
    override fun getRegistrationProgress() = 19

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = view
            .also { super.onViewCreated(view, savedInstanceState) }.run {
                val policyLabel = findViewById<TextView>(R.id.policy_label)
                val dataPolicyLabel = findViewById<TextView>(R.id.data_policy_label)
                val cancellationLabel = findViewById<TextView>(R.id.cancellation_label)
                val sepaLabel = findViewById<TextView>(R.id.sepa_label)
                val footer = findViewById<TextView>(R.id.footer)

                // The label texts come from string resources that hold HTML, so Html.fromHtml
                // turns the markup into styled text with link spans.
                policyLabel.text = Html.fromHtml(getString(R.string.registration_step20b_text_policy))
                dataPolicyLabel.text = Html.fromHtml(getString(R.string.registration_step20b_text_data_policy))
                cancellationLabel.text = Html.fromHtml(getString(R.string.registration_step20b_text_cancellation))
                sepaLabel.text = Html.fromHtml(getString(R.string.registration_step20b_text_sepa))
                footer.text = Html.fromHtml(getString(R.string.registration_step20b_text_footer))

                // Without LinkMovementMethod the links would show but not react to taps. The
                // footer gets it too, although it has no checkbox or click listener.
                policyLabel.movementMethod = LinkMovementMethod.getInstance()
                dataPolicyLabel.movementMethod = LinkMovementMethod.getInstance()
                cancellationLabel.movementMethod = LinkMovementMethod.getInstance()
                sepaLabel.movementMethod = LinkMovementMethod.getInstance()
                footer.movementMethod = LinkMovementMethod.getInstance()

                // Tapping a label toggles the checkbox next to it
                policyLabel.setOnClickListener {
                    ui!!.idAs<CheckBox>(R.id.policy).view.toggle()
                }

                dataPolicyLabel.setOnClickListener {
                    ui!!.idAs<CheckBox>(R.id.data_policy).view.toggle()
                }

                cancellationLabel.setOnClickListener {
                    ui!!.idAs<CheckBox>(R.id.cancellation).view.toggle()
                }

                sepaLabel.setOnClickListener {
                    ui!!.idAs<CheckBox>(R.id.sepa).view.toggle()
                }
            }

    override fun onNextStep(status: Boolean) =
            with(eventBus) {
                // Loading is stopped before either post, so the loading state started in submit
                // ends on success and on failure alike.
                this@Registration20FragmentDE2.stopLoading()
                if (status) post(Registration21Fragment())
                else post(RuntimeException(getString(R.string.registration_step20_error)))
            }

    override fun submit() {
        val policy = ui!!.id(R.id.policy).isChecked
        val dataPolicy = ui!!.id(R.id.data_policy).isChecked
        val cancellation = ui!!.id(R.id.cancellation).isChecked
        val sepa = ui!!.id(R.id.sepa).isChecked

        // All four boxes must be checked. A single unchecked box posts the error and no request is
        // sent.
        if (policy && dataPolicy && cancellation && sepa) {
            startLoading()
            Registration20Task.postRequest(this).execute()
        } else {
            eventBus.post(RuntimeException(getString(R.string.registration_step20_error)))
        }
    }

    override fun onShowView() {
        // The boxes are reset after the base class has handled showing the view.
        super.onShowView()
        with(ui!!) {
            id(R.id.policy).isChecked = false
            id(R.id.data_policy).isChecked = false
            id(R.id.cancellation).isChecked = false
            id(R.id.sepa).isChecked = false
        }
    }
}
