// Stand-in for the Google Play services class of the same name (a tracking service).
// Kept only so the app's code compiles and runs in tests.
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {
    public static final String ACTION_CHECKOUT = "checkout";

    private final String action;

    public ProductAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return action;
    }
}
