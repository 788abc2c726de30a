/*
 * Static helpers that build calendar decoration drawables from app resources; the private
 * constructor keeps the class from being instantiated.
 */
package com.lordeza.lilasbebe.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;

import com.applandeo.materialcalendarview.CalendarUtils;
import com.lordeza.lilasbebe.R;

/**
 * A class containing Drawable utils.
 */
public final class DrawableUtils {

    public static Drawable getCircleDrawableWithText(Context context, String text) {
        Drawable[] layers = new Drawable[2];
        layers[0] = ContextCompat.getDrawable(context, R.drawable.shape_circle);
        // The white text at size 12 is the second layer, so LayerDrawable paints it over the
        // circle shape.
        layers[1] = CalendarUtils.getDrawableText(context, text, null, android.R.color.white, 12);
        return new LayerDrawable(layers);
    }

    public static Drawable getThreeDots(Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sample_three_dots);
        // Insets of 100 on the left and right squeeze the dots horizontally within the drawable's
        // bounds.
        return new InsetDrawable(drawable, 100, 0, 100, 0);
    }

    private DrawableUtils() {
    }
}
