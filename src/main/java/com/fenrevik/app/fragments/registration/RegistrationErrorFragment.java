/*
 * Error screen within registration that takes its title and subtitle string resources from the
 * arguments "title" and "subtitle"; its next button is relabelled as back and calls the activity's
 * back handling.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.app.R;

public class RegistrationErrorFragment extends  RegistrationFragment {

    /**
     * Stays -1, which hides the progress bar, unless onCreate finds the argument
     * "registration_progress".
     */
    private int registrationProgress = -1;

    public RegistrationErrorFragment() {
        super(R.layout.fragment_registration_error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("registration_progress"))
            registrationProgress = getArguments().getInt("registration_progress");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) requireView().findViewById(R.id.next)).setText(R.string.registration_back);

        ui.id(R.id.title).setText(getArguments().getInt("title"));
        ui.id(R.id.subtitle).setText(getArguments().getInt("subtitle"));
    }

    @Override
    void submit() {
        getActivity().onBackPressed();
    }

    @Override
    public int getRegistrationProgress() {
        return registrationProgress;
    }
}
