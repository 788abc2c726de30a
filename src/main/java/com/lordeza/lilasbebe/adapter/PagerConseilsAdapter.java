package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.ConseilDetailsFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pager of the advice for the baby's current age: one page per advice item. A tap opens the
 * advice details.
 */
public class PagerConseilsAdapter extends JsonPagerAdapter {

    public PagerConseilsAdapter(Context context, ArrayList<JSONObject> data) {
        super(context, data);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.page_conseil, container, false);
        final JSONObject conseil = data.get(position);

        ((TextView) view.findViewById(R.id.txtTitre)).setText(conseil.optString("titre", ""));
        // The advice text is HTML.
        ((TextView) view.findViewById(R.id.txtContent)).setText(Html.fromHtml(conseil.optString("contenu", "")));

        loadImage(context, (ImageView) view.findViewById(R.id.imgConseil), context.getString(R.string.conseils), conseil.optString("image", ""));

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
}
