/*
 * Shows or hides the soft keyboard for a view. Both methods quietly do nothing for a null view or
 * when no input method manager is available.
 */
package com.fenrevik.app.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Keyboard {

    public static void show(View view) {
        if(view == null) return;
        
        // Focus comes first because the input method attaches to the focused view.
        view.requestFocus();

        InputMethodManager inputManager =
                (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager == null) return;

        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hide(View view) {
        if(view == null) return;

        InputMethodManager inputManager =
                (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager == null) return;

        // Hiding goes by the view's window token, so any view in the same window works, not only
        // the one holding focus.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
