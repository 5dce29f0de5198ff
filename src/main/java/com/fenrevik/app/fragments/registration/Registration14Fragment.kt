/*
 * Registration step that loads and submits the user's employment status as one of four options,
 * which map to the codes 0 to 3. onStart fetches the saved value, and onEmploymentStatus checks
 * the matching option. submit stores the checked option's code in status and posts it. onNextStep
 * then picks the next step from that stored code and settings.fund.
 */
package com.fenrevik.app.fragments.registration

import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.registration.Registration14Task
import javax.inject.Inject

class Registration14Fragment : RegistrationFragment(R.layout.fragment_registration_14), Registration14Task.Response {
    @Inject
    lateinit var settings: Settings
    /**
     * Code of the last submitted option. It is -1 until submit runs, and only submit sets it.
     */
    private var status: Int = -1

    override fun onStart() {
        super.onStart()
        startLoading()
        Registration14Task.getRequest(this).execute()
    }

    override fun getRegistrationProgress() = 12

    override fun onNextStep(status: Boolean) {
        stopLoading()
        if (status) {
            // For fund 1 the tax step is only shown for the first and third employment option
            if (settings.fund == 1) {
                // Example: with fund 1, code 0 or 2 leads to step 15, while code 1, 3 or -1 skips
                // to step 16.
                if (this.status == 0 || this.status == 2) {
                    eventBus.post(Registration15Fragment())
                } else {
                    eventBus.post(Registration16Fragment())
                }
            } else {
                eventBus.post(Registration15Fragment())
            }
        } else {
            eventBus.post(RuntimeException(getString(R.string.registration_step14_error)))
        }
    }

    override fun submit() {
        startLoading()
        status = -1
        val ui = ui ?: return
        // If none of the options is checked, -1 is sent; if several report checked, the last one
        // tested wins.
        if (ui.id(R.id.option_1).isChecked()) {
            status = 0
        }
        if (ui.id(R.id.option_2).isChecked()) {
            status = 1
        }
        if (ui.id(R.id.option_3).isChecked()) {
            status = 2
        }
        if (ui.id(R.id.option_4).isChecked()) {
            status = 3
        }
        Registration14Task.postRequest(status, this).execute()
    }

    override fun onEmploymentStatus(status: Int) {
        stopLoading()
        val ui = ui ?: return
        // Codes 1 to 3 check options 2 to 4, and 0 or any other value falls back to option 1;
        // status itself is left unchanged.
        when (status) {
            1 -> {
                ui.id(R.id.option_2).setChecked(true)
            }
            2 -> {
                ui.id(R.id.option_3).setChecked(true)
            }
            3 -> {
                ui.id(R.id.option_4).setChecked(true)
            }
            else -> {
                ui.id(R.id.option_1).setChecked(true)
            }
        }
    }
}
