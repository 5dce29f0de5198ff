/*
 * Qds document choice: marks the activity as a Qds registration and routes the checked option to
 * the first upload step of that document.
 */
package com.fenrevik.app.fragments.identification;

import android.view.View;

import com.fenrevik.app.R;
import com.fenrevik.app.utils.UiWrapper;

public class IdentificationQDSFragment extends IdentificationFragment {
    public IdentificationQDSFragment() {
        super(R.layout.fragment_identification_qds);
        screenName = "QDS Document Choice";
    }

    @Override
    protected void onViewCreated(final UiWrapper<View> ui, final View view) {
        super.onViewCreated(ui, view);

        // The flag is set each time the view is created, before the user has made a choice.
        getFragmentActivity().isQdsRegistration = true;
    }

    @Override
    public int getRegistrationProgress() {
        return 24;
    }

    @Override
    void submit() {
        // If no option is checked, nothing is posted and the screen stays put.
        if (ui.id(R.id.option_drivers_license).isChecked()) {
            eventBus.post(new Identification.QdsDriversLicenseFragment());
        } else if (ui.id(R.id.option_passport).isChecked()) {
            eventBus.post(new Identification.QdsPassportFragment());
        } else if (ui.id(R.id.option_id_card).isChecked()) {
            eventBus.post(new Identification.QdsIdCardFrontFragment());
        }
    }
}
