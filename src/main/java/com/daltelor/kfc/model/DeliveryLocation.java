package com.daltelor.kfc.model;

/**
 * Delivery area of a city with its delivery price.
 */
public class DeliveryLocation {

    private String location;
    private String city;
    private double price;

    public DeliveryLocation(String location, String city, double price) {
        this.location = location;
        this.city = city;
        this.price = price;
    }

    public String getLocation() {
        return location;
    }

    public String getCity() {
        return city;
    }

    public double getPrice() {
        return price;
    }

    /**
     * "city - area", the form the checkout matches the saved user against; an entry without an
     * area shows the city alone.
     */
    @Override
    public String toString() {
        return location.isEmpty() ? city : city + " - " + location;
    }
}
