/*
 * Lets the user record the date a given tooth appeared for the baby held in AccueilFragment.bebe.
 * The caller sets the tooth's name and reference through the setters before the view is created.
 * The date starts at today and can be changed with a picker limited to the range from birth to
 * today. Confirming builds a Dent, stores it through bdd and goes back.
 */
package com.lordeza.lilasbebe.fragment.bebe.accueil;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.Dent;

import java.util.Calendar;

public class AjoutDentBebe extends BaseFragment {

    View view;
    String nomDent;
    int refDent;
    TextView txtNomDent;
    TextView date;
    Bebe bebe;
    /**
     * Lower bound for the picker, set in onCreateView from the baby's birth date.
     */
    Calendar birth = Calendar.getInstance();
    /**
     * Kept in year-month-day form for storage, while the text field shows day-month-year; both are
     * updated together in onDateSet.
     */
    String selectedDate = "";

    public void setNomDent(String nomDent) {
        this.nomDent = nomDent;
    }

    public void setRefDent(int refDent) {
        this.refDent = refDent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ajout_dent_bebe, container, false);

        ((TextView) view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_ajout_dent_title));
        view.findViewById(R.id.img_close).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_done).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_done).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.txt_date).setOnClickListener(this);
        date = (TextView) view.findViewById(R.id.txt_date);
        date.setText(formatAffichage.format(Calendar.getInstance().getTime()));
        selectedDate = format.format(Calendar.getInstance().getTime());
        txtNomDent = (TextView) view.findViewById(R.id.txt_nom_dent);
        txtNomDent.setText(nomDent);

        bebe = AccueilFragment.bebe;
        // Genre 1 selects one pair of backgrounds; any other value selects the other pair.
        if (bebe.getGenre() == 1) {
            view.findViewById(R.id.header).setBackground(getResources().getDrawable(R.mipmap.bg_item_garcon));
            view.findViewById(R.id.content).setBackground(getResources().getDrawable(R.drawable.bg_fragment_garcon));
        } else {
            view.findViewById(R.id.header).setBackground(getResources().getDrawable(R.mipmap.bg_item_fille));
            view.findViewById(R.id.content).setBackground(getResources().getDrawable(R.drawable.bg_fragment_fille));
        }

        // Splits the yyyy-MM-dd birth date and subtracts one from the month because Calendar
        // months start at 0, so "05" becomes 4. The time of day keeps the current time, because
        // set changes only the date fields.
        birth.set(Integer.parseInt(bebe.getDateNaissance().split("-")[0]), Integer.parseInt(bebe.getDateNaissance().split("-")[1]) - 1, Integer.parseInt(bebe.getDateNaissance().split("-")[2]));
        return view;
    }

    public void datePicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // the displayed date is written as jour-mois-annee
        if (date.getText().toString().length() > 0) {
            year = Integer.parseInt(date.getText().toString().split("-")[2]);
            month = Integer.parseInt(date.getText().toString().split("-")[1]) - 1;
            day = Integer.parseInt(date.getText().toString().split("-")[0]);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker reports months starting at 0, so one is added; month and day are then
                // zero-padded to two digits, so 3 becomes "03".
                monthOfYear++;
                String mois = "";
                String jour = "";
                if (monthOfYear > 9)
                    mois = "" + monthOfYear;
                else
                    mois = "0" + monthOfYear;
                if (dayOfMonth > 9)
                    jour = "" + dayOfMonth;
                else
                    jour = "0" + dayOfMonth;
                date.setText(jour + "-" + mois + "-" + year);
                selectedDate = year + "-" + mois + "-" + jour;
            }
        }, year, month, day);
        // Bounds the choice between the baby's birth and now, so no future date or date before
        // birth can be picked.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePickerDialog.getDatePicker().setMinDate(birth.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.img_close:
                getActivity().onBackPressed();
                break;
            case R.id.img_done:
                if (date.getText().toString().length() > 0) {

                    Dent dent = new Dent();
                    // The baby id is stored as a string on the Dent.
                    dent.setIdBebe("" + bebe.getIdBebe());
                    dent.setDate(selectedDate);
                    dent.setNomDent(nomDent);
                    dent.setReferenceDent(refDent);

                    // Stored through bdd inherited from BaseFragment; the screen then closes like
                    // a back press.
                    bdd.insertDents(dent);

                    getActivity().onBackPressed();
                } else {
                    showSnackBar(getString(R.string.champs_oblig), view);
                }
                break;
            case R.id.txt_date:
                datePicker();
                break;
        }
    }

}
