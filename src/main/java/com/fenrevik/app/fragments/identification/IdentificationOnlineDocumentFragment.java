/*
 * Online document choice: sends the chosen document type to the server, shows loading while it
 * waits, and continues to the matching Online upload chain only after the server reports success.
 */
package com.fenrevik.app.fragments.identification;

import android.view.View;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration22Task;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.utils.UiWrapper;

public class IdentificationOnlineDocumentFragment extends IdentificationFragment {
    public IdentificationOnlineDocumentFragment() {
        super(R.layout.fragment_identification_online_document);
        screenName = "QDS Document Choice";
    }

    @Override
    public int getRegistrationProgress() {
        return 24;
    }

    @Override
    protected void onViewCreated(final UiWrapper<View> ui, final View view) {
        super.onViewCreated(ui, view);

        // The passport option is preselected, so docType is 0 unless the ID card option is
        // checked.
        ui.id(R.id.option_passport).setChecked(true);
    }

    @Override
    void submit() {
        // 1 means ID card; any other selection, including passport, sends 0.
        final int docType = ui.id(R.id.option_id_card).isChecked() ? 1 : 0;
        // The loading state is cleared at the start of onNextStep, before either the failure or
        // the success branch runs.
        eventBus.post(new LoadingEvent(true));
        Registration22Task.postDocumentType(docType, new Registration22Task.Response() {
            @Override
            public void onQDS(final boolean isQDS) {
            }

            @Override
            public void onNextStep(final boolean success) {
                eventBus.post(new LoadingEvent(false));
                if (!success) {
                    // A failure is posted to eventBus as a RuntimeException carrying the message,
                    // and the screen does not advance.
                    eventBus.post(new RuntimeException(
                            getString(R.string.registration_finish_germany_error)));
                    return;
                }

                // The route follows the document type that was sent to the server.
                if (docType == 1) {
                    eventBus.post(new Identification.OnlineIdCardFrontFragment());
                } else {
                    eventBus.post(new Identification.OnlinePassportFragment());
                }
            }
        }).execute();
    }
}
