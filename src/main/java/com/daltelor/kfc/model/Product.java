/*
 * Holds a product's id, name, price and details; the cart treats two products with the same id as
 * one line.
 */
package com.daltelor.kfc.model;

/**
 * Product of a category, mapped from the backend's JSON.
 */
public class Product {

    private int id;
    private String name;
    private String description;
    private double price;
    private String image;
    private int categoryId;

    /**
     * Only id, name and price are set here: description and image stay null and categoryId stays 0
     * until setCategoryId is called.
     */
    public Product(int id, String name, double price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
