/*
 * Static helpers for toasts, device and version lookup, and building state-dependent drawables and
 * color lists for buttons and radio controls. Every selector adds the specific state first and a
 * catch-all second, because StateListDrawable and ColorStateList use the first entry whose states
 * match, so an empty state array listed first would always win.
 */
package com.lordeza.lilasbebe.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Global class containing app tools.
 *
 */
public class Utils {

    /**
     * Both constants hold the application package string.
     */
    public static final String ACCOUNT_TYPE = "com.lordeza.lilasbebe";
    public static final String AUTHTOKEN_TYPE = "com.lordeza.lilasbebe";

    /**
     * Shows message for LENGTH_SHORT; like any Toast it needs a thread with a Looper, normally the
     * main thread.
     */
    public static final void showToast(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // Get the device ID
    public static final String getDeviceID(final Context context) {
        // Reads the ANDROID_ID entry from the secure settings provider.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Get the version name
    public static final String getVersionName(final Context context) {
        PackageInfo pInfo = null;
        try {
            // Flags 0 requests basic package info for this app's own package, from which only
            // versionName is used.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    /**
     * Android M added the getColor overload taking a Theme; older releases use the one-argument
     * form. el_color_normal is a color resource id, not a color value.
     */
    public static void setButtonBackgroundColor(final Context context, final Button button, int el_color_normal) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            button.setBackgroundColor(context.getResources().getColor(el_color_normal, null));
        else
            button.setBackgroundColor(context.getResources().getColor(el_color_normal));
    }

    /**
     * Same as the Button overload, for any TextView.
     */
    public static void setButtonBackgroundColor(final Context context, final TextView textView, int el_color_normal) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            textView.setBackgroundColor(context.getResources().getColor(el_color_normal, null));
        else
            textView.setBackgroundColor(context.getResources().getColor(el_color_normal));
    }

    /**
     * normal must resolve to a BitmapDrawable for the cast below. The selector shows selected when
     * state_selected is set, otherwise, for enabled views, a half-transparent copy of normal.
     */
    public static Drawable setDrawableSelector(Context context, int normal, int selected) {
        Drawable drawable_normal = ContextCompat.getDrawable(context, normal);
        Drawable drawable_selected = ContextCompat.getDrawable(context, selected);

        Bitmap bitmap_normal = ((BitmapDrawable) drawable_normal).getBitmap();
        // The copy takes the drawable's intrinsic width and height, and the bitmap is drawn at the
        // top-left without scaling.
        Bitmap bmp2 = Bitmap.createBitmap(
                drawable_normal.getIntrinsicWidth(),
                drawable_normal.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas c2 = new Canvas(bmp2);
        Paint p2 = new Paint();
        // change alpha
        p2.setAlpha(126);
        c2.drawBitmap(bitmap_normal, 0f, 0f, p2);

        Drawable drawable_normal_ina = new BitmapDrawable(context.getResources(), bmp2);

        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{android.R.attr.state_selected},
                drawable_selected);

        states.addState(new int[]{android.R.attr.state_enabled},
                drawable_normal_ina);

        return states;
    }

    /**
     * state_checked shows backgroundSelected; any other state falls back to backgroundNeutral.
     */
    public static StateListDrawable selectorRadioImage(Context context, Drawable backgroundNeutral, Drawable backgroundSelected) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, backgroundSelected);
        stateListDrawable.addState(new int[]{}, backgroundNeutral);
        return stateListDrawable;
    }

    /**
     * backgroundNeutral and backgroundSelected are ARGB color values, not resource ids, since they
     * go straight into ColorDrawable.
     */
    public static StateListDrawable selectorRadioButton(Context context, int backgroundNeutral, int backgroundSelected) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(backgroundSelected));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(backgroundNeutral));

        return stateListDrawable;
    }

    /**
     * Rows of states pair by index with colors, so checked maps to textSelected and the empty row
     * to textNeutral.
     */
    public static ColorStateList selectorRadioText(Context context, int textNeutral, int textSelected) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };

        int[] colors = new int[]{
                textSelected,
                textNeutral

        };

        return new ColorStateList(states, colors);
    }

    public static StateListDrawable selectorRadioDrawable(Drawable radioOff, Drawable radioOn) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, radioOn);
        stateListDrawable.addState(new int[]{}, radioOff);

        return stateListDrawable;
    }

    /**
     * Pressed shows background_active; both colors are ARGB values wrapped in ColorDrawable.
     */
    public static StateListDrawable selectorBackgroundColor(Context context, int background_normal, int background_active) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(background_active));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(background_normal));

        return stateListDrawable;
    }

    public static StateListDrawable selectorBackgroundDrawable(Drawable backgroundNeutral, Drawable backgroundSelected) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, backgroundSelected);
        stateListDrawable.addState(new int[]{}, backgroundNeutral);
        return stateListDrawable;
    }

    /**
     * Pressed maps to textActive and everything else to textNormal; both are color ints, not
     * resource ids.
     */
    public static ColorStateList selectorText(Context context, int textNormal, int textActive) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };

        int[] colors = new int[]{
                textActive,
                textNormal

        };

        return new ColorStateList(states, colors);
    }

}
