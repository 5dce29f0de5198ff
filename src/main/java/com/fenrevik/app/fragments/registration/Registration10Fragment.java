/*
 * Registration step that collects a postal address and a country. On start it fetches a stored
 * address, and onAddress copies it into the text fields and the country spinner. submit reads the
 * same fields back, stores the country code through settings and posts the address. The reply
 * arrives in onNextStep, which posts Registration11Fragment to the event bus on success or an
 * exception carrying the step's error text on failure.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.api.registration.Registration10Task;
import com.fenrevik.app.models.UserAddress;

import javax.inject.Inject;

public class Registration10Fragment extends RegistrationFragment implements Registration10Task.Response
{

    public Registration10Fragment()
    {
        super(R.layout.fragment_registration_10);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        startLoading();
        Registration10Task.getRequest(this).execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Spinner spSpinner = view.findViewById(R.id.country_code);
        // The spinner position maps to the country code by adding one, so the order of this array
        // fixes the codes: Österreich is 1 and Deutschland is 2.
        ArrayAdapter<String> adapter = new StyledArrayAdapter<String>(spSpinner.getContext(), android.R.layout.simple_spinner_item, new String[]{"Österreich", "Deutschland"}, false)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                convertView = super.getView(position, convertView, parent);
                // Puts dp2 of padding on the left and right, and none at the top or bottom, of
                // each view the styled adapter returns here.
                int dp2 = convertView.getResources().getDimensionPixelSize(R.dimen.dp2);
                convertView.setPadding(dp2, 0, dp2, 0);
                return convertView;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSpinner.setAdapter(adapter);
    }

    @Override
    public void onNextStep(boolean success)
    {
        stopLoading();
        if (success)
            eventBus.post(new Registration11Fragment());
        else
            eventBus.post(new RuntimeException(getString(R.string.registration_step10_error)));
    }

    @Override
    void submit()
    {
        // If the view wrapper does not exist yet, submit returns at once: nothing is read, nothing
        // is stored in settings and no request starts.
        if (ui == null) return;
        UserAddress address = new UserAddress();
        address.setmStreet(ui.<EditText>id(R.id.street).getText());
        address.setmNumber(ui.<EditText>id(R.id.number).getText());
        address.setmPostalCode(ui.<EditText>id(R.id.postalCode).getText());
        address.setmPlace(ui.<EditText>id(R.id.place).getText());
        // Position plus one gives the code, so selecting Deutschland at position 1 sends 2;
        // onAddress reverses this by subtracting one.
        int countryCode = ((Spinner) ui.id(R.id.country_code).getView()).getSelectedItemPosition() + 1;
        address.setCountryCode(countryCode);
        // The code is stored through settings before the request starts, so it is kept even when
        // the post later fails.
        settings.setFund(countryCode);
        startLoading();
        Registration10Task.postRequest(address, this).execute();
    }

    @Override
    public void onAddress(UserAddress address)
    {
        stopLoading();
        // A null address or a missing view leaves the fields unchanged, but loading is stopped in
        // either case.
        if (address != null && ui != null)
        {
            ui.<EditText>id(R.id.street).setText(address.getmStreet());
            ui.<EditText>id(R.id.number).setText(address.getmNumber());
            ui.<EditText>id(R.id.postalCode).setText(address.getmPostalCode());
            ui.<EditText>id(R.id.place).setText(address.getmPlace());
            ((Spinner) ui.id(R.id.country_code).getView()).setSelection(address.getCountryCode() - 1);
        }
    }

    @Inject
    Settings settings;

    @Override
    public int getRegistrationProgress()
    {
        return 9;
    }

}
