/*
 * Shows a JSONArray of products as pager pages, inflating one page per element when the pager asks
 * for it and removing it when the pager drops it. The array is the caller's own and is not copied,
 * so getCount follows its current length. Each page's tap handler captures the product code and
 * pushes a details fragment carrying it through HomeActivity's navigation controller.
 */
package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.ProduitsFragmentDetails;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pager of one product category: one page per product, with its image and title. A tap opens the
 * product's details.
 */
public class PagerProduitAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Read by index in instantiateItem and measured again on each getCount call.
     */
    private JSONArray produits;

    public PagerProduitAdapter(Context context, JSONArray produits) {
        this.context = context;
        this.produits = produits;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return produits.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.page_produit, container, false);

        // A product missing a key leaves its page partly filled.
        try {
            final JSONObject produit = produits.getJSONObject(position);

            ((TextView) view.findViewById(R.id.txtTitre)).setText(produit.optString("titre", ""));

            JsonPagerAdapter.loadImage(context, (ImageView) view.findViewById(R.id.img), "produits/", produit.optString("image", ""));

            // getString throws when code_produit is missing, so that page keeps its title and
            // image but gets no tap handler; the optString calls above never throw.
            final String codeProduit = produit.getString("code_produit");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code_produit", codeProduit);
                    ProduitsFragmentDetails fragment = new ProduitsFragmentDetails();
                    fragment.setArguments(bundle);
                    HomeActivity.mNavController.pushFragment(fragment);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the try block failed, so the pager gets a view for every position it
        // requests.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, which is why the cast holds.
        container.removeView((View) object);
    }
}
