/*
 * Lists the vaccines of the baby held in AccueilFragment.bebe, grouped by the month at which each
 * is due. onCreateView sets up the list and starts LoadVaccinTask. The task reads the database off
 * the main thread, fills the shared month map, and attaches a new adapter once done.
 */
package com.lordeza.lilasbebe.fragment.bebe.accueil;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.PanelVaccinsAdapter;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.VaccinBebe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class VaccinFragment extends BaseFragment {
    View view;
    Bebe bebe;
    PanelVaccinsAdapter adapter;
    /**
     * Maps each month to its vaccines; the TreeMap keeps months in ascending order whatever order
     * the database returns.
     */
    TreeMap<Integer, ArrayList<VaccinBebe>> data = new TreeMap<>();
    ListView listView;
    Context context;

    public VaccinFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_vaccin, container, false);
        bebe = AccueilFragment.bebe;
        listView = (ListView) view.findViewById(R.id.vaccin_ListView);
        adapter = new PanelVaccinsAdapter(getContext(), data);
        // The context is kept in a field because doInBackground needs it.
        context = getContext();
        ViewCompat.setNestedScrollingEnabled(listView, true);
        new LoadVaccinTask().execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.img_retour) {
            getActivity().onBackPressed();
        }
    }

    class LoadVaccinTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            view.findViewById(R.id.simpleProgressBar).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);
            listView.setAdapter(adapter);
            view.findViewById(R.id.simpleProgressBar).setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //load the baby's vaccines grouped by month
            try {
                // The task waits one second before querying, which keeps the progress bar visible
                // at least that long.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<VaccinBebe> vaccinBebes = new BDD(context).getAllVaccinByBebe("" + bebe.getIdBebe(), 0);
            Map<Integer, ArrayList<VaccinBebe>> tmp = new LinkedHashMap<>();
            // Vaccines due in months 2, 2 and 4 end up as {2: [first, second], 4: [third]},
            // keeping database order within each month.
            for (VaccinBebe v : vaccinBebes) {
                int mois = v.getMoisVaccin();
                if (!tmp.containsKey(mois)) {
                    tmp.put(mois, new ArrayList<VaccinBebe>());
                }
                tmp.get(mois).add(v);
            }
            // putAll replaces the list of a month already present, so rerunning the task does not
            // duplicate entries within a month.
            data.putAll(tmp);
            // The adapter is rebuilt over the filled map and is set on the list only in
            // onPostExecute, on the main thread.
            adapter = new PanelVaccinsAdapter(context, data);
            return null;
        }
    }
}
