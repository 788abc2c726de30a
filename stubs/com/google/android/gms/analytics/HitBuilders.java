// Stand-in for Google Analytics (play-services-analytics): the served 8.4.0 cannot share a class
// path with Firebase's play-services here. Only the members this app calls; hits stay in memory.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders of hit parameter maps. */
public final class HitBuilders {
    private HitBuilders() {
    }

    /** A screen view hit. */
    public static class ScreenViewBuilder {
        public ScreenViewBuilder() {
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
