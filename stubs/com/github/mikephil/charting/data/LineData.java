// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no package registry here
// serves; only the members this app calls, written from the app's own use.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The data sets shown by a LineChart, in the order they were added. */
public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public LineData() {
    }

    public void addDataSet(LineDataSet set) {
        if (set != null) {
            dataSets.add(set);
        }
    }

    /** Turns value labels on or off for every set currently held. */
    public void setDrawValues(boolean enabled) {
        for (LineDataSet set : dataSets) {
            set.setDrawValues(enabled);
        }
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** The set at index, or null when index is out of range. */
    public LineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }
}
