/*
 * Declares the callback for depots background data, null on failure.
 */
package com.fenrevik.app.api.depot;

import com.fenrevik.app.models.DepotsBackground;

public interface OnDepotsBackground {
    void onBackground(DepotsBackground depotBackground);
}
