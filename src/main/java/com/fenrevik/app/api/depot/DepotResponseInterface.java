/*
 * Declares the callback for a depots list with portfolio value and trading day.
 */
package com.fenrevik.app.api.depot;

import com.fenrevik.app.models.Depot;

import java.util.Date;
import java.util.List;

public interface DepotResponseInterface {
    void depotsListResponse(Double portfolio, Date tradingDay, List<Depot> depots);
}
