// Stand-in for the Google Play services class of the same name (a tracking service).
// Kept only so the app's code compiles and runs in tests; it only logs each hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", "tracker=" + trackingId + " screen=" + screenName + " hit=" + hit);
    }
}
