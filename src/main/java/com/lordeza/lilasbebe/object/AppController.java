package com.lordeza.lilasbebe.object;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application (manifest android:name). Holds the singleton used by activities, fragments and
 * adapters to reach the shared Volley queue, the image loader and the analytics tracker. All three
 * are created on first use.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Analytics property id given to every tracker.
     */
    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER
    }

    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Null until the application's onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
        }
        return mImageLoader;
    }

    /**
     * An empty tag falls back to TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * One tracker per name, created on the first call and reused after.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Memory cache for the ImageLoader, sized to an eighth of the heap and counted in kilobytes.
     */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
