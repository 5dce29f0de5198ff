/*
 * Base for screen-level UI wrappers built on UiElement. The constructor calls Di.inject on the new
 * instance. id() looks up child views by resource id, and trim() strips whitespace from text.
 */
package com.fenrevik.app.utils;

import android.view.View;

public abstract class Ui<UiType extends Ui> extends UiElement<UiType> {
    Ui(View view) {
        super(view);
        // Runs after super(view), so the view and context are already set when injection happens.
        Di.inject(this);
    }

    public UiElement<UiElement> id(int resId) {
        if (hasView()) {
            // If there is no view, or no child matches resId, the returned wrapper holds null, and
            // its chained calls then do nothing.
            return new UiElement(getView().findViewById(resId));
        } else {
            return new UiElement((View) null);
        }
    }

    public static CharSequence trim(CharSequence s) {
        // s must not be null, because s.length() is called on it before trimming starts.
        return trim(s, 0, s.length());
    }

    private static CharSequence trim(CharSequence s, int start, int end) {
        // Trim leading whitespace
        while (start < end && Character.isWhitespace(s.charAt(start))) {
            start++;
        }

        // Trim trailing whitespace
        while (end > start && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }

        // Example: "  ab " gives start 2 and end 4, so the result is "ab". An all-whitespace input
        // ends with start equal to end and yields an empty sequence.
        return s.subSequence(start, end);
    }
}
