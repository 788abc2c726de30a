// Stand-in for Google Analytics (play-services-analytics): the served 8.4.0 cannot share a class
// path with Firebase's play-services here. Only the members this app calls; hits stay in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the current screen name and records every hit it is given; nothing leaves the app. */
public class Tracker {
    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** The screen name added to the hits sent from now on. */
    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Records the hit's parameters, with the tracking id and current screen name added. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();
        if (trackingId != null) {
            hit.put("&tid", trackingId);
        }
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        if (params != null) {
            hit.putAll(params);
        }
        sentHits.add(Collections.unmodifiableMap(hit));
    }
}
