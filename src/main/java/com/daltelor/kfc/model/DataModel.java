/*
 * A process-wide singleton holding the state that screens and network tasks share. This covers API
 * key and access tokens, order type, cached categories, push token, current user, login and
 * delivery flags. It also builds the drawer's entry list from the login flag, so logging in or out
 * changes the drawer's contents.
 */
package com.daltelor.kfc.model;

import com.daltelor.kfc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide state shared by the screens and the network tasks.
 */
public class DataModel {

    /**
     * The single instance, created on first getObject call.
     */
    private static DataModel object;

    private AuthToken authToken;
    private String apiKey;
    /**
     * Kept apart from authToken. It can be set on its own and is replaced whenever setAuthToken
     * runs.
     */
    private String accessToken;
    private boolean pickup;
    private List<Category> categoryList;
    private String pushToken;
    private User currentUser;
    private boolean loggedIn;
    private boolean deliveryDisabled;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DataModel getObject() {
        if (object == null) {
            object = new DataModel();
        }
        return object;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    /**
     * The new token's access token is the one requests send from now on.
     */
    public void setAuthToken(AuthToken authToken) {
        this.authToken = authToken;
        // The token must not be null, since its access token is read right away.
        this.accessToken = authToken.getAccessToken();
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isPickup() {
        return pickup;
    }

    public void setPickup(boolean pickup) {
        this.pickup = pickup;
    }

    /**
     * The order type as the backend names it.
     */
    public String getChosenDeliveryType() {
        // For example, pickup true sends "takeaway".
        return pickup ? "takeaway" : "delivery";
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    /**
     * Stored as given. Whoever passes the list in must not alter it afterward unless shared
     * changes are intended.
     */
    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isDeliveryDisabled() {
        return deliveryDisabled;
    }

    public void setDeliveryDisabled(boolean deliveryDisabled) {
        this.deliveryDisabled = deliveryDisabled;
    }

    /**
     * The drawer's entries as string resources. The header comes first; login and register are
     * only offered to users who are not logged in.
     */
    public List<Integer> getMenuItems() {
        // A logged-out user gets 10 entries: header, login, register and the seven shared ones. A
        // logged-in user gets 8, so every shared entry's position shifts down by two.
        List<Integer> items = new ArrayList<>();
        items.add(R.string.menu_header);
        if (!loggedIn) {
            items.addAll(Arrays.asList(R.string.menu_login, R.string.menu_register));
        }
        items.addAll(Arrays.asList(R.string.menu_home, R.string.menu_delivery, R.string.menu_pickup,
                R.string.menu_orders, R.string.menu_locations, R.string.menu_coupons, R.string.menu_info));
        return items;
    }
}
