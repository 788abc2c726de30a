/*
 * Checks the typed weight and, when it is a positive number, writes it to the shared Bebe and
 * opens the photo step. The keyboard's Go or Done action, the Enter key and the next button all
 * lead to the same check in verifPoids. When the step is shown again, onResume either pops it
 * because the wizard is finished or fills the field back in from the Bebe.
 */
package com.lordeza.lilasbebe.fragment.bebe;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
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

/**
 * Weight step of the baby wizard. The weight is validated and the same Bebe instance is handed
 * on to PhotoBebeFragment.
 */
public class PoidsBebeFragment extends BaseFragment {

    View view;
    EditText editPoids;
    /**
     * Last parsed value; it is written to the Bebe only after passing the check in verifPoids.
     */
    float poids;

    /**
     * Must be set through setBebe before the fragment resumes, because onResume reads its weight.
     */
    Bebe bebe;

    public PoidsBebeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_poids_bebe, container, false);
        view.findViewById(R.id.action_prec).setOnClickListener(this);
        view.findViewById(R.id.action_suiv).setOnClickListener(this);

        editPoids = view.findViewById(R.id.edit_poids_bebe);
        editPoids.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Go and Done come from the soft keyboard; the Enter test reacts only to key-down,
                // so a single press triggers one check, not two.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideKeyboars(editPoids);
                    verifPoids();
                    // Returning true consumes the action, so the editor does not also apply its
                    // default handling.
                    handled = true;
                }
                return handled;
            }
        });

        return view;
    }

    /**
     * An empty field shows the missing-weight message; "3.2" parses to 3.2 and moves on; "0", a
     * negative number, "NaN" or text that is no number all fail the check and show the verify
     * message.
     */
    private void verifPoids() {
        if (editPoids.getText().toString().length() > 0) {
            try {
                poids = Float.parseFloat(editPoids.getText().toString());
            } catch (NumberFormatException e) {
                poids = 0; // text such as "." or "-" is no number: shown as an unchecked weight
            }
            Log.e("poids", "poids=" + poids);
            if (poids > 0) {
                bebe.setPoids(poids);
                enregistrePoids();
            } else {
                Snackbar.make(view.findViewById(R.id.content), getString(R.string.msg_verifier_poids), Snackbar.LENGTH_LONG).show();
            }
        } else {
            Snackbar.make(view.findViewById(R.id.content), getString(R.string.frag_bebe_poids_err), Snackbar.LENGTH_LONG).show();
        }
    }

    public void setBebe(Bebe bebe) {
        this.bebe = bebe;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the wizard has finished, this step pops itself off the stack.
        if (PhotoBebeFragment.isFinished) {
            getActivity().onBackPressed();
        } else if (bebe.getPoids() > 0) {
            // The stored float is written back as text, e.g. 3.5f becomes "3.5".
            editPoids.setText(String.valueOf(bebe.getPoids()));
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
                verifPoids();
        }
    }

    /**
     * The same Bebe object is handed on, so the photo step sees both the size and the weight.
     */
    private void enregistrePoids(){
        PhotoBebeFragment fragment = new PhotoBebeFragment();
        fragment.setBebe(bebe);
        HomeActivity.mNavController.pushFragment(fragment);
    }
}
