/*
 * Shows one advice item whose title, HTML body, image name, product code and video link arrive as
 * fragment arguments, as ConseilListFragment's row click supplies them. onCreateView fills the
 * header and texts at once, fetches the image through the shared Volley image loader, and starts
 * loadProduit only when a real product code is given. The product and video buttons get this
 * fragment as click listener only in those cases, so onClick's product and video branches run only
 * after the matching argument was found.
 */
package com.lordeza.lilasbebe.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.object.AppController;

import org.json.JSONObject;

public class ConseilDetailsFragment extends BaseFragment implements View.OnClickListener {

    View view;
    /**
     * Argument values copied in onCreateView and read later by loadProduit and onClick; each stays
     * empty when its key is missing.
     */
    String titreCategorie="";
    String code_produit="";
    String video="";
    /**
     * Product button, labelled and made visible by loadProduit once a product title has come back.
     */
    TextView btnProduit;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_conseil_details, container, false);


        view.findViewById(R.id.img_retour).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_retour).setOnClickListener(this);
        btnProduit=(TextView)view.findViewById(R.id.btnProduit);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("titreCategorie"))
            {
                titreCategorie=bundle.getString("titreCategorie");
                // An empty category title falls back to the generic advice heading.
                if (titreCategorie.length()>0){
                    ((TextView)view.findViewById(R.id.txt_title_head)).setText(titreCategorie);
                }
                else {
                    ((TextView)view.findViewById(R.id.txt_title_head)).setText(getString(R.string.bar_conseil));
                }
            }
            if (bundle.containsKey("titre"))
            {
                ((TextView)view.findViewById(R.id.txtTitre)).setText(bundle.getString("titre"));
            }
            // The body is stored as HTML and is rendered into styled text instead of being shown
            // with its tags.
            if (bundle.containsKey("contenu"))
            {
                ((TextView)view.findViewById(R.id.txtContent)).setText(Html.fromHtml(bundle.getString("contenu")));
            }
            if (bundle.containsKey("image"))
            {
                final ImageView image = (ImageView) view.findViewById(R.id.imgConseil);

                // The address joins three string resources with the image name, whose spaces
                // become %20; an image named "a b.jpg" is requested as "a%20b.jpg" after the
                // conseils part.
                AppController.getInstance().getImageLoader().get(getString(R.string.url)+getString(R.string.upload)+getString(R.string.conseils)+bundle.getString("image").replace( " ", "%20"), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // The image loader can call back with no bitmap yet, for example at once
                        // while the download is still pending, so only a real bitmap replaces the
                        // image.
                        if (response.getBitmap() != null) {
                            image.setImageBitmap(response.getBitmap());
                        }
                    }
                });
            }
            if (bundle.containsKey("code_produit"))
            {
                code_produit=bundle.getString("code_produit");
                // An empty code and the code "0" both count as no product: the button then gets no
                // listener and loadProduit is not called.
                if (code_produit.length()>0 && !code_produit.equals("0")) {
                    btnProduit.setOnClickListener(this);
                    loadProduit();
                }
            }
            if (bundle.containsKey("video"))
            {
                video=bundle.getString("video");
                // An empty link leaves the video button without a listener and with the visibility
                // its layout gives it.
                if (video.length()>0) {
                    view.findViewById(R.id.btnVideo).setOnClickListener(this);
                    view.findViewById(R.id.btnVideo).setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }
    private void loadProduit(){
        // Asks the API for the product by its code; the answer needs status true and a results
        // array, and only the first entry of that array is used.
        String url=getString(R.string.url)+getString(R.string.api_mobile)+"produit/code_produit/"+code_produit;
        Log.e("url","url="+url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", "" + response);
                try {

                    boolean status = response.getBoolean("status");
                    if (status) {

                        JSONObject jsonObjProduit = response.getJSONArray("results").getJSONObject(0);
                        // The label is the consult-products string, a space, then the product
                        // title; a missing field throws, is only printed, and leaves the button as
                        // it was.
                        btnProduit.setText(getString(R.string.consultez_les_produits)+" "+jsonObjProduit.getString("titre"));
                        btnProduit.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });


        AppController.getInstance().addToRequestQueue(jsonObjReq, "tag");
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnProduit:
                // Opens the product details screen with the same code that loadProduit looked up.
                Fragment frgmt = new ProduitsFragmentDetails();
                Bundle args=new Bundle();
                args.putString("code_produit",code_produit);
                frgmt.setArguments(args);
                HomeActivity.mNavController.pushFragment(frgmt);
                break;
            case R.id.btnVideo:
                // Open in the YouTube app when available, otherwise fall back to the plain URL
                int index=video.indexOf("?v=");
                // For a link ending in "watch?v=abc", indexOf finds the question mark and adding 3
                // skips the three characters "?v=", so code is "abc".
                String code=video.substring(index+3);
                Intent intentVideo = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+code));
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(video));
                try {
                    startActivity(intentVideo);
                } catch (ActivityNotFoundException ex) {
                    startActivity(webIntent);
                }
                break;
            case R.id.img_retour:
                getActivity().onBackPressed();
                break;
        }
    }
}
