/*
 * Error screen for a failed TAN step. It relabels the next button, title and subtitle, and on
 * submit fires a phone GET request and leaves by going back. Both Registration21Task callbacks are
 * empty, so the request's result never changes this screen.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration21Task;

import timber.log.Timber;

public class Registration21ErrorFragment extends RegistrationFragment implements Registration21Task.Response {

    public Registration21ErrorFragment() {
        super(R.layout.fragment_registration_21_error);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button text is set directly on the TextView, while title and subtitle go through ui.
        TextView next = requireView().findViewById(R.id.next);
        next.setText(R.string.registration_step21_tan_error_button);
        ui.id(R.id.title).setText(R.string.registration_step21_tan_error_title);
        ui.id(R.id.subtitle).setText(R.string.registration_step21_tan_error_text);
    }


    @Override
    public void onNextStep(boolean result) {
        // nothing to do
    }

    @Override
    public void onPhone(String phone) {
        // ignore
    }

    @Override
    void submit() {
        Timber.d("Running phone task!");
        // The request is started without startLoading, and the back navigation runs at once
        // without waiting for the response.
        Registration21Task.getRequest(this).execute();
        getActivity().onBackPressed();
    }

    @Override
    public int getRegistrationProgress() {
        // Progress value shown for this error step.
        return 20;
    }
}
