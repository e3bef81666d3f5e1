/*
 * Turns one cart line into the ordered map of code, name, quantity and amount that the payment
 * gateway's item list takes.
 */
package com.daltelor.kfc.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One cart line as the payment gateway lists it.
 */
public class PaymentOrderItem {

    private CartItem item;

    public PaymentOrderItem(CartItem item) {
        this.item = item;
    }

    public Map<String, Object> toMap() {
        // LinkedHashMap keeps insertion order, so the keys come out as code, name, quantity,
        // amount.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", item.getProduct().getId());
        map.put("name", item.getProduct().getName());
        map.put("quantity", item.getQuantity());
        // The amount is the unit price, not price times quantity. A line of 3 at 2.5 sends 2.5.
        map.put("amount", item.getProduct().getPrice());
        return map;
    }
}
