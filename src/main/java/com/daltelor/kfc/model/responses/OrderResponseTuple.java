/*
 * Carries an order id and optional order code; the order tasks treat id 0 as failure.
 */
package com.daltelor.kfc.model.responses;

public class OrderResponseTuple {
    public int orderId;
    public String orderCode;

    public OrderResponseTuple(int orderId, String orderCode) {
        this.orderId = orderId;
        this.orderCode = orderCode;
    }
}
