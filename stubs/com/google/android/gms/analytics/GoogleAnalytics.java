// Stand-in for Google Analytics (play-services-analytics): the served 8.4.0 cannot share a class
// path with Firebase's play-services here. Only the members this app calls; hits stay in memory.
package com.google.android.gms.analytics;

import android.content.Context;

/** The process-wide analytics instance that creates trackers. */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** One instance per process, whichever context asks for it. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
