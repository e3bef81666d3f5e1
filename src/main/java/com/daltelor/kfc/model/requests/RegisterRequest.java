/*
 * Holds the thirteen values a new-user registration needs: name, email, address details, two phone
 * numbers, location, city, delivery area and password. Every field is set once by the constructor
 * and only read back through getters, so an instance does not change after it is built.
 */
package com.daltelor.kfc.model.requests;

/**
 * Class is the model for request used for registering new user
 */
public class RegisterRequest
{
    private String firstName;

    private String lastName;

    private String email;

    private String street;

    private String floor;

    private String flat;

    private String interphone;

    private String phoneMobile;

    private String phoneHome;

    private String location;

    private String city;

    private String deliveryArea;

    /**
     * Kept as plain text and returned as is by getPassword.
     */
    private String password;

    /**
     * Stores each argument as given, with no checks for null or empty text. All thirteen
     * parameters are Strings, so swapping two arguments (for example phoneMobile and phoneHome)
     * still compiles and silently files the values under the wrong fields.
     */
    public RegisterRequest(String firstName, String lastName, String email, String street, String floor, String flat, String interphone, String phoneMobile, String phoneHome, String location, String city, String deliveryArea, String password)
    {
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

        this.password = password;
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

    public String getPassword() {
        return password;
    }
}
