/*
 * Asks a yes/no question, preselecting yes when the GET answer reports communication 1, and on
 * submit posts 1 for yes or 0 otherwise. onNextStep either posts Registration19Fragment on the
 * event bus or an error screen built from the step18_paper strings.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration18Task;

public class Registration18Fragment extends RegistrationFragment implements Registration18Task.Response {

    public Registration18Fragment() {
        super(R.layout.fragment_registration_18);
    }


    @Override
    public void onStart() {
        super.onStart();
        startLoading();
        Registration18Task.getRequest(this).execute();
    }


    @Override
    public void onNextStep(boolean result) {
        stopLoading();
        if (result) {
            eventBus.post(new Registration19Fragment());
        }
        else {
            Bundle data = new Bundle();
            data.putInt("title", R.string.registration_step18_paper_title);
            data.putInt("subtitle", R.string.registration_step18_paper_text);
            data.putInt("registration_progress", getRegistrationProgress());
            RegistrationErrorFragment f = new RegistrationErrorFragment();
            f.setArguments(data);
            eventBus.post(f);
        }
    }

    @Override
    void submit() {
        startLoading();
        // Any state other than option_yes checked, including no choice at all, is sent as 0.
        Registration18Task.postRequest(ui.id(R.id.option_yes).isChecked() ? 1 : 0, this).execute();
    }


    @Override
    public void onCommunication(int communication) {
        stopLoading();
        // Only the value 1 changes the form; any other value leaves the layout's default selection
        // in place.
        if (communication == 1) {
            ui.id(R.id.option_yes).setChecked(true);
        }
    }

    @Override
    public int getRegistrationProgress() {
        return 16;
    }
}
