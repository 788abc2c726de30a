// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no package registry here
// serves; only the members this app calls, written from the app's own use.
package com.github.mikephil.charting.components;

/** Y axis; here only its side, which a data set names. */
public final class YAxis {
    private YAxis() {
    }

    public enum AxisDependency {
        LEFT,
        RIGHT
    }
}
