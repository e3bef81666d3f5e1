package com.daltelor.kfc.network.handlers;

/**
 * Order sending result: the stored order's id and code, or failure.
 */
public interface ExecuteOrderHandler {
    void executeOrderSuccess(int orderId, String orderCode);
    void executeOrderFail();
}
