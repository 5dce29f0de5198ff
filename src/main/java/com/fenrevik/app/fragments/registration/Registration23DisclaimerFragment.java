/*
 * Shows a static disclaimer and, on submit, moves straight to Registration23Fragment without
 * sending any request.
 */
package com.fenrevik.app.fragments.registration;

import com.fenrevik.app.R;

public class Registration23DisclaimerFragment extends RegistrationFragment {
    public Registration23DisclaimerFragment() {
        super(R.layout.fragment_registration_23_disclaimer);
    }

    @Override
    void submit() {
        eventBus.post(new Registration23Fragment());
    }

    @Override
    public int getRegistrationProgress() {
        return 22;
    }
}
