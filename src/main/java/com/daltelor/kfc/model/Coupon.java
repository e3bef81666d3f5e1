package com.daltelor.kfc.model;

/**
 * A promotional coupon, shown as its image.
 */
public class Coupon {

    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
