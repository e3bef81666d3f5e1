// Stand-in for the Google Play services class of the same name (a tracking service).
// Kept only so the app's code compiles and runs in tests.
package com.google.android.gms.analytics.ecommerce;

public class Product {
    private String id;
    private String name;
    private String category;
    private Integer quantity;
    private Double price;

    public Product setId(String id) {
        this.id = id;
        return this;
    }

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    public Product setCategory(String category) {
        this.category = category;
        return this;
    }

    public Product setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public Product setPrice(double price) {
        this.price = price;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        append(text, "id", id);
        append(text, "name", name);
        append(text, "category", category);
        append(text, "quantity", quantity);
        append(text, "price", price);
        return text.toString();
    }

    private static void append(StringBuilder text, String key, Object value) {
        if (value == null) {
            return;
        }
        if (text.length() > 0) {
            text.append(';');
        }
        text.append(key).append('=').append(value);
    }
}
