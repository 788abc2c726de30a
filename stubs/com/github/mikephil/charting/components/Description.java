// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no package registry here
// serves; only the members this app calls, written from the app's own use.
package com.github.mikephil.charting.components;

/** The chart's description label; this stand-in has no text to show, only the on/off switch. */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
