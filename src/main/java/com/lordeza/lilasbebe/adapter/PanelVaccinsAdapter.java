package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.model.VaccinBebe;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Adapter of the vaccines list grouped by month: one row per month, in ascending order, holding
 * a header and that month's vaccines.
 */
public class PanelVaccinsAdapter extends BaseAdapter {

    private Context context;
    private TreeMap<Integer, ArrayList<VaccinBebe>> data;

    /**
     * Keeps the caller's map itself. Nothing here touches the views, so it may be built off the
     * main thread.
     */
    public PanelVaccinsAdapter(Context context, TreeMap<Integer, ArrayList<VaccinBebe>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the month key of the row.
     */
    @Override
    public Object getItem(int position) {
        return new ArrayList<>(data.keySet()).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_panel_vaccins, parent, false);
        }

        int mois = (Integer) getItem(position);
        ((TextView) view.findViewById(R.id.txt_nom_moi)).setText(mois == 0 ? "Naissance" : "À " + mois + " mois");

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listVaccins);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new VaccinsAdapter(data.get(mois), context));

        return view;
    }
}
