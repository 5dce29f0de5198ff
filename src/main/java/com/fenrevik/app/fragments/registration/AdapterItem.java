package com.fenrevik.app.fragments.registration;

/**
 * A spinner entry: the code is sent to the server, the label is what the spinner shows.
 */
public class AdapterItem {
    public final String code;
    private final String label;

    public AdapterItem(String code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
