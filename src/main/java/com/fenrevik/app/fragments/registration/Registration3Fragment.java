/*
 * Sends the entered password through Registration3Task, with the result handled by the generic
 * RegistrationTask response. Success opens the name step, and failure posts an error event.
 * Nothing is fetched when the fragment starts.
 */
package com.fenrevik.app.fragments.registration;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration3Task;
import com.fenrevik.app.api.registration.RegistrationTask;

public class Registration3Fragment extends RegistrationFragment implements RegistrationTask.Response {

    public Registration3Fragment() {
        super(R.layout.fragment_registration_3);
    }

    @Override
    public void onNextStep(boolean success) {
        stopLoading();
        if (success) {
            eventBus.post(new Registration4Fragment());
        } else {
            eventBus.post(new RuntimeException(getString(R.string.registration_step3_error)));
        }
    }

    @Override
    void submit() {
        startLoading();
        // Loading stays on until onNextStep stops it.
        Registration3Task.postRequest(ui.id(R.id.password).getText(), this).execute();
    }

    @Override
    public int getRegistrationProgress() {
        return -1;
    }
}
