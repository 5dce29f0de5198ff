/*
 * Declares the callback that reports whether the user has any depots.
 */
package com.fenrevik.app.api.depot;

public interface DepotCountResponseInterface {
    void onDepotCount(Boolean hasDepots);
}
