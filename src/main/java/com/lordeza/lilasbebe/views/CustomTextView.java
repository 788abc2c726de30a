/*
 * Text view that applies a font loaded from the asset path in its fontName attribute. Each loaded
 * Typeface is kept in a static map shared by every instance, so a given path is read from assets
 * once per process.
 */
package com.lordeza.lilasbebe.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lordeza.lilasbebe.R;

import java.util.HashMap;
import java.util.Map;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    /**
     * Cache keyed by asset path; entries are never removed.
     */
    private static Map<String, Typeface> mTypefaces;

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        if (mTypefaces == null) {
            mTypefaces = new HashMap<String, Typeface>();
        }

        // In the layout editor preview the font is not loaded, and the view keeps its default
        // typeface.
        if (this.isInEditMode()) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.CustomTextView);

        if (array != null) {
            // With no path set, the default typeface stays.
            final String typefaceAssetPath = array.getString(R.styleable.CustomTextView_fontName);


            if (typefaceAssetPath != null) {
                Typeface typeface = null;

                // A cache hit reuses the Typeface; otherwise it is created from assets and stored.
                if (mTypefaces.containsKey(typefaceAssetPath)) {
                    typeface = mTypefaces.get(typefaceAssetPath);
                } else {

                    AssetManager assets = context.getAssets();
                    typeface = Typeface.createFromAsset(assets, typefaceAssetPath);
                    mTypefaces.put(typefaceAssetPath, typeface);
                }

                setTypeface(typeface);
            }

            // The TypedArray is recycled after use, as Android requires.
            array.recycle();
        }
    }
}
