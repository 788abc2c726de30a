package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pager of the vaccines due at the baby's current age: one page per vaccine, with its month, its
 * name in the baby's colour and its HTML description.
 */
public class PagerVaccinAdapter extends JsonPagerAdapter {

    /**
     * 1 is a boy (blue), any other value a girl (violet).
     */
    private int genre;

    public PagerVaccinAdapter(Context context, ArrayList<JSONObject> data, int genre) {
        super(context, data);
        this.genre = genre;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.page_vaccin, container, false);
        JSONObject vaccin = data.get(position);

        // Month 0 is the birth; a value that is not a number is left out.
        TextView txtMois = (TextView) view.findViewById(R.id.txt_nom_moi);
        try {
            int mois = Integer.parseInt(vaccin.optString("mois_vaccin", "").trim());
            txtMois.setText(mois == 0 ? "Naissance" : "À " + mois + " mois");
        } catch (NumberFormatException e) {
            txtMois.setVisibility(View.GONE);
        }

        TextView txtTitre = (TextView) view.findViewById(R.id.txtTitre);
        txtTitre.setText(Html.fromHtml(vaccin.optString("titre", "")));
        int color = ContextCompat.getColor(context, genre == 1 ? R.color.colorBleu : R.color.colorViolet);
        txtTitre.setTextColor(color);
        txtMois.setTextColor(color);

        ((TextView) view.findViewById(R.id.txtDescription)).setText(Html.fromHtml(vaccin.optString("descriptif", "")));

        container.addView(view);
        return view;
    }
}
