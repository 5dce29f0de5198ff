/*
 * Declares the callback for the IBAN list, empty on failure.
 */
package com.fenrevik.app.api.depot;

public interface OnDepotsIBAN {
    void onDepotsIBAN(String[] ibans);
}
