/*
 * Holds a customer's profile and address and serialises it to JSON with Gson. Annotated fields use
 * the backend's snake_case keys and the rest use their Java field names.
 */
package com.daltelor.kfc.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The customer's profile and delivery address, as the backend names its fields.
 */
public class User {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * email, street, floor, flat, interphone, location and city carry no annotation, so these
     * names are their JSON keys as they stand.
     */
    private String email;
    private String street;
    private String floor;
    private String flat;
    private String interphone;
    @SerializedName("phone_mobile")
    private String phoneMobile;
    /**
     * Sent under the key phone_fix, not phone_home.
     */
    @SerializedName("phone_fix")
    private String phoneHome;
    private String location;
    private String city;
    @SerializedName("delivery_area")
    private String deliveryArea;

    public User(String firstName, String lastName, String email, String street, String floor, String flat, String interphone, String phoneMobile, String phoneHome, String location, String city, String deliveryArea) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.street = street;
        this.floor = floor;
        this.flat = flat;
        this.interphone = interphone;
        this.phoneMobile = phoneMobile;
        this.phoneHome = phoneHome;
        this.location = location;
        this.city = city;
        this.deliveryArea = deliveryArea;
    }

    /**
     * A new default Gson is built on each call, and default Gson leaves out null fields, so a
     * profile with nothing set gives {} rather than keys with null values. Every field is a
     * String, so values such as floor go out as quoted text.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getStreet() {
        return street;
    }

    public String getFloor() {
        return floor;
    }

    public String getFlat() {
        return flat;
    }

    public String getInterphone() {
        return interphone;
    }

    public String getPhoneMobile() {
        return phoneMobile;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public String getLocation() {
        return location;
    }

    public String getCity() {
        return city;
    }

    public String getDeliveryArea() {
        return deliveryArea;
    }
}
