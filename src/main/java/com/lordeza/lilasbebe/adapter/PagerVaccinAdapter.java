package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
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
public class PagerVaccinAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<JSONObject> data = new ArrayList<>();
    /**
     * 1 is a boy (blue), any other value a girl (violet).
     */
    private int genre;

    /**
     * Keeps the caller's list itself, not a copy. The caller clears and refills it and then calls
     * notifyDataSetChanged.
     */
    public PagerVaccinAdapter(Context context, ArrayList<JSONObject> data, int genre) {
        this.context = context;
        this.data = data;
        this.genre = genre;
        inflater = LayoutInflater.from(this.context);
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

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
