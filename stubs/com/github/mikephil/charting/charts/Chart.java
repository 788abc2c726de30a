// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no package registry here
// serves; only the members this app calls, written from the app's own use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** Base of the charts: components, marker, the current highlight (at most one) and listeners. */
public abstract class Chart extends ViewGroup {
    protected IMarker mMarker;
    protected boolean mDrawMarkers = true;
    protected Highlight mHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /** The entry a highlight points to in the current data, or null. */
    protected abstract Entry getEntryForHighlight(Highlight h);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // no child views
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public boolean isDrawMarkersEnabled() {
        return mDrawMarkers;
    }

    /** True iff a value is highlighted. */
    public boolean valuesToHighlight() {
        return mHighlight != null;
    }

    /**
     * Highlights h (null or an unknown entry clears the highlight). With callListener the
     * selection listener hears about it.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null ? null : getEntryForHighlight(h);
        mHighlight = e == null ? null : h;
        if (callListener && mSelectionListener != null) {
            if (mHighlight == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, mHighlight);
            }
        }
        invalidate();
    }

    /** Highlights the first of highs (only one highlight is kept); null or empty clears it. */
    public void highlightValues(Highlight[] highs) {
        highlightValue(highs == null || highs.length == 0 ? null : highs[0], false);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }
}
