/*
 * Registration step for entering an IBAN. onViewCreated attaches an IBANFormatWatcher to the
 * field, with this fragment as its listener. onStart fetches a stored IBAN that onIBAN writes into
 * the field, and onShowView empties the field each time the view is shown. submit sends the
 * entered value, and onNextStep continues with Registration14Fragment or posts the step's error.
 */
package com.fenrevik.app.fragments.registration;

import android.view.View;
import android.widget.EditText;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration12Task;
import com.fenrevik.app.utils.IBANFormatWatcher;
import com.fenrevik.app.utils.UiWrapper;

public class Registration12Fragment extends RegistrationFragment implements Registration12Task.Response, IBANFormatWatcher.OnIBANType
{

    public Registration12Fragment()
    {
        super(R.layout.fragment_registration_12);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        startLoading();
        Registration12Task.getRequest(this).execute();
    }

    @Override
    protected void onViewCreated(UiWrapper<View> v, View root)
    {
        super.onViewCreated(v, root);
        IBANFormatWatcher watcher = new IBANFormatWatcher();
        watcher.setListener(this);
        EditText edit = (EditText) v.id(R.id.iban).getView();
        edit.addTextChangedListener(watcher);
    }

    @Override
    public void onNextStep(boolean success)
    {
        stopLoading();
        if (success)
            eventBus.post(new Registration14Fragment());
        else
            eventBus.post(new RuntimeException(getString(R.string.registration_step12_error)));
    }

    @Override
    protected void onShowView()
    {
        super.onShowView();
        ui.<EditText>id(R.id.iban).setText("");
    }

    @Override
    void submit()
    {
        startLoading();
        // Spaces are removed before sending, so "AT61 1904" goes out as "AT611904"; the second
        // argument is always an empty string.
        Registration12Task.postRequest(ui.<EditText>id(R.id.iban).getText().replaceAll(" ", ""), "", this).execute();
    }

    @Override
    public void onIBAN(String iban, String bankCode)
    {
        stopLoading();
        // The bank code passed in is not used here; only the IBAN is written back into the field.
        ui.<EditText>id(R.id.iban).setText(iban);
    }

    @Override
    public int getRegistrationProgress()
    {
        return 11;
    }

    @Override
    public void isIBAN(boolean result)
    {

    }
}
