/*
 * Runs the phone TAN step of registration. When the view is created it clears the TAN field and
 * fetches the phone number, which onPhone writes into the subtitle. submit sends the entered TAN,
 * and onNextStep routes by the fund value kept in Settings. On failure it clears the field and
 * shows the error step instead. Each request calls startLoading, and each callback calls
 * stopLoading.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;
import android.view.View;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.api.registration.Registration21Task;

import javax.inject.Inject;

import timber.log.Timber;

public class Registration21Fragment extends RegistrationFragment implements Registration21Task.Response {

    @Inject Settings settings;

    public Registration21Fragment() {
        super(R.layout.fragment_registration_21);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startLoading();
        ui.id(R.id.tan).setText("");

        Timber.d("Running phone task!");
        Registration21Task.getRequest(this).execute();
    }

    @Override
    public void onNextStep(boolean success) {
        stopLoading();
        // Fund 2 goes to the finish screen and fund 1 to step 22. Any other value stops the
        // spinner and stays on this screen.
        if (success) {
            if (settings.getFund() == 2) {
                eventBus.post(new RegistrationFinishGermanyFragment());
            } else if (settings.getFund() == 1) {
                eventBus.post(new Registration22Fragment());
            }
        } else {
            ui.id(R.id.tan).setText("");
            eventBus.post(new Registration21ErrorFragment());
        }
    }

    @Override
    void submit() {
        startLoading();
        Registration21Task.postRequest(ui.id(R.id.tan).getText(), this).execute();
    }

    @Override
    public void onPhone(String phone) {
        stopLoading();
        // The view may already be gone; do not try to update the UI
        if (getView() == null) {
            return;
        }

        ui.id(R.id.subtitle).setText(getString(R.string.registration_step21_subtitle, phone));
    }

    @Override
    public int getRegistrationProgress() {
        return 20;
    }
}
