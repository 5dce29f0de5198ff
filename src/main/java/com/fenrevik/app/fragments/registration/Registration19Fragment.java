/*
 * Asks a yes/no question, prefilled from the acting value returned by a GET request, and submits 1
 * or 0. On success it picks the next screen from the fund stored in the injected Settings. A false
 * result posts an error screen built from the step19_no strings with progress 17.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.api.registration.Registration19Task;

import javax.inject.Inject;

public class Registration19Fragment extends RegistrationFragment implements Registration19Task.Response {

    public Registration19Fragment() {
        super(R.layout.fragment_registration_19);
    }

    /**
     * Read only when onNextStep gets a true result, so it must be injected before that callback
     * arrives.
     */
    @Inject Settings settings;


    @Override
    public void onStart() {
        super.onStart();
        startLoading();
        Registration19Task.getRequest(this).execute();
    }


    @Override
    public void onNextStep(boolean result) {
        stopLoading();
        if (result) {
            // next step depends on the fund
            if (settings.getFund() == 2) {
                // Fund 2 leads to the DE1 variant and fund 1 to the AT variant. Any other value
                // posts nothing, so the loading indicator is already gone but the screen stays on
                // this step.
                eventBus.post(new Registration20FragmentDE1());
            }
            else if (settings.getFund() == 1) {
                eventBus.post(new Registration20FragmentAT());
            }
        }
        else {
            Bundle data = new Bundle();
            data.putInt("title", R.string.registration_step19_no_title);
            data.putInt("subtitle", R.string.registration_step19_no_text);
            data.putInt("registration_progress", getRegistrationProgress());
            RegistrationErrorFragment f = new RegistrationErrorFragment();
            f.setArguments(data);
            eventBus.post(f);
        }
    }

    @Override
    void submit() {
        startLoading();
        // An unchecked yes, including no choice at all, is sent as 0.
        Registration19Task.postRequest(ui.id(R.id.option_yes).isChecked() ? 1 : 0, this).execute();
    }


    @Override
    public void onActing(int acting) {
        stopLoading();
        // Only the value 1 checks yes; other values keep the layout's default.
        if (acting == 1) {
            ui.id(R.id.option_yes).setChecked(true);
        }
    }

    @Override
    public int getRegistrationProgress() {
        return 17;
    }
}
