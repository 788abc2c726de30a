/*
 * Feeds a ListView with advice rows built from JSON objects: a title, an HTML body shown as styled
 * text, and a picture loaded through the shared Volley ImageLoader from AppController. Each
 * getView call inflates a fresh row and fills both texts straight away. The picture is left to the
 * loader callback, which sets it once a bitmap is available.
 */
package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.object.AppController;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Adapter Used to manage conseils list
 */
public class ListConseilsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<JSONObject> data = new ArrayList<>();
    ImageLoader imageLoader;


    public ListConseilsAdapter(Context context, ArrayList<JSONObject> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);

        imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position, not the JSON object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = this.inflater.inflate(R.layout.item_list_conseil, null);

        JSONObject jo = data.get(position);
        try {
            final TextView titre = (TextView) view.findViewById(R.id.txtTitre);
            titre.setText(jo.getString("titre"));

            final TextView content = (TextView) view.findViewById(R.id.txtContent);
            // "contenu" is parsed as HTML, so tags such as <b> or <br> become formatting rather
            // than visible text.
            content.setText(Html.fromHtml(jo.getString("contenu")));

            final ImageView imageView = (ImageView) view.findViewById(R.id.imgConseil);

            // Built the same way as the category icons: three string resources followed by the
            // image name with spaces encoded as %20.
            String urlImage = context.getString(R.string.url) + context.getString(R.string.upload) + context.getString(R.string.conseils)
                    + jo.getString("image").replace(" ", "%20");

            imageLoader.get(urlImage, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // If there is an error or if there is'nt photo you can put here any default image
                            error.printStackTrace();
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // Responses with no bitmap yet are skipped, so the layout's image
                            // stays until a real one arrives.
                            if (response.getBitmap() != null) {
                                imageView.setImageBitmap(response.getBitmap());
                            }
                        }
                    }
            );

        } catch (Exception e) {
            // A missing key stops filling at that point. Fields set before it stay, and the row is
            // returned anyway.
            e.printStackTrace();
        }

        return view;
    }
}
