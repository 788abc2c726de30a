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
 * Image pager of a product's details: one page per sub-product image.
 */
public class PagerProduitDetailsAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<JSONObject> data = new ArrayList<>();
    ImageLoader imageLoader;

    /**
     * Keeps the caller's list itself, not a copy. The caller refills it and then calls
     * notifyDataSetChanged.
     */
    public PagerProduitDetailsAdapter(Context context, ArrayList<JSONObject> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
        imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, since the list is refilled in place.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.page_produit_details, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);

        String image = data.get(position).optString("image", "");
        if (image.length() > 0) {
            String urlImage = context.getString(R.string.url) + context.getString(R.string.upload) + "produits/"
                    + image.replace(" ", "%20");
            imageLoader.get(urlImage, ImageLoader.getImageListener(imageView, R.mipmap.ic_logo, R.mipmap.ic_logo));
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
