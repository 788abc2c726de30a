package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adapter used by the region spinners. Each item is {"code", "titre"} and a row shows its titre.
 */
public class SpinnersAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<JSONObject> data = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy. The caller refills it and then calls
     * notifyDataSetChanged.
     */
    public SpinnersAdapter(Context context, ArrayList<JSONObject> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_spinner, parent, false);
        }
        TextView txtSpinner = (TextView) view.findViewById(R.id.txtSpinner);
        // A missing "titre" leaves the row empty instead of throwing.
        txtSpinner.setText(data.get(position).optString("titre", ""));
        return view;
    }
}
