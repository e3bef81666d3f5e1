package com.daltelor.kfc.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An order as the backend reports it: id, status and the ordered items.
 */
public class Order {

    /**
     * The live statuses come first, in the order an order passes through them.
     */
    public enum Status {
        pending,
        accepted,
        preparing,
        delivering,
        delivered,
        rejected,
        unknown,
        canceled,
        paymentcanceled,
        paymentfailed;

        /**
         * Live statuses shown as steps of an active order.
         */
        public static final List<Status> STEPS = Arrays.asList(pending, accepted, preparing, delivering);
    }

    private int orderId;
    private Status status;
    private List<CartItem> cartItems = new ArrayList<>();

    /**
     * A status the app does not know reads as unknown; a missing one stays null.
     */
    public Order(JsonObject json) {
        orderId = json.get("id").getAsInt();
        if (json.has("status") && !json.get("status").isJsonNull()) {
            try {
                status = Status.valueOf(json.get("status").getAsString());
            } catch (IllegalArgumentException e) {
                status = Status.unknown;
            }
        }
        if (json.has("items")) {
            for (JsonElement element : json.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                Product product = new Product(item.get("product_id").getAsInt(), item.get("name").getAsString(), item.get("price").getAsDouble());
                cartItems.add(new CartItem(product, item.get("quantity").getAsInt()));
            }
        }
    }

    public int getOrderId() {
        return orderId;
    }

    public Status getStatus() {
        return status;
    }

    public List<CartItem> getCartItems() {
        return cartItems;
    }

    public boolean isActive() {
        return Status.STEPS.contains(status);
    }
}
