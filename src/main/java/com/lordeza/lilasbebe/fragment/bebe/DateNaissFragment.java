/*
 * Collects a baby's birth date in three fields (day, month, year) plus an optional time, checks
 * them, and passes the Bebe on to TailleBebeFragment. Text watchers move focus from day to month
 * to year once two valid digits are typed, and they insert the colon in the time.
 * verifDateNaisance runs from the Next button or the keyboard action on the time field. It checks
 * the ranges, the calendar date and the age window, then the time, and only after all of that
 * writes the date and time into the Bebe. onResume refills the fields from a date already stored,
 * so going back to this screen keeps the input.
 */
package com.lordeza.lilasbebe.fragment.bebe;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.lordeza.lilasbebe.object.DateValidator;

import java.text.ParseException;
import java.util.Calendar;

public class DateNaissFragment extends BaseFragment {

    EditText editJour,editMois,editAnne,editHeure;
    String dateNaissance = "";
    /**
     * Holds the last time accepted on this screen, which lets verifDateNaisance tell whether a
     * time was set before.
     */
    String heure = "";
    View view;
    Bebe bebe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_date_naiss, container, false);
        editJour = view.findViewById(R.id.edit_date_naiss_jour);
        editMois = view.findViewById(R.id.edit_date_naiss_mois);
        editAnne = view.findViewById(R.id.edit_date_naiss_anne);
        editHeure = view.findViewById(R.id.edite_heure);
        view.findViewById(R.id.action_prec).setOnClickListener(this);
        view.findViewById(R.id.action_suiv).setOnClickListener(this);
        editJour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a full two-digit entry is checked. "07" moves focus to the month, "00" or
                // "32" shows the error, and a single digit such as "7" neither moves focus nor
                // shows an error.
                if(s.length() == 2){
                    if(Integer.parseInt(s.toString()) > 0 && Integer.parseInt(s.toString()) <= 31){
                        editMois.requestFocus();
                    }else {
                        editJour.setError(getString(R.string.frag_bebe_date_naiss_date_err));
                    }
                }
            }
        });

        editMois.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The month follows the same rule with the range 01 to 12, and a valid entry moves
                // focus to the year field.
                if(s.length() == 2){
                    if(Integer.parseInt(s.toString()) > 0 && Integer.parseInt(s.toString()) <= 12){
                        editAnne.requestFocus();
                    }else {
                        editMois.setError(getString(R.string.frag_bebe_date_naiss_date_err));
                    }
                }
            }
        });
        editHeure.addTextChangedListener(new TextWatcher() {
            // Remembers that the colon was already added for the current hour digits, so
            // backspacing "12:" to "12" does not put it back. Dropping below two characters clears
            // the flag, which lets the colon be added again.
            boolean exist;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(s.length() < 2){
                    exist = false;
                }

                if(s.length() == 2 && !exist){
                    exist = true;
                    // setText fires this watcher again with three characters, which matches
                    // neither test, so it does not loop. setSelection then puts the cursor after
                    // the colon.
                    editHeure.setText(String.format("%s:",editHeure.getText().toString()));
                    editHeure.setSelection(editHeure.getText().length());
                }
            }
        });

        editHeure.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME GO or DONE action, or a hardware Enter key-down, runs the check;
                // returning true marks the event as handled.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideKeyboars(editHeure);
                    verifDateNaisance();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    private void verifDateNaisance() {
        // All three date fields must hold text; otherwise the missing-date message is shown and
        // nothing is stored.
        if(editMois.getText().toString().length() > 0 && editJour.getText().toString().length() > 0 && editAnne.getText().toString().length()>0 ){
            // The month and day ranges are checked before the full calendar check. A day of 31
            // passes this step whatever the month.
            if(editMois.getText().toString().length() == 0 || Integer.parseInt(editMois.getText().toString()) > 12  || Integer.parseInt(editMois.getText().toString()) <= 0){
                showSnackBar(getString(R.string.frag_bebe_date_naiss_date_err), view.findViewById(R.id.content));
            }else {
                if(editJour.getText().toString().length() == 0 || Integer.parseInt(editJour.getText().toString()) > 31 || Integer.parseInt(editJour.getText().toString()) <= 0){
                    showSnackBar(getString(R.string.frag_bebe_date_naiss_date_err), view.findViewById(R.id.content));
                }else {
                    // Built as year-month-day exactly as typed; once parsed it is stored padded.
                    // onResume splits on "-" in this same order.
                    dateNaissance = editAnne.getText().toString()+"-"+editMois.getText().toString()+"-"+editJour.getText().toString();
                    /** Verification de la date */
                    Calendar c = Calendar.getInstance();
                    boolean dateInvalide = true;
                    DateValidator dateValidator = new DateValidator();

                    // The validator receives the typed fields joined as day/month/year with
                    // slashes, with no padding added.
                    if (!dateValidator.validate(editJour.getText().toString() + "/" + editMois.getText().toString() + "/" + editAnne.getText().toString())) {
                        showSnackBar(getString(R.string.frag_bebe_date_naiss_date_err), view.findViewById(R.id.content));
                    } else {
                        try {
                            c.setTime(format.parse(dateNaissance));
                            dateNaissance = format.format(c.getTime()); // stored padded, as measures are dated, so they sort by date
                            // dateInvalide true means the date is rejected. The date passes only if its
                            // year is no earlier than the current year minus 6 and it is not after
                            // now. With a current year Y, years Y-6 up to today are accepted. A
                            // parse failure also rejects.
                            if (c.get(Calendar.YEAR) >= Calendar.getInstance().get(Calendar.YEAR) - 6 && !c.after(Calendar.getInstance())) {
                                dateInvalide = false;
                            } else {
                                dateInvalide = true;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            dateInvalide = true;
                        }
                        if(dateInvalide) {
                            showSnackBar(getString(R.string.frag_bebe_date_naiss_err_saisie), view.findViewById(R.id.content));
                        }else {
                            // An empty time field is allowed. A non-empty one must look like
                            // "08:30" (colon at index 2) or "8:30" (colon at index 1); anything
                            // else, such as "830" or "8:3", shows the time error.
                            if (editHeure.getText().toString().length() > 0) {
                                if ((editHeure.getText().toString().length() == 5 && editHeure.getText().toString().charAt(2) == ':') || (editHeure.getText().toString().length() == 4 && editHeure.getText().toString().charAt(1) == ':')) {
                                    // Hours must be 0 to 23 and minutes 0 to 59: "23:59" is
                                    // accepted, while "24:00" and "10:60" are rejected.
                                    if(Integer.parseInt(editHeure.getText().toString().split(":")[0]) >= 24 || Integer.parseInt(editHeure.getText().toString().split(":")[1]) >=60 ){
                                        showSnackBar(getString(R.string.frag_bebe_date_naiss_heure_err), view.findViewById(R.id.content));
                                    }else {
                                        heure = editHeure.getText().toString();
                                        // The Bebe is updated only once every check has passed, so
                                        // a rejected entry leaves its earlier date and time as
                                        // they were.
                                        bebe.setDateNaissance(dateNaissance);
                                        if(heure.length()>0){
                                            bebe.setHeure(heure);
                                        }
                                        enregistreDateNaiss();
                                    }
                                } else {
                                    showSnackBar(getString(R.string.frag_bebe_date_naiss_heure_err), view.findViewById(R.id.content));
                                }
                            }else {
                                bebe.setDateNaissance(dateNaissance);
                                // heure holds a time typed earlier on this screen, so the field was
                                // emptied since: the time is cleared.
                                if(heure.length()>0){
                                    heure = "";
                                    bebe.setHeure(heure);
                                }
                                enregistreDateNaiss();
                            }
                        }
                    }
                }
            }

        }else {
            showSnackBar(getResources().getString(R.string.frag_beb_date_naiss_err), view.findViewById(R.id.content));
        }
    }
    /**
     * Must be called before the screen resumes, because onResume and verifDateNaisance read and
     * write this object.
     */
    public void setBebe(Bebe bebe) {
        this.bebe = bebe;
    }


    @Override
    public void onResume() {
        super.onResume();
        // When BienvenuFragment has set the flag, this screen goes back straight away instead of
        // refilling its fields.
        if(PhotoBebeFragment.isFinished){
            getActivity().onBackPressed();
        }else {
            // A date already on the Bebe, for example after going back from the next step, is put
            // back into the three fields.
            if(bebe.getDateNaissance() != null){
                if(bebe.getDateNaissance().length()>0){
                    dateNaissance = bebe.getDateNaissance();
                    editJour.setText(dateNaissance.split("-")[2]);
                    editMois.setText(dateNaissance.split("-")[1]);
                    editAnne.setText(dateNaissance.split("-")[0]);
                }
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
                verifDateNaisance();
                break;
        }
    }

    /**
     * Hands the same Bebe to the next step; this method writes nothing to the database.
     */
    private void enregistreDateNaiss(){
        TailleBebeFragment tailleBebeFragment = new TailleBebeFragment();
        tailleBebeFragment.setBebe(bebe);
        HomeActivity.mNavController.pushFragment(tailleBebeFragment);
    }
}
