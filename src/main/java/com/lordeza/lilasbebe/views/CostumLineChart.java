package com.lordeza.lilasbebe.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

/**
 * A line chart that sends touches landing on a visible CustomMarkerView to the marker, so the
 * marker can handle taps instead of the chart.
 */
public class CostumLineChart extends LineChart {
    public CostumLineChart(Context context) {
        super(context);
    }

    public CostumLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CostumLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // touches inside the visible marker go to the marker instead of the chart
        if (isShowingMarker() && getMarker() instanceof CustomMarkerView) {
            CustomMarkerView customMarkerView = (CustomMarkerView) getMarker();
            // The bounds come from the position recorded in CustomMarkerView.draw, with float
            // coordinates truncated to whole pixels.
            Rect bounds = new Rect((int) customMarkerView.drawingPosX,
                    (int) customMarkerView.drawingPosY,
                    (int) customMarkerView.drawingPosX + customMarkerView.getWidth(),
                    (int) customMarkerView.drawingPosY + customMarkerView.getHeight());
            if (bounds.contains((int) event.getX(), (int) event.getY())) {
                // straight to the marker: it is never attached, so a click its child took would
                // stay posted and never run
                customMarkerView.onTouchEvent(event);
            } else {
                return super.onTouchEvent(event);
            }
        } else {
            return super.onTouchEvent(event);
        }

        // The marker received the event, so the chart's own touch handling is skipped.
        return true;
    }

    /**
     * The marker counts as shown only when one is set, marker drawing is enabled and a value is
     * highlighted.
     */
    private boolean isShowingMarker() {
        return mMarker != null
                && isDrawMarkersEnabled()
                && valuesToHighlight();
    }
}
