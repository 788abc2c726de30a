package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.object.AppController;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A pager with one page per JSON item of the caller's own list (not a copy): the caller clears
 * and refills it, then calls notifyDataSetChanged, which rebuilds every page.
 */
abstract class JsonPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<JSONObject> data;

    JsonPagerAdapter(Context context, ArrayList<JSONObject> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Loads url + upload + folder + file name (its spaces encoded) into the view; no name, no load.
     */
    static void loadImage(Context context, ImageView imageView, String folder, String image) {
        if (image.length() > 0) {
            String urlImage = context.getString(R.string.url) + context.getString(R.string.upload) + folder
                    + image.replace(" ", "%20");
            AppController.getInstance().getImageLoader()
                    .get(urlImage, ImageLoader.getImageListener(imageView, R.mipmap.ic_logo, R.mipmap.ic_logo));
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
