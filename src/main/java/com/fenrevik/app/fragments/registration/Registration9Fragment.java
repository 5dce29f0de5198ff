/*
 * Registration step that collects a phone number as a dialing code plus number. On start it sends
 * a GET through Registration9Task to prefill the fields, and the result arrives in onNumber.
 * Pressing next calls submit, which posts the code without its plus sign together with the number.
 * onNextStep then moves on to Registration10Fragment or posts an error, and each request's
 * startLoading is matched by stopLoading in its callback.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration9Task;

public class Registration9Fragment extends RegistrationFragment implements Registration9Task.Response {

    public Registration9Fragment() {
        super(R.layout.fragment_registration_9);
    }

    @Override
    public void onStart() {
        super.onStart();

        startLoading();
        Registration9Task.getRequest(this).execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Spinner spinner = view.findViewById(R.id.country_code);
        // Passing hasHint false makes the first entry use the normal text colour instead of the
        // hint colour.
        ArrayAdapter<String> adapter = new StyledArrayAdapter<>(
                spinner.getContext(),
                android.R.layout.simple_spinner_item,
                new String[]{"+49","+43"},
                false);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) ui.id(R.id.country_code).getView()).setAdapter(adapter);
    }

    @Override
    public void onNextStep(boolean success) {
        stopLoading();
        // Success navigates by posting the next fragment on the event bus; failure posts an
        // exception carrying this step's error text.
        if (success)
            eventBus.post(new Registration10Fragment());
        else
            eventBus.post(new RuntimeException(getString(R.string.registration_step9_error)));
    }

    @Override
    void submit() {
        startLoading();
        Spinner spinner = (Spinner) ui.id(R.id.country_code).getView();
        // Strips the plus so only digits are sent, e.g. "+43" becomes "43".
        final String countryCode = ((String) spinner.getSelectedItem()).replace("+", "");
        Registration9Task.postRequest(countryCode, ui.id(R.id.number).getText(), this).execute();
    }

    @Override
    public void onNumber(String countryCode, String number) {
        stopLoading();

        Spinner spinner = (Spinner) ui.id(R.id.country_code).getView();
        // Selects the spinner entry matching the returned code, following the order of the array
        // built in onViewCreated ("+49" at 0, "+43" at 1).
        if ("49".equals(countryCode))
            spinner.setSelection(0);

        if ("43".equals(countryCode))
            spinner.setSelection(1);

        if ("421".equals(countryCode))
            spinner.setSelection(2);

        ui.id(R.id.number).setText(number);
    }

    @Override
    public int getRegistrationProgress() {
        return 8;
    }
}
