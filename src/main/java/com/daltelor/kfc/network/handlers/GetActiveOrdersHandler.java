package com.daltelor.kfc.network.handlers;

import com.daltelor.kfc.model.Order;

import java.util.List;

/**
 * Delivers the active orders, or signals that there are none or the fetch failed.
 */
public interface GetActiveOrdersHandler {
    void activeOrdersFetched(List<Order> orders);
    void failedFetchingActiveOrders();
}
