/*
 * Pairs an order id with a push token; the form body holds only push_token, and the order id is
 * read separately.
 */
package com.daltelor.kfc.model.requests;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The push token to register for an order.
 */
public class OrderPushTokenRequest {

    private int orderId;
    private String pushToken;

    public OrderPushTokenRequest(int orderId, String pushToken) {
        this.orderId = orderId;
        this.pushToken = pushToken;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * Builds a new list on each call, so adding to it does not affect later calls.
     */
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("push_token", pushToken));
        return params;
    }
}
