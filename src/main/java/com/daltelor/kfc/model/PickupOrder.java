/*
 * Holds the details of a pickup order and builds the JSON object sent for it. The object carries
 * the customer's name and phone, the payment choices, the restaurant's id, the pickup time as
 * hours and minutes, and a cart array of product ids with quantities. No unit prices are sent;
 * only ids and counts leave the cart.
 */
package com.daltelor.kfc.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An order to be picked up at a restaurant, sent as JSON.
 */
public class PickupOrder {

    private String apiKey;
    private Location location;
    private String firstName;
    private String lastName;
    private String phoneMobile;
    private String paymentMethod;
    private Date pickupTime;
    private boolean asap;
    private List<CartItem> items;
    private int points;
    private String paymentType;

    /**
     * The item list is stored as given, not copied, so changes made to it before asJson runs show
     * up in the JSON.
     */
    public PickupOrder(String apiKey, Location location, String firstName, String lastName, String phoneMobile, String paymentMethod, Date pickupTime, boolean asap, List<CartItem> items, int points, String paymentType) {
        this.apiKey = apiKey;
        this.location = location;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneMobile = phoneMobile;
        this.paymentMethod = paymentMethod;
        this.pickupTime = pickupTime;
        this.asap = asap;
        this.items = items;
        this.points = points;
        this.paymentType = paymentType;
    }

    /**
     * Throws if location or items is null. A null pickupTime becomes a JSON null. Otherwise, for
     * example, 14:05 in the device's time zone becomes "14:05", with no date.
     */
    public JsonObject asJson() {
        JsonObject json = new JsonObject();
        json.addProperty("api_key", apiKey);
        json.addProperty("location_id", location.getId());
        json.addProperty("first_name", firstName);
        json.addProperty("last_name", lastName);
        json.addProperty("phone_mobile", phoneMobile);
        json.addProperty("payment_method", paymentMethod);
        json.addProperty("payment_type", paymentType);
        json.addProperty("pickup_time", pickupTime == null ? null : new SimpleDateFormat("HH:mm", Locale.US).format(pickupTime));
        json.addProperty("asap", asap);
        json.addProperty("points", points);

        JsonArray cart = new JsonArray();
        for (CartItem item : items) {
            JsonObject itemJson = new JsonObject();
            itemJson.addProperty("product_id", item.getProduct().getId());
            itemJson.addProperty("quantity", item.getQuantity());
            cart.add(itemJson);
        }
        json.add("cart", cart);
        return json;
    }
}
