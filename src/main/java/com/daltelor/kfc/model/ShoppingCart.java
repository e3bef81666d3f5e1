package com.daltelor.kfc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide cart.
 */
public class ShoppingCart {

    private static ShoppingCart object;

    private List<CartItem> productList = new ArrayList<>();

    public static synchronized ShoppingCart getObject() {
        if (object == null) {
            object = new ShoppingCart();
        }
        return object;
    }

    public List<CartItem> getProductList() {
        return productList;
    }

    /**
     * Adds one piece of the product; a product already in the cart gets its quantity raised.
     */
    public void addProduct(Product product) {
        for (CartItem item : productList) {
            if (item.getProduct().getId() == product.getId()) {
                item.setQuantity(item.getQuantity() + 1);
                return;
            }
        }
        productList.add(new CartItem(product, 1));
    }

    /**
     * A quantity below one removes the item.
     */
    public void changeQuantity(CartItem item, int quantity) {
        if (quantity < 1) {
            productList.remove(item);
        } else {
            item.setQuantity(quantity);
        }
    }

    public void emptyCart() {
        productList.clear();
    }

    /**
     * Number of pieces in the cart, as text for the badges.
     */
    public String size() {
        int count = 0;
        for (CartItem item : productList) {
            count += item.getQuantity();
        }
        return String.valueOf(count);
    }

    public double getTotal() {
        double total = 0;
        for (CartItem item : productList) {
            total += item.getSum();
        }
        return total;
    }
}
