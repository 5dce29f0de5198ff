/*
 * Online identification start screen whose next button moves on to the document choice at progress
 * 22.
 */
package com.fenrevik.app.fragments.identification;

import com.fenrevik.app.R;

public class IdentificationOnlineFragment extends IdentificationFragment {
    public IdentificationOnlineFragment() {
        super(R.layout.fragment_identification_online);
    }

    @Override
    public int getRegistrationProgress() {
        return 22;
    }

    @Override
    void submit() {
        eventBus.post(new IdentificationOnlineDocumentFragment());
    }
}
