/*
 * Declares the single callback through which SectorTask reports a sector.
 */
package com.fenrevik.app.api.company;

import com.fenrevik.app.models.Sector;

public interface SectorResponseInterface {
    void sectorResponse(Sector sector);
}
