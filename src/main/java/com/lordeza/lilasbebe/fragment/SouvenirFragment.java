/*
 * Lists the user's saved memories from the local database in a vertical RecyclerView, with a
 * button to add a new one and one to go back. onCreateView sets up the list with an empty adapter.
 * onResume then reloads the current user's rows and installs a fresh adapter, so the list is
 * re-read from the database every time the fragment resumes.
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
import com.lordeza.lilasbebe.adapter.SouvenirAdapter;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Souvenir;
import com.lordeza.lilasbebe.model.User;

import java.util.ArrayList;

public class SouvenirFragment extends BaseFragment {

    private RecyclerView.LayoutManager layoutManager;
    View view;
    SouvenirAdapter adapter;
    RecyclerView recyclerView;
    /**
     * This list is replaced, not refilled, on every resume.
     */
    ArrayList<Souvenir> souvenirs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_souvenir,container,false);
        ((TextView) view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_souv_title));
        view.findViewById(R.id.img_close).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.fab_add_souvenir).setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.souvnir_RecycleView);
        // The list starts out empty; real rows arrive only in onResume.
        adapter = new SouvenirAdapter(souvenirs,getContext());
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // bdd is an inherited field; the query is filtered by the current user's code, which is
        // read again on each resume.
        souvenirs = bdd.getAllSouvenirsByUser(User.getUser(getContext()).getCodeUser());
        // A new adapter is needed because the query returns a new list, while the old adapter
        // still holds the previous one. The swap happens even with no rows, so a deleted last one goes.
        adapter = new SouvenirAdapter(souvenirs,getContext());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.img_close:
                getActivity().onBackPressed();
                break;
            case R.id.fab_add_souvenir:
                HomeActivity.mNavController.pushFragment(new NouveauSouvenirFragment());
                break;
        }

    }
}
