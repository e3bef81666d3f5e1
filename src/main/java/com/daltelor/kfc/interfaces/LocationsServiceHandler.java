/*
 * Callback that receives a list of locations; it has no failure method.
 */
package com.daltelor.kfc.interfaces;

import com.daltelor.kfc.model.Location;

import java.util.List;

public interface LocationsServiceHandler {
    void receiveLocations(List<Location> currentCityLocationList);
}
