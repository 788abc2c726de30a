/*
 * Shows a fixed, hard-coded list of two related apps in a vertical RecyclerView through
 * AutreAppAdapter. Each app is a JSONObject holding its main activity class name, display name,
 * launcher icon resource id and package name. The list is rebuilt each time the view is created.
 */
package com.lordeza.lilasbebe.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.AutreAppAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AutreAppFragment extends BaseFragment {

    View view;
    ArrayList<JSONObject> apps = new ArrayList<>();
    RecyclerView recyclerView;
    AutreAppAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_autre_app, container, false);

        ((TextView) view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_menu_autres_applications));
        view.findViewById(R.id.txt_title_head).setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) view.findViewById(R.id.apps_RecycleView);

        // apps is a field that outlives the view, so without clearing it, each view recreation
        // would append two more entries.
        apps.clear();

        JSONObject objectApp1 = new JSONObject();
        try {
            // The adapter reads these four keys, so any new entry needs the same app_main,
            // app_name, app_logo and app_package fields.
            objectApp1.put("app_main", "com.lordeza.lilas.MainActivity");
            objectApp1.put("app_name", "Ma p\u00e9riode Lilas");
            // Stores the integer resource id, not the image itself; the adapter must resolve it.
            objectApp1.put("app_logo", R.mipmap.ic_app_lilas_regle);
            objectApp1.put("app_package", "com.lordeza.lilas");
            apps.add(objectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject objectApp2 = new JSONObject();
        try {
            objectApp2.put("app_main", "com.lordeza.lilasgrossesse.lilas.MainActivity");
            objectApp2.put("app_name", "Lilas Grossesse");
            objectApp2.put("app_logo", R.mipmap.ic_app_lilas_grossesse);
            objectApp2.put("app_package", "com.lordeza.lilasgrossesse");
            apps.add(objectApp2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mAdapter = new AutreAppAdapter(getContext(), apps);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that its own size does not change when items change, so it can
        // skip relayout on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setScrollContainer(false);
        recyclerView.setAdapter(mAdapter);


        return view;
    }
}
