// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no package registry here
// serves; only the members this app calls, written from the app's own use.
package com.github.mikephil.charting.listener;

/** Holds the kinds of touch gesture a chart reports to its OnChartGestureListener. */
public final class ChartTouchListener {
    private ChartTouchListener() {
    }

    public enum ChartGesture {
        NONE,
        DRAG,
        PINCH_ZOOM,
        SINGLE_TAP,
        DOUBLE_TAP,
        LONG_PRESS
    }
}
