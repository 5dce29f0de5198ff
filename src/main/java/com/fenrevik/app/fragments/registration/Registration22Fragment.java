/*
 * Asks whether the user has a qualified document. onStart fetches the stored answer, which onQDS
 * writes into the yes/no options, and submit sends the current choice. The choice is recorded in
 * sentHasQds before the request, so onNextStep can route by what was sent: the disclaimer step for
 * yes, online identification for no.
 */
package com.fenrevik.app.fragments.registration;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration22Task;
import com.fenrevik.app.fragments.identification.IdentificationOnlineFragment;

public class Registration22Fragment extends RegistrationFragment implements Registration22Task.Response {
    public Registration22Fragment() {
        super(R.layout.fragment_registration_22);
    }

    /**
     * Set only in submit, so it stays false until the first submit.
     */
    private boolean sentHasQds;

    @Override
    public void onStart() {
        super.onStart();
        startLoading();
        Registration22Task.getRequest(this).execute();
    }

    @Override
    public void onNextStep(boolean success) {
        stopLoading();
        if (success) {
            // The route follows the answer that was sent, not the option checked now.
            if (sentHasQds) {
                eventBus.post(new Registration23DisclaimerFragment());
            } else {
                eventBus.post(new IdentificationOnlineFragment());
            }
        } else {
            eventBus.post(new RuntimeException(getString(R.string.registration_step22_error)));
        }
    }

    @Override
    void submit() {
        startLoading();
        sentHasQds = ui.id(R.id.option_yes).isChecked();
        int hasDocument = sentHasQds ? 1 : 0;

        // Yes goes through postQdsSelection with 1, while no goes through postHasDocument, also
        // with 1.
        if (hasDocument == 1) {
            Registration22Task.postQdsSelection(hasDocument, this).execute();
        } else {
            Registration22Task.postHasDocument(1, this).execute();
        }
    }

    @Override
    public void onQDS(boolean hasDocument) {
        stopLoading();
        ui.id(R.id.option_yes).setChecked(hasDocument);
        ui.id(R.id.option_no).setChecked(!hasDocument);
    }

    @Override
    public int getRegistrationProgress() {
        return 21;
    }
}
