/*
 * Shows one product's detail screen from three independent requests keyed by the code_produit
 * argument. onCreateView reads the code and wires an image pager and circle indicator to the
 * sousProduits list. It then sends loadProduit, loadSousProduit and loadCaracteristique together,
 * with no order imposed between their responses. loadProduit fills the title and HTML description,
 * loadSousProduit refills the shared list behind the pager, and loadCaracteristique inflates one
 * row per characteristic with a remotely loaded image. All three toggle the same progress view.
 */
package com.lordeza.lilasbebe.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.PagerProduitDetailsAdapter;
import com.lordeza.lilasbebe.object.AppController;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProduitsFragmentDetails extends BaseFragment implements View.OnClickListener{
    View view ;
    TextView txtDescription;
    ViewPager pagerImages ;
    PagerProduitDetailsAdapter adapter ;
    CirclePageIndicator indicator ;
    /**
     * Read from the fragment arguments; it stays null when no code_produit was passed, and every
     * request URL is built from it.
     */
    String code_produit ;
    /**
     * The same instance is handed to the pager adapter, so it must be changed in place, never
     * reassigned, for the pager to see new data.
     */
    ArrayList<JSONObject> sousProduits = new ArrayList<>();
    LinearLayout listCaracteristiques;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_produit_details,container,false);
        view.findViewById(R.id.img_retour).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_retour).setOnClickListener(this);
        txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        listCaracteristiques = (LinearLayout)view.findViewById(R.id.listCaracteristiques);
        Bundle bun = getArguments();
        if (bun != null){
            if (bun.containsKey("code_produit"))
                code_produit = bun.getString("code_produit");
        }

        pagerImages = (ViewPager)view.findViewById(R.id.pagerImages);
        // The adapter is created over the still-empty list; loadSousProduit fills it later.
        adapter = new PagerProduitDetailsAdapter(getContext(),sousProduits);
        pagerImages.setAdapter(adapter);
        indicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set so that it tracks the pager's pages.
        indicator.setViewPager(pagerImages);
        loadProduit();
        loadSousProduit();
        loadCaracteristique();
        return view;
    }

    private void loadProduit() {
        // Each request shows this spinner when it is sent and hides it when its own answer or
        // error arrives.
        view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        String url = getString(R.string.url) + getString(R.string.api_mobile) + "produit/code_produit/"+code_produit;
        Log.e("url","url="+url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("Response",""+response);
                try {
                    if (response.getBoolean("status")){
                        JSONArray array = response.getJSONArray("results");
                        // Only the first result is used; an empty results array throws here and
                        // ends in the generic server error snackbar.
                        JSONObject produit = array.getJSONObject(0);
                        ((TextView)view.findViewById(R.id.txt_title_head)).setText(produit.getString("titre"));
                        ((TextView)view.findViewById(R.id.txtDescription)).setText(Html.fromHtml(produit.getString("contenu")));
                    }else {
                        showSnackBar(response.getString("message"),view);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showSnackBar(getString(R.string.msg_erreur_serveur),view);
                }
                // This runs after both branches and after the catch, so the spinner is hidden
                // whatever the response held.
                view.findViewById(R.id.progress).setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur),view);
                view.findViewById(R.id.progress).setVisibility(View.GONE);


            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "tag");
    }

    private void loadSousProduit() {
        view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        String url = getString(R.string.url) + getString(R.string.api_mobile) + "sousProduit/code_produit/"+code_produit;
        Log.e("url","url="+url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("Response",""+response);
                try {
                    if (response.getBoolean("status")){
                        JSONArray array = response.getJSONArray("results");
                        // Clearing before adding makes a repeated response replace the images
                        // rather than append to them.
                        sousProduits.clear();
                        for (int i = 0 ; i < array.length() ; i++){
                            JSONObject obj = array.getJSONObject(i);
                            sousProduits.add(obj);
                        }
                        // Needed because the list was changed in place, underneath the adapter.
                        adapter.notifyDataSetChanged();
                        // A single image has no other page to point to, so the dots are hidden;
                        // zero images, or two or more, keep them visible.
                        if (sousProduits.size() == 1){
                            indicator.setVisibility(View.GONE);
                        }else {
                            indicator.setVisibility(View.VISIBLE);
                        }
                    }else {
                        showSnackBar(response.getString("message"),view);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showSnackBar(getString(R.string.msg_erreur_serveur),view);
                }
                view.findViewById(R.id.progress).setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur),view);
                view.findViewById(R.id.progress).setVisibility(View.GONE);


            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "tag");
    }
    private void loadCaracteristique() {
        view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        String url = getString(R.string.url) + getString(R.string.api_mobile) + "caracteristique/code_produit/"+code_produit;
        Log.e("url","url="+url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("Response",""+response);
                try {
                    // Unlike the other two requests, a false status or a parse failure shows
                    // nothing to the user, and the section simply stays empty.
                    if (response.getBoolean("status")){
                        JSONArray caracts =response.getJSONArray("results");
                        listCaracteristiques.removeAllViews();
                        // The characteristics heading is made visible only when there is at least
                        // one row; with none, it keeps its layout visibility.
                        if (caracts.length()>0){
                            view.findViewById(R.id.txtCaracteristiques).setVisibility(View.VISIBLE);
                            LayoutInflater inflater = LayoutInflater.from(getContext());
                            ImageLoader mImageLoader = AppController.getInstance().getImageLoader();
                            for (int i = 0 ; i < caracts.length();i++){
                                JSONObject carac = caracts.getJSONObject(i);
                                View itemview = inflater.inflate(R.layout.item_caracteristique_produit,null);
                                ((TextView) itemview.findViewById(R.id.txtTitre)).setText(carac.getString("titre"));
                                ((TextView) itemview.findViewById(R.id.txtContent)).setText(Html.fromHtml(carac.getString("contenu")));
                                final ImageView image = (ImageView) itemview.findViewById(R.id.img);
                                // The image URL is the base URL, the upload path, the
                                // characteristics folder and the file name, with only spaces
                                // percent-encoded; e.g. "a b.png" becomes "a%20b.png".
                                mImageLoader.get(getString(R.string.url)+getString(R.string.upload)+getString(R.string.caracteristiques)+carac.getString("image").replace(" ","%20"), new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();
                                    }

                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                        // Volley's ImageLoader can call back first with no bitmap
                                        // while the download is pending, so only a real bitmap is
                                        // set.
                                        if (response.getBitmap() != null) {
                                            image.setImageBitmap(response.getBitmap());
                                        }
                                    }
                                });
                                // Rows are added in the server's order, and each image fills in
                                // later through its own callback.
                                listCaracteristiques.addView(itemview);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.findViewById(R.id.progress).setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network failure the characteristics are left empty with no snackbar; only
                // the spinner is hidden.
                view.findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "tag");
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
