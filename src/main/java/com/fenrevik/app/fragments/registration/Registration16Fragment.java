/*
 * Registration step that asks a yes/no question with two radio buttons. onStart fetches the stored
 * answer, and onForeignTax checks the matching button. submit posts 1 for yes or 0 for no and
 * records the choice in sentYes. onNextStep uses that record to post Registration17Fragment after
 * yes or Registration18Fragment after no, or posts the step's error on failure.
 */
package com.fenrevik.app.fragments.registration;

import android.widget.RadioButton;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration16Task;

public class Registration16Fragment extends RegistrationFragment implements Registration16Task.Response {

    public Registration16Fragment() {
        super(R.layout.fragment_registration_16);
    }

    /**
     * Written on each submit and read only in onNextStep.
     */
    private boolean sentYes;

    @Override
    public void onStart() {
        super.onStart();
        startLoading();
        Registration16Task.getRequest(this).execute();
    }

    @Override
    public void onNextStep(boolean success) {
        stopLoading();
        if (success)
            // The route follows the answer that was sent, not the option checked now.
            if (sentYes)
                eventBus.post(new Registration17Fragment());
            else
                eventBus.post(new Registration18Fragment());
        else
            eventBus.post(new RuntimeException(getString(R.string.registration_step16_error)));
    }

    @Override
    void submit() {
        startLoading();
        // When neither option is checked, no request is made and an exception with the general
        // registration error text is posted instead.
        boolean checked = ui.<RadioButton>id(R.id.option_yes).isChecked() || ui.<RadioButton>id(R.id.option_no).isChecked();
        sentYes = ui.<RadioButton>id(R.id.option_yes).isChecked();
        if (checked)
            Registration16Task.postRequest(sentYes ? 1 : 0, this).execute();
        else
            eventBus.post(new RuntimeException(getString(R.string.registration_error_text)));

    }

    @Override
    public void onForeignTax(int option) {
        stopLoading();
        // Only 1 checks yes; 0 or any other value checks no.
        if (option == 1) {
            ui.<RadioButton>id(R.id.option_yes).setChecked(true);
        } else {
            ui.<RadioButton>id(R.id.option_no).setChecked(true);
        }
    }

    @Override
    public int getRegistrationProgress() {
        return 14;
    }
}
