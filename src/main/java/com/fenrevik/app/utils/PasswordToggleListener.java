package com.fenrevik.app.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

public class PasswordToggleListener implements View.OnClickListener {

    private final EditText password;

    public PasswordToggleListener(EditText password) {
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        // The selection is read before swapping the transformation method and restored afterwards
        // so the cursor stays in place.
        int cursorPosition = password.getSelectionStart();
        // The toggle view's selected state is the only record of the mode: selected means the text
        // is shown in plain form.
        if (!v.isSelected()) {
            v.setSelected(true);
            password.setTransformationMethod(null);
        } else {
            v.setSelected(false);
            password.setTransformationMethod(new PasswordTransformationMethod());
        }
        password.setSelection(cursorPosition);
    }
}
