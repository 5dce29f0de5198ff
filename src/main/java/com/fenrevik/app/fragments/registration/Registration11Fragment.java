/*
 * Registration step for choosing an amount of 10, 30 or 100 with radio buttons. onStart fetches
 * the stored amount and onAmount checks the matching option; submit posts the chosen amount, and
 * onNextStep moves on to Registration12Fragment or posts the step's error.
 */
package com.fenrevik.app.fragments.registration;

import android.widget.RadioButton;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration11Task;

public class Registration11Fragment extends RegistrationFragment implements Registration11Task.Response {

    public Registration11Fragment() {
        super(R.layout.fragment_registration_11);
    }

    @Override
    public void onStart() {
        super.onStart();
        startLoading();
        Registration11Task.getRequest(this).execute();
    }

    @Override
    public void onNextStep(boolean success) {
        stopLoading();
        if (success)
            eventBus.post(new Registration12Fragment());
        else
            eventBus.post(new RuntimeException(getString(R.string.registration_step11_error)));
    }

    @Override
    void submit() {
        startLoading();
        // 10 is the fallback: when neither the 100 nor the 30 option is checked, 10 is sent.
        int amount = 10;
        if (ui.<RadioButton>id(R.id.option_100).isChecked())
            amount = 100;
        else if (ui.<RadioButton>id(R.id.option_30).isChecked())
            amount = 30;
        Registration11Task.postRequest(amount, this).execute();
    }

    @Override
    public void onAmount(int amount) {
        stopLoading();
        if (amount == 100) {
            ui.<RadioButton>id(R.id.option_100).setChecked(true);
        } else if (amount == 30) {
            ui.<RadioButton>id(R.id.option_30).setChecked(true);
        } else {
            // Any value other than 100 or 30, for example 0 or 50, checks the 10 option.
            ui.<RadioButton>id(R.id.option_10).setChecked(true);
        }
    }

    @Override
    public int getRegistrationProgress() {
        return 10;
    }
}
