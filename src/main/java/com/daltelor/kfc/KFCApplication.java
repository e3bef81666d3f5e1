/*
 * Lazily creates a single analytics tracker for the application process from the tracking-id
 * string resource, and hands that same instance to every caller.
 */
package com.daltelor.kfc;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the analytics tracker that the screens share.
 */
public class KFCApplication extends Application {

    private Tracker tracker;

    /**
     * Synchronized so that two screens asking at the same moment cannot each build a separate
     * tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }
}
