package com.daltelor.kfc.network.handlers;

import com.daltelor.kfc.model.Order;

/**
 * Delivers a reloaded order, or signals failure.
 */
public interface GetOrderHandler {
    void orderFetched(Order order);
    void orderFetchFailed();
}
