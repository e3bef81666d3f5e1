/*
 * Describes a restaurant with id, name, address, coordinates and whether takeaway is offered. Its
 * name doubles as its display text.
 */
package com.daltelor.kfc.model;

/**
 * A restaurant.
 */
public class Location {

    private int id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private boolean takeaway;

    /**
     * A location with only a name, such as a spinner's placeholder.
     */
    public Location(String name) {
        // Every other field keeps its default of 0, false or null.
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isTakeawayAvailable() {
        return takeaway;
    }

    /**
     * Adapters such as ArrayAdapter show toString, so a list or spinner of locations displays the
     * names.
     */
    @Override
    public String toString() {
        return name;
    }
}
