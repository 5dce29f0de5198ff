/*
 * First registration step. It prefills the e-mail field with the username from a GET request,
 * checks the entered address against Android's e-mail pattern before posting it, and advances to
 * Registration2Fragment on success. Both a rejected address and a false server result reach the
 * event bus as a RuntimeException carrying a string-resource message.
 */
package com.fenrevik.app.fragments.registration;

import android.util.Patterns;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration1Task;

import timber.log.Timber;

public class Registration1Fragment extends RegistrationFragment implements Registration1Task.Response {

    public Registration1Fragment() {
        super(R.layout.fragment_registration_1);
    }

    @Override
    public void onStart() {
        super.onStart();
        startLoading();
        Registration1Task.getRequest(this).execute();
    }


    @Override
    public void onUsername(String username) {
        stopLoading();
        // A null username leaves the field as the layout defines it.
        if (username != null) {
            ui.id(R.id.email).setText(username);
        }
    }


    @Override
    public void onNextStep(boolean result) {
        stopLoading();
        if (result) {
            Timber.d("Step 1 done");
            eventBus.post(new Registration2Fragment());
        }
        else {
            eventBus.post(new RuntimeException(getString(R.string.registration_step1_error)));
        }
    }

    @Override
    void submit() {
        String email = ui.id(R.id.email).getText();
        // Invalid input never starts loading or sends a request. For example, "name@" fails the
        // pattern, so only the error is posted.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            startLoading();
            Registration1Task.postRequest(ui.id(R.id.email).getText(), this).execute();
        }
        else {
            eventBus.post(new RuntimeException(getString(R.string.create_account_email_invalid)));
        }
    }

    @Override
    public int getRegistrationProgress() {
        // Progress value for the first step of the flow.
        return 1;
    }
}
