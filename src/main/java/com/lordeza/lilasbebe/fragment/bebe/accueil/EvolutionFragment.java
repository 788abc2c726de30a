/*
 * Adds or edits one measurement, a length in cm or a weight in kg, for the baby held in
 * AccueilFragment.bebe. Before the view is created, the caller sets the measurement type, which
 * must match one of the type_bdd_courbe strings, and optionally an existing Courbe to edit.
 * onCreateView fills the form, and datePicker lets the user choose a day between birth and today.
 * setMesure is reached from the done icon or the keyboard action. It validates the input, derives
 * the age in months, and inserts, updates or moves the record in the database before going back.
 */
package com.lordeza.lilasbebe.fragment.bebe.accueil;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.Courbe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EvolutionFragment extends BaseFragment {
    View view;
    ImageView imageView;
    String type;
    TextView date;
    EditText etMesure;
    Calendar birth = Calendar.getInstance();
    /**
     * Null means a new entry; onCreateView then creates an empty Courbe and defaults the date to
     * today.
     */
    Courbe courbe = null;
    /**
     * Selected date in year-month-day form, the form stored in Courbe and compared with the birth
     * date, while the date view shows day-month-year.
     */
    String selectedDate = "";

    public void setCourbe(Courbe courbe) {
        this.courbe = courbe;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_evolution, container, false);

        ((TextView) view.findViewById(R.id.txt_title_head)).setText(type);
        view.findViewById(R.id.img_close).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_done).setVisibility(View.VISIBLE);

        view.findViewById(R.id.img_done).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);

        imageView = (ImageView) view.findViewById(R.id.image);
        date = (TextView) view.findViewById(R.id.txt_date);
        etMesure = (EditText) view.findViewById(R.id.txt_taille);
        // The type string picks the unit label, the hint and the illustration for each genre: cm
        // for the three length types and kg for weight. A type matching none of them leaves these
        // as inflated.
        if (type.equals(getString(R.string.type_bdd_courbe_cranien))) {
            ((TextView) view.findViewById(R.id.label2)).setText(getString(R.string.cm));
            ((TextView) view.findViewById(R.id.txt_taille)).setHint(getString(R.string.taille_en)+" "+getString(R.string.cm));
            if (AccueilFragment.bebe.getGenre() == 1) {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.img_taille_cranien_gar));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.img_taille_cranien_fille));
            }
        } else if (type.equals(getString(R.string.type_bdd_courbe_couche))) {
            ((TextView) view.findViewById(R.id.txt_taille)).setHint(getString(R.string.taille_en)+" "+getString(R.string.cm));
            ((TextView) view.findViewById(R.id.label2)).setText(getString(R.string.cm));
            if (AccueilFragment.bebe.getGenre() == 1) {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.img_taille_couche_gar));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.img_taille_couche_fille));
            }
        } else if (type.equals(getString(R.string.type_bdd_courbe_debout))) {
            ((TextView) view.findViewById(R.id.label2)).setText(getString(R.string.cm));
            ((TextView) view.findViewById(R.id.txt_taille)).setHint(getString(R.string.taille_en)+" "+getString(R.string.cm));
            if (AccueilFragment.bebe.getGenre() == 1) {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.img_taille_cranien_gar));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.img_taille_cranien_fille));
            }
        } else if (type.equals(getString(R.string.type_bdd_courbe_poids))) {
            ((TextView) view.findViewById(R.id.txt_taille)).setHint(getString(R.string.poids_en)+" "+getString(R.string.kg));
            ((TextView) view.findViewById(R.id.label2)).setText(getString(R.string.kg));
            if (AccueilFragment.bebe.getGenre() == 1) {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.img_poids_gar));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.img_poids_fille));
            }
        }

        //set colors
        if (AccueilFragment.bebe.getGenre() == 1) {
            view.findViewById(R.id.header).setBackground(getResources().getDrawable(R.mipmap.bg_item_garcon));
            view.findViewById(R.id.content).setBackground(getResources().getDrawable(R.drawable.bg_fragment_garcon));
        } else {
            view.findViewById(R.id.header).setBackground(getResources().getDrawable(R.mipmap.bg_item_fille));
            view.findViewById(R.id.content).setBackground(getResources().getDrawable(R.drawable.bg_fragment_fille));
        }

        Bebe bebe = AccueilFragment.bebe;
        // The birth date string is split on dashes as year, month, day, and the month is made
        // 0-based for Calendar. Only the date fields are set, so the time of day stays at the
        // current time.
        birth.set(Integer.parseInt(bebe.getDateNaissance().split("-")[0]), Integer.parseInt(bebe.getDateNaissance().split("-")[1]) - 1, Integer.parseInt(bebe.getDateNaissance().split("-")[2]));

        etMesure.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's done or go action submits the measurement the same way as the
                // done icon.
                if (i == EditorInfo.IME_ACTION_GO ||
                        i == EditorInfo.IME_ACTION_DONE ||
                        i == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboars(etMesure);
                    setMesure();
                    return true;
                }
                return false;
            }
        });

        if (courbe == null) {
            courbe = new Courbe();
            date.setText(formatAffichage.format(Calendar.getInstance().getTime()));
            selectedDate = format.format(Calendar.getInstance().getTime());
        } else {
            try {
                // Stored dates are yyyy-MM-dd. If parsing fails, the date text and measure stay
                // empty and selectedDate keeps its empty default, so setMesure refuses to save.
                Date d = new SimpleDateFormat("yyyy-MM-dd").parse(courbe.getDate());
                date.setText(formatAffichage.format(d));
                selectedDate = courbe.getDate();
                etMesure.setText(courbe.getMesure());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An entry dated on the birth day cannot have its date changed: the date view gets no
        // listener and is slightly dimmed. For a new entry this applies only when today is the
        // birth date.
        if (selectedDate.equals(bebe.getDateNaissance())) {
            date.setOnClickListener(null);
            date.setAlpha(0.9f);
        } else {
            date.setOnClickListener(this);
        }

        return view;
    }

    public void datePicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The dialog opens on the shown date when there is one, otherwise on today.
        if (date.getText().toString().length() > 0) {
            // displayed date is day-month-year with a 1-based month
            year = Integer.parseInt(date.getText().toString().split("-")[2]);
            month = Integer.parseInt(date.getText().toString().split("-")[1]) - 1;
            day = Integer.parseInt(date.getText().toString().split("-")[0]);
        }
        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Do something with the date chosen by the user
                String m = "";
                String d = "";
                // DatePicker months are 0-based, so one is added and both parts are padded to two
                // digits. Picking day 5 in month index 2 shows "05-03-" followed by the year, and
                // stores the year followed by "-03-05".
                int mm = month + 1;
                if (mm > 9)
                    m += mm;
                else m += "0" + mm;
                if (day > 9)
                    d += day;
                else d += "0" + day;
                date.setText(d + "-" + m + "-" + year);
                selectedDate = year + "-" + m + "-" + d;
            }
        }, year, month, day);
        // The selectable range runs from the birth date to now, so a measurement cannot be dated
        // before birth or in the future.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePickerDialog.getDatePicker().setMinDate(birth.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.img_close) {
            getActivity().onBackPressed();
        } else if (id == R.id.txt_date) {
            datePicker();
        } else if (id == R.id.img_done) {
            setMesure();
        }
    }

    private void setMesure() {
        // Both a date and a measure are required; otherwise a snackbar asks to fill every field
        // and the screen stays open.
        if (selectedDate.length() > 0 && etMesure.getText().toString().length() > 0) {
            if (type.equals(getString(R.string.type_bdd_courbe_cranien)) ||
                    type.equals(getString(R.string.type_bdd_courbe_debout)) ||
                    type.equals(getString(R.string.type_bdd_courbe_couche))) {
                // Negative values are rejected with a message specific to lengths or weight; zero
                // is accepted.
                if (Float.parseFloat(etMesure.getText().toString()) < 0) {
                    Snackbar.make(view.findViewById(R.id.content), getString(R.string.msg_verifier_taille), Snackbar.LENGTH_LONG).show();
                    return;
                }
            } else if (type.equals(getString(R.string.type_bdd_courbe_poids))) {
                if (Float.parseFloat(etMesure.getText().toString()) < 0) {
                    Snackbar.make(view.findViewById(R.id.content), getString(R.string.msg_verifier_poids), Snackbar.LENGTH_LONG).show();
                    return;
                }
            }
            //save the measure in the database
            courbe.setDate(selectedDate);
            courbe.setMesure(etMesure.getText().toString());
            courbe.setIdBebe("" + AccueilFragment.bebe.getIdBebe());
            courbe.setType(type);
            Calendar current = Calendar.getInstance();

            try {
                // If the date cannot be parsed, current stays at now, so the age below is computed
                // up to today.
                current.setTime(format.parse(selectedDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long[] diff = AccueilFragment.differenceBetweenDates(birth.getTime(), current.getTime());
            // The age in months combines the first two elements of the difference as 12 * first +
            // second; for example, {1, 3, ...} gives 15.
            int mois = (int) (12 * diff[0] + diff[1]);
            courbe.setMois("" + mois);
            // Looks up an existing record with the same date, baby and type; 0 means none was
            // found.
            int idCourbe = bdd.isCourbeExiste(courbe.getDate(), "" + AccueilFragment.bebe.getIdBebe(), type);
            // An edited record is deleted when nothing exists on the target date or a different
            // record does. Editing record 7 to a date already held by record 9 deletes 7 and then
            // updates 9. Editing 7 on its own date finds 7 and only updates it.
            if (!(courbe.getId() == null) && !(courbe.getId().length() == 0) && (Integer.parseInt(courbe.getId()) != idCourbe || idCourbe == 0)) {
                bdd.deletCourbe(courbe.getId());
            }
            // A record already on that date and type is overwritten with this one's values rather
            // than duplicated.
            if (idCourbe != 0) {
                courbe.setId(""+idCourbe);
                bdd.updateCourbe(courbe);
            } else {
                bdd.insertCourbe(courbe);
            }
            // The screen returns to the previous one only after a save.
            getActivity().onBackPressed();
        } else {
            Snackbar.make(view.findViewById(R.id.content), getResources().getString(R.string.rempli_tt_champ), Snackbar.LENGTH_LONG).show();
        }
    }
}
