/*
 * Lists the signed-in user's babies and starts the steps for adding one. The view is built once in
 * onCreateView with an empty list. Each onResume reloads the babies from the local database for
 * the current user's code and swaps in a new adapter, so a baby added during the later steps shows
 * up on return. It also clears the shared PhotoBebeFragment.isFinished flag, which the step
 * screens read to decide whether to close themselves.
 */
package com.lordeza.lilasbebe.fragment.bebe;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.MesBebesAdapter;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.User;

import java.util.ArrayList;

public class BebeFragment extends BaseFragment {

    RecyclerView recyclerView;
    View view;
    MesBebesAdapter adapter;
    /**
     * Starts empty so the first adapter has a list to bind; onResume replaces the reference with
     * the database result.
     */
    ArrayList<Bebe> bebes = new ArrayList<>();
    BDD BDD;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTheme(R.style.AppTheme);
        view = inflater.inflate(R.layout.fragment_bebe, container, false);
        ((TextView)view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_bebe_title));
        BDD = new BDD(getContext());
        recyclerView = view.findViewById(R.id.list_bebes);
        adapter = new MesBebesAdapter(bebes,getContext());
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.fab_add_bebe).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so that step screens opened from this list do not close as soon as they
        // resume; BienvenuFragment sets it back to true. onResume runs after onCreateView, so BDD
        // and recyclerView are already set.
        PhotoBebeFragment.isFinished = false;
        bebes = BDD.getAllBebes(User.getUser(getContext()).getCodeUser());
        setListBebes();
    }

    private void setListBebes(){
        adapter = new MesBebesAdapter(bebes,getContext());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.fab_add_bebe :
                GenreBebeFragment genreBebeFragment = new GenreBebeFragment();
                // Each add starts from a fresh Bebe, and every step screen fills in that one
                // object and passes it on.
                genreBebeFragment.setBebe(new Bebe());
                HomeActivity.mNavController.pushFragment(genreBebeFragment);
                break;
        }
    }
}
