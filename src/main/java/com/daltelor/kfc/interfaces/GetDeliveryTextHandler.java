/*
 * Callback that delivers a fetched delivery text, or signals failure.
 */
package com.daltelor.kfc.interfaces;

public interface GetDeliveryTextHandler {
    void deliveryTextFetched(String deliveryText);
    void failedFetchingDeliveryText();
}
