/*
 * Collects first, middle and last name. Each time the fragment starts it fetches stored names,
 * which onName copies into the fields. submit sends all three, and success leads to the gender
 * step.
 */
package com.fenrevik.app.fragments.registration;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration4Task;

public class Registration4Fragment extends RegistrationFragment implements Registration4Task.Response {

    public Registration4Fragment() {
        super(R.layout.fragment_registration_4);
    }

    @Override
    public void onStart() {
        // Because the fetch sits in onStart, it repeats whenever the fragment returns to the
        // foreground, so non-null stored names overwrite what is in the fields.
        super.onStart();
        startLoading();
        Registration4Task.getRequest(this).execute();

    }

    @Override
    public void onNextStep(boolean success) {
        stopLoading();
        if (success) {
            eventBus.post(new Registration5Fragment());
        } else {
            eventBus.post(new RuntimeException(getString(R.string.registration_step4_error)));
        }
    }

    @Override
    void submit() {
        startLoading();
        Registration4Task.postRequest(ui.id(R.id.first_name).getText(),
                                      ui.id(R.id.middle_name).getText(),
                                      ui.id(R.id.last_name).getText(),
                                      this).execute();
    }

    @Override
    public void onName(String first_name, String middle_name, String last_name) {
        stopLoading();
        // A null name leaves its field as it is, so a partial answer fills only the known parts.
        if (first_name != null) ui.id(R.id.first_name).setText(first_name);
        if (middle_name != null) ui.id(R.id.middle_name).setText(middle_name);
        if (last_name   != null) ui.id(R.id.last_name).setText(last_name);
    }

    @Override
    public int getRegistrationProgress() {
        return 3;
    }
}
