/*
 * Collects gender as M or F. onStart fetches the stored value for onGender to check, and submit
 * sends the choice, moving to the next step on success.
 */
package com.fenrevik.app.fragments.registration;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration5Task;

public class Registration5Fragment extends RegistrationFragment implements Registration5Task.Response
{
    public Registration5Fragment() {
        super(R.layout.fragment_registration_5);
    }

    @Override
    public void onStart() {
        super.onStart();
        startLoading();
        Registration5Task.getRequest(this).execute();
    }

    @Override
    public void onNextStep(boolean success) {
        stopLoading();
        if (success) {
            eventBus.post(new Registration6Fragment());
        } else {
            eventBus.post(new RuntimeException(getString(R.string.registration_step5_error)));
        }
    }

    @Override
    void submit() {
        boolean man = ui.id(R.id.man).isChecked();
        boolean woman = ui.id(R.id.woman).isChecked();
        // With neither option checked, nothing is sent and no loading starts. If both are checked,
        // M wins.
        if (man || woman) {
            startLoading();
            Registration5Task.postRequest(man ? "M" : "F", this).execute();
        }
    }

    @Override
    public void onGender(String gender) {
        stopLoading();
        // Any value other than M or F, including null, leaves both options unchecked.
        ui.id(R.id.man).setChecked("M".equals(gender));
        ui.id(R.id.woman).setChecked("F".equals(gender));
    }

    @Override
    public int getRegistrationProgress() {
        return 4;
    }
}
