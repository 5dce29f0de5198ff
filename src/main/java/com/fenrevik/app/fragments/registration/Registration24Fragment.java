/*
 * Asks again whether the user has a qualified document and sends the yes/no answer as 1 or 0
 * through Registration22Task. Routing in onNextStep sends yes to online identification, while no
 * finishes registration. The stored answer passed to onQDS is ignored.
 */
package com.fenrevik.app.fragments.registration;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration22Task;
import com.fenrevik.app.fragments.identification.IdentificationOnlineFragment;

public class Registration24Fragment extends RegistrationFragment implements Registration22Task.Response {
    public Registration24Fragment() {
        super(R.layout.fragment_registration_24);
    }

    @Override
    public void onNextStep(boolean success) {
        stopLoading();
        if (success) {
            // The option is read when the response arrives, so a change made while the request
            // runs affects the route.
            if (ui.id(R.id.option_yes).isChecked()) {
                eventBus.post(new IdentificationOnlineFragment());
            } else {
                eventBus.post(new RegistrationCompleted());
            }
        } else {
            eventBus.post(new RuntimeException(getString(R.string.registration_error_text)));
        }
    }

    @Override
    void submit() {
        startLoading();
        boolean hasQDS = ui.id(R.id.option_yes).isChecked();
        Registration22Task.postHasDocument(hasQDS? 1 : 0, this).execute();
    }

    @Override
    public int getRegistrationProgress() {
        return -1;
    }

    @Override
    public void onQDS(boolean hasDocument) {
        // not needed here
    }
}
