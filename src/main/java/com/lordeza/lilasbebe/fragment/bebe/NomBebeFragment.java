/*
 * Asks for the baby's name, stores it trimmed on the Bebe passed in through setBebe, and hands
 * that Bebe to DateNaissFragment. Both the Next button and the keyboard action key run verifNom,
 * which refuses an empty name with a Snackbar. onResume refills the field from a name already set,
 * so going back from the next step keeps it. If the shared isFinished flag is set, onResume goes
 * back at once instead.
 */
package com.lordeza.lilasbebe.fragment.bebe;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;

public class NomBebeFragment extends BaseFragment {

    EditText nomBebe;
    View view;
    private Bebe bebe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nom_bebe, container, false);
        nomBebe = view.findViewById(R.id.edit_nom_prenom);
        view.findViewById(R.id.action_prec).setOnClickListener(this);
        view.findViewById(R.id.action_suiv).setOnClickListener(this);
        // Only GO, DONE or an Enter key-down runs the check; other actions return false, so the
        // keyboard handles them as usual.
        nomBebe.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideKeyboars(nomBebe);
                    verifNom();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(PhotoBebeFragment.isFinished){
            getActivity().onBackPressed();
        }else {
            if(bebe.getNom().length() > 0){
                nomBebe.setText(bebe.getNom());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.action_prec:
                getActivity().onBackPressed();
                break;
            case R.id.action_suiv :
                verifNom();
                break;
        }
    }
    private void verifNom(){
        // The check uses the trimmed text, so a name of spaces only is refused like an empty one.
        if(nomBebe.getText().toString().trim().length() == 0){
            Snackbar.make(view.findViewById(R.id.content),getResources().getString(R.string.frag_bebe_nom_err),Snackbar.LENGTH_LONG).show();
        }else {
            enregistreNom();
        }
    }
    private void enregistreNom(){
        // Stored trimmed, so a name typed with spaces around it is saved without them.
        bebe.setNom(nomBebe.getText().toString().trim());
        DateNaissFragment dateNaissFragment = new DateNaissFragment();
        dateNaissFragment.setBebe(bebe);
        HomeActivity.mNavController.pushFragment(dateNaissFragment);

    }
    /**
     * Must be called before the screen resumes, because onResume reads the name and enregistreNom
     * writes it.
     */
    public void setBebe(Bebe bebe){
        this.bebe = bebe;
    }
}
