/*
 * Size step of the baby wizard: it parses the typed size and, when that is a positive number,
 * stores it on the shared Bebe and opens PoidsBebeFragment with the same instance. The keyboard's
 * Go or Done action, the Enter key and the next button all run verifTille. onResume either pops
 * the step once PhotoBebeFragment.isFinished is set or refills the field from the Bebe when the
 * user comes back.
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

public class TailleBebeFragment extends BaseFragment {

    View view;
    EditText editTaille;
    /**
     * Last parsed value; it reaches the Bebe only when it is above zero.
     */
    float taille;

    /**
     * Must be set through setBebe before the fragment resumes, because onResume reads its size.
     */
    Bebe bebe;

    public TailleBebeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_taille_bebe, container, false);
        view.findViewById(R.id.action_prec).setOnClickListener(this);
        view.findViewById(R.id.action_suiv).setOnClickListener(this);

        editTaille = view.findViewById(R.id.edit_taille_bebe);
        editTaille.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Go and Done come from the soft keyboard; Enter counts only on key-down, so one
                // press triggers a single check.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideKeyboars(editTaille);
                    verifTille();
                    // Returning true tells the editor the action has been handled.
                    handled = true;
                }
                return handled;
            }
        });
        
        return view;
    }

    /**
     * An empty field shows the missing-size message; "52" parses to 52.0 and moves on; zero,
     * negative numbers, "NaN" and text that is no number show the verify message instead.
     */
    private void verifTille() {
        if (editTaille.getText().toString().length() > 0) {
            try {
                taille = Float.parseFloat(editTaille.getText().toString());
            } catch (NumberFormatException e) {
                taille = 0; // text such as "." or "-" is no number: shown as an unchecked size
            }
            if (taille > 0) {
                bebe.setTaille(taille);
                enregistreTaille();
            } else {
                Snackbar.make(view.findViewById(R.id.content), getString(R.string.msg_verifier_taille), Snackbar.LENGTH_LONG).show();
            }
        } else {
            Snackbar.make(view.findViewById(R.id.content), getString(R.string.frag_bebe_taille_err), Snackbar.LENGTH_LONG).show();
        }
    }

    public void setBebe(Bebe bebe) {
        this.bebe = bebe;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once the wizard has finished, this step also closes itself.
        if (PhotoBebeFragment.isFinished) {
            getActivity().onBackPressed();
        } else if (bebe.getTaille() > 0) {
            // The stored size is shown again as text, e.g. 52.0f becomes "52.0".
            editTaille.setText(String.valueOf(bebe.getTaille()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_prec:
                getActivity().onBackPressed();
                break;
            case R.id.action_suiv:
                verifTille();
                break;
        }
    }

    /**
     * The same Bebe object goes on to the weight step, which later hands it to the photo step.
     */
    private void enregistreTaille() {

        PoidsBebeFragment fragment = new PoidsBebeFragment();
        fragment.setBebe(bebe);
        HomeActivity.mNavController.pushFragment(fragment);

    }
}
