// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no package registry here
// serves; only the members this app calls, written from the app's own use.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Settings of the x axis labels. */
public class XAxis {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private float granularity;
    private XAxisPosition position = XAxisPosition.TOP;
    private ValueFormatter valueFormatter;
    private boolean centerAxisLabels;

    /** Smallest step between two labels; labels then sit on multiples of it. 0 = no minimum. */
    public void setGranularity(float granularity) {
        this.granularity = Math.max(0f, granularity);
    }

    public float getGranularity() {
        return granularity;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** When true, each label is drawn halfway between its tick and the next one. */
    public void setCenterAxisLabels(boolean enabled) {
        this.centerAxisLabels = enabled;
    }

    public boolean isCenterAxisLabels() {
        return centerAxisLabels;
    }
}
