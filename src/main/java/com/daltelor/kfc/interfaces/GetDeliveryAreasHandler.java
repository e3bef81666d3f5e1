/*
 * Callback for delivery areas: the location list on success, or an error message string.
 */
package com.daltelor.kfc.interfaces;

import com.daltelor.kfc.model.DeliveryLocation;

import java.util.List;

public interface GetDeliveryAreasHandler {
    void deliveryAreasFetched(List<DeliveryLocation> deliveryLocationList);
    void failedFetchingDeliveryAreas(String error);
}
