/*
 * Builds a product catalogue screen grouped by category from two chained JSON requests.
 * onCreateView sets up the header and back button, then loadCategorie fetches the category list
 * into the categories field. Only when that succeeds does loadProduits fetch all products, so no
 * product is sorted before the categories exist. insertInCategorie attaches each product to the
 * matching category's produits array, changing categories in place. setProduits then inflates one
 * row per category, each holding a horizontally paged ViewPager of its products. A server refusal
 * shows the response's message in a snackbar, while network or parsing failures show a generic
 * server error.
 */
package com.lordeza.lilasbebe.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.PagerProduitAdapter;
import com.lordeza.lilasbebe.object.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProduitsFragment extends BaseFragment implements View.OnClickListener{
    View view ;
    /**
     * Category objects from the server; insertInCategorie adds a produits array to each one that
     * receives at least one product, and setProduits reads those arrays back.
     */
    JSONArray categories ;
    /**
     * Container that receives one inflated row per category; it is cleared before each rebuild.
     */
    LinearLayout listCategories ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_produit,container,false);
        ((TextView)view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_menu_produit));
        view.findViewById(R.id.img_retour).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_retour).setOnClickListener(this);
        listCategories = (LinearLayout) view.findViewById(R.id.listCategories);
        // Only the category request starts here; the product request is chained from its success.
        loadCategorie();
        return view;
    }

    private void loadCategorie() {

        String url = getString(R.string.url) + getString(R.string.api_mobile) + "categorieProduit";
        Log.e("url","url="+url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("Response",""+response);
                try {
                    // A false status means the server answered but refused, so its message is
                    // shown and products are not loaded; a missing status or results key throws
                    // and falls to the generic error in the catch.
                    if (response.getBoolean("status")){
                        categories = response.getJSONArray("results");
                        // Chaining here guarantees categories is set before any product is placed
                        // into it.
                        loadProduits();
                    }else {
                        showSnackBar(response.getString("message"),view);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showSnackBar(getString(R.string.msg_erreur_serveur),view);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur),view);


            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "tag");

    }

    private void loadProduits() {
        String url = getString(R.string.url) + getString(R.string.api_mobile) + "produit";
        Log.e("url","url="+url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("Response",""+response);
                try {
                    if (response.getBoolean("status")){
                        JSONArray produits = response.getJSONArray("results");
                        // Every product is routed to its category first, and the views are built
                        // once after the loop, so rows are drawn from complete data.
                        for (int i = 0 ; i < produits.length();i++){
                            JSONObject produit =  produits.getJSONObject(i);
                            insertInCategorie(produit);
                        }
                        setProduits();

                    }else {
                        showSnackBar(response.getString("message"),view);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showSnackBar(getString(R.string.msg_erreur_serveur),view);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur),view);


            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "tag");

    }

    /**
     * Appends the product to the first category whose code_produit_categorie equals its own,
     * creating the produits array on first use; e.g. two products with code C both land in one
     * array of length 2. A product matching no category is dropped, and a category whose fields
     * can't be read is logged and skipped while the search continues.
     */
    private void insertInCategorie(JSONObject produit) {

        for (int i = 0 ; i<categories.length();i++){
            try {
                JSONObject categorie = categories.getJSONObject(i);
                if (categorie.getString("code_produit_categorie").equals(produit.getString("code_produit_categorie"))){
                    if (categorie.has("produits")){
                        categories.getJSONObject(i).getJSONArray("produits").put(produit);
                    }else {
                        JSONArray arr  = new JSONArray();
                        arr.put(produit);
                        categories.getJSONObject(i).put("produits",arr);
                    }
                    // Stopping at the first match means a product is never added to two categories
                    // that share a code.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    private void setProduits() {
        // Clearing first means a second call rebuilds the rows instead of duplicating them.
        listCategories.removeAllViews();
        for (int i = 0 ; i<categories.length(); i++){
            try {
                View categorie = LayoutInflater.from(getContext()).inflate(R.layout.item_categorie_produit,null);
                JSONObject cat = categories.getJSONObject(i);
                ((TextView)categorie.findViewById(R.id.titreCategorie)).setText(cat.getString("titre"));

                // A category that received no products has no produits key, so this throws and the
                // catch skips the whole category; its row is never added.
                final JSONArray produits = cat.getJSONArray("produits");
                final ViewPager pager = (ViewPager) categorie.findViewById(R.id.pagerProduit);
                pager.setAdapter(new PagerProduitAdapter(getContext(),produits));
                pager.setClipToPadding(false);
                // A right padding of 200 px with clipToPadding off lets the next page show at the
                // right edge, and a 20 px margin separates the pages.
                pager.setPadding(0,0,200,0);
                pager.setPageMargin(20);
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    // On the last page, show a peek of the previous page instead of the next one
                    @Override
                    public void onPageSelected(int position) {
                        // With 4 products, selecting position 3 moves the 200 px padding to the
                        // left; going back to position 2 restores it on the right.
                        if (position == produits.length()-1){
                            pager.setPadding(200,0,0,0);
                        }else {
                            pager.setPadding(0,0,200,0);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // The row is added only after its pager is fully set up, so an exception above
                // leaves no half-built row.
                listCategories.addView(categorie);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles its shared clicks before the back button is checked here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_retour:
                getActivity().onBackPressed();
                break;
        }
    }
}
