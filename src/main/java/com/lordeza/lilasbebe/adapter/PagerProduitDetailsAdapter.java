/*
 * Builds one image-only page per JSON item of the shared list and loads each item's image from the
 * produits/ upload folder.
 */
package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordeza.lilasbebe.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Image pager of a product's details: one page per sub-product image.
 */
public class PagerProduitDetailsAdapter extends JsonPagerAdapter {

    public PagerProduitDetailsAdapter(Context context, ArrayList<JSONObject> data) {
        super(context, data);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.page_produit_details, container, false);
        // With an empty default, a missing image key skips the network load instead of throwing.
        loadImage(context, (ImageView) view.findViewById(R.id.img), "produits/", data.get(position).optString("image", ""));
        container.addView(view);
        return view;
    }
}
