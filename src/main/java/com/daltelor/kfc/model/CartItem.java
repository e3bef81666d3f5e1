package com.daltelor.kfc.model;

/**
 * A product in the cart with its quantity.
 */
public class CartItem {

    private Product product;
    private int quantity;

    public CartItem(Product product, int quantity) {
        this.product = product;
        this.quantity = quantity;
    }

    public Product getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Unit price times quantity.
     */
    public double getSum() {
        return product.getPrice() * quantity;
    }
}
