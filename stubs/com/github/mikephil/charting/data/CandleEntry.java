// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no package registry here
// serves; only the members this app calls, written from the app's own use.
package com.github.mikephil.charting.data;

/** An entry spanning a low..high range; its y value is the middle of the range. */
public class CandleEntry extends Entry {
    private final float high;

    public CandleEntry(float x, float high, float low) {
        super(x, (high + low) / 2f);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
