// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no package registry here
// serves; only the members this app calls, written from the app's own use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws the data sets as lines inside a content area with y labels on the left and x labels at
 * the top or bottom. Tap selects the nearest entry; drag pans and pinch zooms the visible window
 * (one y scale serves both axis sides).
 */
public class LineChart extends Chart {
    private static final float MAX_ZOOM = 20f;
    private static final float DOUBLE_TAP_ZOOM = 1.4f;
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_TAP = 1;
    private static final int TOUCH_DRAG = 2;
    private static final int TOUCH_ZOOM = 3;

    private LineData mData;
    // whole data range (y with a margin), and the visible window inside it
    private float mMinX, mMaxX, mMinY, mMaxY;
    private float mViewMinX, mViewMaxX, mViewMinY, mViewMaxY;
    private final RectF mContent = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private boolean mPinchZoom;
    private boolean mDoubleTapToZoom = true;
    private boolean mHighlightPerDrag = true;

    private int mTouchMode = TOUCH_NONE;
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private float mDownX, mDownY, mLastX, mLastY;
    private long mDownTime;
    private long mLastTapTime;
    private float mLastTapX, mLastTapY;
    private float mStartSpanX, mStartSpanY, mStartSpan;
    private float mStartRangeX, mStartRangeY;
    private float mPivotX, mPivotY, mPivotFracX, mPivotFracY;
    private MotionEvent mLongPressEvent;
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            if (mTouchMode != TOUCH_TAP) {
                return;
            }
            mTouchMode = TOUCH_NONE;
            mLastGesture = ChartGesture.LONG_PRESS;
            if (mGestureListener != null) {
                mGestureListener.onChartLongPressed(mLongPressEvent);
            }
        }
    };

    public LineChart(Context context) {
        super(context);
        calcRanges();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        calcRanges();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        calcRanges();
    }

    /** Replaces the data, recomputes the ranges (showing everything) and redraws. */
    public void setData(LineData data) {
        mData = data;
        calcRanges();
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** true: pinch zooms both axes alike; false: each axis follows the finger spread along it. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    /** When enabled, dragging on an unzoomed chart moves the highlight instead of panning. */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    /**
     * Moves the visible window so (xValue, yValue) is at its centre, as far as the data range
     * allows. Done at once; both axis sides share one y scale here, so axis does not matter.
     */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis,
                                     long duration) {
        // The library moves the view over the given duration and centres on the scale of the given
        // axis. This stub moves at once and ignores both duration and axis.
        float rangeX = mViewMaxX - mViewMinX;
        float rangeY = mViewMaxY - mViewMinY;
        mViewMinX = xValue - rangeX / 2f;
        mViewMaxX = mViewMinX + rangeX;
        mViewMinY = yValue - rangeY / 2f;
        mViewMaxY = mViewMinY + rangeY;
        clampWindow();
        invalidate();
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        LineDataSet set = mData == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- ranges and mapping

    private void calcRanges() {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        int count = mData == null ? 0 : mData.getDataSetCount();
        for (int s = 0; s < count; s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        // When there is no data, or only empty data sets, the stub falls back to a 0..1 window and
        // still draws its grid and labels. The library's chart draws its no-data text instead when
        // data is null.
        if (minX > maxX) {
            minX = 0f;
            maxX = 1f;
            minY = 0f;
            maxY = 1f;
        }
        if (maxX - minX <= 0f) {
            minX -= 1f;
            maxX += 1f;
        }
        // x keeps its exact range (the content area has a pixel inset); y gets 5% each side
        float marginY = maxY - minY > 0f ? (maxY - minY) * 0.05f : 1f;
        // The library's y axis leaves 10% of the range above and below by default, more than this
        // stub adds.
        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY - marginY;
        mMaxY = maxY + marginY;
        mViewMinX = mMinX;
        mViewMaxX = mMaxX;
        mViewMinY = mMinY;
        mViewMaxY = mMaxY;
    }

    /** Keeps the visible window inside the data range and no larger than it. */
    private void clampWindow() {
        float rangeX = Math.min(mViewMaxX - mViewMinX, mMaxX - mMinX);
        mViewMinX = Math.max(mMinX, Math.min(mViewMinX, mMaxX - rangeX));
        mViewMaxX = mViewMinX + rangeX;
        float rangeY = Math.min(mViewMaxY - mViewMinY, mMaxY - mMinY);
        mViewMinY = Math.max(mMinY, Math.min(mViewMinY, mMaxY - rangeY));
        mViewMaxY = mViewMinY + rangeY;
    }

    private boolean isZoomed() {
        return mViewMaxX - mViewMinX < (mMaxX - mMinX) * 0.999f
                || mViewMaxY - mViewMinY < (mMaxY - mMinY) * 0.999f;
    }

    private float pixelX(float x) {
        return mContent.left + (x - mViewMinX) / (mViewMaxX - mViewMinX) * mContent.width();
    }

    private float pixelY(float y) {
        return mContent.bottom - (y - mViewMinY) / (mViewMaxY - mViewMinY) * mContent.height();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** A step of 1, 2 or 5 times a power of ten, at least raw. */
    private static float niceStep(float raw) {
        if (raw <= 0f || Float.isNaN(raw) || Float.isInfinite(raw)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double step = n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10;
        return (float) (step * magnitude);
    }

    private static int decimalsFor(float step) {
        return step >= 1f ? 0 : (int) Math.ceil(-Math.log10(step));
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = dp(6);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        XAxis xAxis = getXAxis();
        boolean labelsOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        int setCount = mData == null ? 0 : mData.getDataSetCount();
        boolean legend = getLegend().isEnabled() && setCount > 0;

        // Only one column of y labels is drawn, on the left. The library also draws a right axis
        // unless it is disabled, and the left and right axes can have ranges of their own.
        float stepY = niceStep((mViewMaxY - mViewMinY) / 5f);
        int decimalsY = decimalsFor(stepY);
        float labelWidthY = Math.max(
                mTextPaint.measureText(Utils.formatNumber(mViewMinY, decimalsY, false)),
                mTextPaint.measureText(Utils.formatNumber(mViewMaxY, decimalsY, false)));
        float inset = dp(5);
        mContent.set(getPaddingLeft() + labelWidthY + 2 * pad + inset,
                getPaddingTop() + pad + (labelsOnTop ? textHeight + pad : 0f),
                getWidth() - getPaddingRight() - pad - inset,
                getHeight() - getPaddingBottom() - pad - (labelsOnTop ? 0f : textHeight + pad)
                        - (legend ? textHeight + pad : 0f));
        if (mContent.width() <= 0f || mContent.height() <= 0f) {
            return;
        }
        float left = mContent.left - inset;
        float right = mContent.right + inset;

        // grid lines and y labels
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.LTGRAY);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        float firstY = (float) Math.ceil(mViewMinY / stepY) * stepY;
        for (int i = 0; ; i++) {
            float v = firstY + i * stepY;
            if (v > mViewMaxY) {
                break;
            }
            float py = pixelY(v);
            canvas.drawLine(left, py, right, py, mPaint);
            canvas.drawText(Utils.formatNumber(v, decimalsY, false),
                    left - pad, py - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }

        // x labels: whole multiples of the granularity, spaced so they do not overlap
        float maxLabels = Math.max(1f, mContent.width() / (mTextPaint.measureText("000") + 2 * pad));
        float stepX = niceStep((mViewMaxX - mViewMinX) / maxLabels);
        float granularity = xAxis.getGranularity();
        if (granularity > 0f) {
            stepX = Math.max(granularity, (float) Math.ceil(stepX / granularity) * granularity);
        }
        ValueFormatter formatter = xAxis.getValueFormatter();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float labelBaseline = labelsOnTop ? mContent.top - pad - fm.descent
                : mContent.bottom + pad - fm.ascent;
        float firstX = (float) Math.ceil(mViewMinX / stepX) * stepX;
        for (int i = 0; ; i++) {
            float v = firstX + i * stepX;
            if (v > mViewMaxX) {
                break;
            }
            float px = pixelX(xAxis.isCenterAxisLabels() ? v + stepX / 2f : v);
            if (px > right) {
                break;
            }
            canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            String label = formatter != null ? formatter.getFormattedValue(v)
                    : Utils.formatNumber(v, decimalsFor(stepX), false);
            canvas.drawText(label, px, labelBaseline, mTextPaint);
        }
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(left, mContent.bottom, right, mContent.bottom, mPaint);

        int saved = canvas.save();
        canvas.clipRect(left, mContent.top, right, mContent.bottom);
        for (int s = 0; s < setCount; s++) {
            drawDataSet(canvas, mData.getDataSetByIndex(s), pad);
        }
        drawHighlightLines(canvas);
        canvas.restoreToCount(saved);

        if (legend) {
            drawLegend(canvas, textHeight, fm, pad);
        }

        if (mMarker != null && isDrawMarkersEnabled() && valuesToHighlight()) {
            Entry e = getEntryForHighlight(mHighlight);
            if (e != null) {
                float px = pixelX(e.getX());
                float py = pixelY(e.getY());
                if (px >= mContent.left - 1f && px <= mContent.right + 1f
                        && py >= mContent.top - 1f && py <= mContent.bottom + 1f) {
                    mMarker.refreshContent(e, mHighlight);
                    mMarker.draw(canvas, px, py);
                }
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float pad) {
        int n = set.getEntryCount();
        if (n == 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPath.reset();
        Entry first = set.getEntryForIndex(0);
        mPath.moveTo(pixelX(first.getX()), pixelY(first.getY()));
        boolean cubic = set.getMode() == LineDataSet.Mode.CUBIC_BEZIER;
        float k = set.getCubicIntensity();
        for (int i = 1; i < n; i++) {
            Entry cur = set.getEntryForIndex(i);
            float cx = pixelX(cur.getX());
            float cy = pixelY(cur.getY());
            if (cubic) {
                Entry before = set.getEntryForIndex(Math.max(i - 2, 0));
                Entry prev = set.getEntryForIndex(i - 1);
                Entry next = set.getEntryForIndex(Math.min(i + 1, n - 1));
                float px = pixelX(prev.getX());
                float py = pixelY(prev.getY());
                // control points follow the direction of the neighbouring points
                mPath.cubicTo(px + (cx - pixelX(before.getX())) * k,
                        py + (cy - pixelY(before.getY())) * k,
                        cx - (pixelX(next.getX()) - px) * k,
                        cy - (pixelY(next.getY()) - py) * k,
                        cx, cy);
            } else {
                mPath.lineTo(cx, cy);
            }
        }
        canvas.drawPath(mPath, mPaint);

        // The circle radius and hole radius are fixed here at 4dp and 2dp. The library reads both
        // from the data set, with defaults of 8dp and 4dp.
        float radius = dp(4);
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float px = pixelX(e.getX());
                float py = pixelY(e.getY());
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, radius, mPaint);
                mPaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(px, py, radius / 2f, mPaint);
            }
        }
        if (set.isDrawValuesEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawText(Utils.formatNumber(e.getY(), 1, false),
                        pixelX(e.getX()), pixelY(e.getY()) - radius - pad / 2f, mTextPaint);
            }
        }
    }

    /** Vertical and horizontal lines through the highlighted point, in its set's style. */
    private void drawHighlightLines(Canvas canvas) {
        if (mHighlight == null) {
            return;
        }
        Entry e = getEntryForHighlight(mHighlight);
        if (e == null) {
            return;
        }
        LineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        mPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        float[] dash = set.getHighlightDash();
        mPaint.setPathEffect(dash == null ? null : new DashPathEffect(dash, set.getHighlightDashPhase()));
        float px = pixelX(e.getX());
        float py = pixelY(e.getY());
        mPath.reset();
        mPath.moveTo(px, mContent.top);
        mPath.lineTo(px, mContent.bottom);
        mPath.moveTo(mContent.left, py);
        mPath.lineTo(mContent.right, py);
        canvas.drawPath(mPath, mPaint);
        mPaint.setPathEffect(null);
    }

    private void drawLegend(Canvas canvas, float textHeight, Paint.FontMetrics fm, float pad) {
        float x = mContent.left;
        float baseline = getHeight() - getPaddingBottom() - pad - fm.descent;
        float box = textHeight * 0.6f;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            mPaint.setColor(set.getColor());
            float boxBottom = baseline + fm.descent - (textHeight - box) / 2f;
            canvas.drawRect(x, boxBottom - box, x + box, boxBottom, mPaint);
            x += box + pad / 2f;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, mTextPaint);
            x += mTextPaint.measureText(label) + pad * 2f;
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = TOUCH_TAP;
                mLastGesture = ChartGesture.NONE;
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDownTime = event.getEventTime();
                if (mLongPressEvent != null) {
                    mLongPressEvent.recycle();
                }
                mLongPressEvent = MotionEvent.obtain(event);
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, mLastGesture);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    removeCallbacks(mLongPress);
                    startZoom(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == TOUCH_ZOOM && event.getPointerCount() >= 2) {
                    zoom(event);
                } else if (mTouchMode == TOUCH_TAP && Math.hypot(event.getX() - mDownX,
                        event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    removeCallbacks(mLongPress);
                    mTouchMode = TOUCH_DRAG;
                    mLastGesture = ChartGesture.DRAG;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    if (isZoomed()) {
                        disallowParentIntercept();
                    }
                } else if (mTouchMode == TOUCH_DRAG) {
                    drag(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mTouchMode == TOUCH_ZOOM) {
                    mTouchMode = TOUCH_NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                if (mTouchMode == TOUCH_TAP) {
                    tap(event);
                }
                mTouchMode = TOUCH_NONE;
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                mTouchMode = TOUCH_NONE;
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                break;
            default:
                break;
        }
        // Every event is consumed, even when there is no data. The library's chart returns false
        // when it has no data or when touch is disabled.
        return true;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void tap(MotionEvent event) {
        float slop = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop();
        boolean doubleTap = event.getEventTime() - mLastTapTime <= ViewConfiguration.getDoubleTapTimeout()
                && Math.hypot(event.getX() - mLastTapX, event.getY() - mLastTapY) <= slop;
        if (doubleTap) {
            mLastTapTime = 0;
            mLastGesture = ChartGesture.DOUBLE_TAP;
            if (mGestureListener != null) {
                mGestureListener.onChartDoubleTapped(event);
            }
            if (mDoubleTapToZoom) {
                float oldRangeX = mViewMaxX - mViewMinX;
                float oldRangeY = mViewMaxY - mViewMinY;
                zoomAround(event.getX(), event.getY(), oldRangeX / DOUBLE_TAP_ZOOM, oldRangeY / DOUBLE_TAP_ZOOM);
                if (mGestureListener != null) {
                    mGestureListener.onChartScale(event, oldRangeX / (mViewMaxX - mViewMinX),
                            oldRangeY / (mViewMaxY - mViewMinY));
                }
            }
            return;
        }
        mLastTapTime = event.getEventTime();
        mLastTapX = event.getX();
        mLastTapY = event.getY();
        mLastGesture = ChartGesture.SINGLE_TAP;
        if (mGestureListener != null) {
            mGestureListener.onChartSingleTapped(event);
        }
        Highlight h = findHighlight(event.getX(), event.getY());
        if (h != null && mHighlight != null && h.getDataSetIndex() == mHighlight.getDataSetIndex()
                && h.getX() == mHighlight.getX() && h.getY() == mHighlight.getY()) {
            h = null; // tapping the highlighted point again clears it
        }
        highlightValue(h, true);
    }

    /**
     * The entry nearest to the touch by x, then by y, among highlight-enabled sets, if it lies
     * within a finger's reach of the touch; otherwise null.
     */
    private Highlight findHighlight(float touchX, float touchY) {
        if (mData == null || mContent.width() <= 0f) {
            return null;
        }
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(pixelX(e.getX()) - touchX);
                float dy = Math.abs(pixelY(e.getY()) - touchY);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        // A touch more than 48dp from the nearest point selects nothing here. The library's
        // default maximum highlight distance is 500dp, so it highlights from much farther away.
        if (best == null || Math.hypot(bestDx, bestDy) > dp(48)) {
            return null;
        }
        return best;
    }

    private void drag(MotionEvent event) {
        float dxPx = event.getX() - mLastX;
        float dyPx = event.getY() - mLastY;
        mLastX = event.getX();
        mLastY = event.getY();
        if (!isZoomed()) {
            if (mHighlightPerDrag) {
                Highlight h = findHighlight(event.getX(), event.getY());
                if (h != null && (mHighlight == null || h.getDataSetIndex() != mHighlight.getDataSetIndex()
                        || h.getX() != mHighlight.getX() || h.getY() != mHighlight.getY())) {
                    highlightValue(h, true);
                }
            }
            return;
        }
        float rangeX = mViewMaxX - mViewMinX;
        float rangeY = mViewMaxY - mViewMinY;
        mViewMinX -= dxPx / mContent.width() * rangeX;
        mViewMaxX = mViewMinX + rangeX;
        mViewMinY += dyPx / mContent.height() * rangeY;
        mViewMaxY = mViewMinY + rangeY;
        clampWindow();
        if (mGestureListener != null) {
            mGestureListener.onChartTranslate(event, dxPx, dyPx);
        }
        invalidate();
    }

    private void startZoom(MotionEvent event) {
        mTouchMode = TOUCH_ZOOM;
        mLastGesture = ChartGesture.PINCH_ZOOM;
        mStartSpanX = Math.abs(event.getX(0) - event.getX(1));
        mStartSpanY = Math.abs(event.getY(0) - event.getY(1));
        mStartSpan = (float) Math.hypot(mStartSpanX, mStartSpanY);
        mStartRangeX = mViewMaxX - mViewMinX;
        mStartRangeY = mViewMaxY - mViewMinY;
        float midX = (event.getX(0) + event.getX(1)) / 2f;
        float midY = (event.getY(0) + event.getY(1)) / 2f;
        mPivotFracX = (midX - mContent.left) / mContent.width();
        mPivotFracY = (mContent.bottom - midY) / mContent.height();
        mPivotX = mViewMinX + mPivotFracX * mStartRangeX;
        mPivotY = mViewMinY + mPivotFracY * mStartRangeY;
        disallowParentIntercept();
    }

    private void zoom(MotionEvent event) {
        float spanX = Math.abs(event.getX(0) - event.getX(1));
        float spanY = Math.abs(event.getY(0) - event.getY(1));
        float minSpan = dp(20);
        float scaleX;
        float scaleY;
        if (mPinchZoom) {
            scaleX = scaleY = mStartSpan > minSpan ? (float) Math.hypot(spanX, spanY) / mStartSpan : 1f;
        } else {
            // Without pinch zoom, each axis here scales by the finger spread along it. The library
            // instead zooms only the one axis whose spread was larger when the second finger went
            // down.
            scaleX = mStartSpanX > minSpan ? spanX / mStartSpanX : 1f;
            scaleY = mStartSpanY > minSpan ? spanY / mStartSpanY : 1f;
        }
        if (scaleX <= 0f || scaleY <= 0f) {
            return;
        }
        float oldRangeX = mViewMaxX - mViewMinX;
        float oldRangeY = mViewMaxY - mViewMinY;
        float rangeX = limitRange(mStartRangeX / scaleX, mMaxX - mMinX);
        float rangeY = limitRange(mStartRangeY / scaleY, mMaxY - mMinY);
        mViewMinX = mPivotX - mPivotFracX * rangeX;
        mViewMaxX = mViewMinX + rangeX;
        mViewMinY = mPivotY - mPivotFracY * rangeY;
        mViewMaxY = mViewMinY + rangeY;
        clampWindow();
        if (mGestureListener != null) {
            mGestureListener.onChartScale(event, oldRangeX / rangeX, oldRangeY / rangeY);
        }
        invalidate();
    }

    /** Zooms so the window has the given ranges, keeping the data point under (px, py) in place. */
    private void zoomAround(float px, float py, float rangeX, float rangeY) {
        float fracX = (px - mContent.left) / mContent.width();
        float fracY = (mContent.bottom - py) / mContent.height();
        float x = mViewMinX + fracX * (mViewMaxX - mViewMinX);
        float y = mViewMinY + fracY * (mViewMaxY - mViewMinY);
        rangeX = limitRange(rangeX, mMaxX - mMinX);
        rangeY = limitRange(rangeY, mMaxY - mMinY);
        mViewMinX = x - fracX * rangeX;
        mViewMaxX = mViewMinX + rangeX;
        mViewMinY = y - fracY * rangeY;
        mViewMaxY = mViewMinY + rangeY;
        clampWindow();
        invalidate();
    }

    private static float limitRange(float range, float full) {
        return Math.max(full / MAX_ZOOM, Math.min(full, range));
    }
}
