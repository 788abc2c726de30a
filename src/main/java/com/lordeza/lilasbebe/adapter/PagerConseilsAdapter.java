package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.ConseilDetailsFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.object.AppController;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pager of the advice for the baby's current age: one page per advice item. A tap opens the
 * advice details.
 */
public class PagerConseilsAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<JSONObject> data = new ArrayList<>();
    ImageLoader imageLoader;

    /**
     * Keeps the caller's list itself, not a copy. The caller clears and refills it and then calls
     * notifyDataSetChanged.
     */
    public PagerConseilsAdapter(Context context, ArrayList<JSONObject> data) {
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
        View view = inflater.inflate(R.layout.page_conseil, container, false);
        final JSONObject conseil = data.get(position);

        ((TextView) view.findViewById(R.id.txtTitre)).setText(conseil.optString("titre", ""));
        // The advice text is HTML.
        ((TextView) view.findViewById(R.id.txtContent)).setText(Html.fromHtml(conseil.optString("contenu", "")));

        ImageView imageView = (ImageView) view.findViewById(R.id.imgConseil);
        String image = conseil.optString("image", "");
        if (image.length() > 0) {
            // The base url, then the upload path, then the conseils folder, then the file name
            // with its spaces encoded.
            String urlImage = context.getString(R.string.url) + context.getString(R.string.upload) + context.getString(R.string.conseils)
                    + image.replace(" ", "%20");
            imageLoader.get(urlImage, ImageLoader.getImageListener(imageView, R.mipmap.ic_logo, R.mipmap.ic_logo));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same arguments as a tap in ConseilListFragment. There is no category here,
                // so the details header falls back to its generic title.
                Bundle bundle = new Bundle();
                bundle.putString("titreCategorie", "");
                bundle.putString("titre", conseil.optString("titre", ""));
                bundle.putString("contenu", conseil.optString("contenu", ""));
                bundle.putString("image", conseil.optString("image", ""));
                bundle.putString("code_produit", conseil.optString("code_produit", ""));
                bundle.putString("video", conseil.optString("video", ""));

                Fragment fragment = new ConseilDetailsFragment();
                fragment.setArguments(bundle);
                HomeActivity.mNavController.pushFragment(fragment);
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
