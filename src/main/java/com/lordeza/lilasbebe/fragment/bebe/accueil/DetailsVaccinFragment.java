/*
 * Shows one scheduled vaccine for a baby and lets the user turn on its reminder. The caller must
 * pass the baby and the vaccine through setBebe and setVaccinBebe before the view is created,
 * because onCreateView reads both to pick the boy or girl styling and fill the texts. onCreateView
 * also computes the due date from the birth date. onResume reads the vaccine's status from the
 * database to decide what the alert action shows. onClick writes status 0 and starts the reminder
 * service when no reminder broadcast is pending.
 */
package com.lordeza.lilasbebe.fragment.bebe.accueil;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.VaccinBebe;
import com.lordeza.lilasbebe.service.ReminderAlarmService;

import java.text.ParseException;
import java.util.Calendar;

public class DetailsVaccinFragment extends BaseFragment {
    VaccinBebe vaccinBebe;
    View view;
    /**
     * Due date of the vaccine; it keeps the current time if the birth date cannot be parsed in
     * onCreateView.
     */
    Calendar vaccinDate = Calendar.getInstance();
    Bebe bebe;
    BDD bdd;
    int tabIconColorSelected;
    Drawable degrader;

    public DetailsVaccinFragment() {
        // Required empty public constructor
    }

    public void setBebe(Bebe bebe) {
        this.bebe = bebe;
    }

    public void setVaccinBebe(VaccinBebe vaccinBebe) {
        this.vaccinBebe = vaccinBebe;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Genre 1 selects the boy theme and any other value the girl theme; the theme is applied
        // to the activity before the layout is inflated.
        if (bebe.getGenre() == 1) {
            getActivity().setTheme(R.style.AccueilGarcon);
        }else {
            getActivity().setTheme(R.style.AccueilFille);
        }

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_details_vaccin, container, false);

        ((TextView)view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_bebe_vaccin_alert_title));
        view.findViewById(R.id.img_close).setVisibility(View.VISIBLE);

        //set colors
        if (bebe.getGenre() == 1) {
            view.findViewById(R.id.header).setBackground(getResources().getDrawable(R.mipmap.bg_home_garcon));
            view.findViewById(R.id.content).setBackground(getResources().getDrawable(R.drawable.bg_fragment_garcon));
            getActivity().findViewById(R.id.bottom_tab_layout).setBackground(getResources().getDrawable(R.drawable.ic_menu_bas_garcan));
        }else {
            view.findViewById(R.id.header).setBackground(getResources().getDrawable(R.mipmap.bg_home_fille));
            view.findViewById(R.id.content).setBackground(getResources().getDrawable(R.drawable.bg_fragment_fille));
            getActivity().findViewById(R.id.bottom_tab_layout).setBackground(getResources().getDrawable(R.drawable.ic_menu_bas_fille));
        }
        // The database helper is created here and used again by onResume and onClick, so both rely
        // on this method having run first.
        bdd= new BDD(getContext());
        // Clicks go to onClick, which handles both the close icon and the alert action.
        view.findViewById(R.id.img_close).setOnClickListener(this);

        if (bebe.getGenre() == 1) {
            view.findViewById(R.id.header).setBackground(getResources().getDrawable(R.mipmap.bg_item_garcon));
            ((ImageView) view.findViewById(R.id.ic_bebe)).setImageDrawable(getResources().getDrawable(R.mipmap.ic_bebe_garcon));
        } else {
            view.findViewById(R.id.header).setBackground(getResources().getDrawable(R.mipmap.bg_item_fille));
            ((ImageView) view.findViewById(R.id.ic_bebe)).setImageDrawable(getResources().getDrawable(R.mipmap.ic_bebe_fille));
        }

        ((TextView) view.findViewById(R.id.nom_vaccins)).setText(Html.fromHtml(vaccinBebe.getNomVaccin()));
        ((TextView) view.findViewById(R.id.txt_desc_vaccins)).setText(Html.fromHtml(vaccinBebe.getDescription()));
        try {
            // Due date is the birth date plus the vaccine's month offset, then its day offset. For
            // example, offsets of 2 months and 5 days give the day two months and five days after
            // birth, with Calendar rolling the month and year over as needed.
            vaccinDate.setTime(format.parse(bebe.getDateNaissance()));
            vaccinDate.add(Calendar.MONTH, vaccinBebe.getMoisVaccin());
            vaccinDate.add(Calendar.DATE, vaccinBebe.getJourVaccin());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cut-off is exactly one day before now, so whether a due date counts as passed
        // depends on the time of day held in vaccinDate as well as on the day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        boolean isNotPassed = !vaccinDate.before(yesterday);
        // Status 0 shows the vaccine as done, 1 hides the alert action, and -1 makes the action
        // clickable only while the due date has not passed; any other value leaves the layout as
        // inflated.
        int status = bdd.statusVaccin(vaccinBebe.getId());
        if (status == 0) {
            ((ImageView) view.findViewById(R.id.ic_clock)).setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextView) view.findViewById(R.id.alert_text)).setText(getString(R.string.frag_bebe_vaccin_alert_done));
        } else if (status == 1) {
            view.findViewById(R.id.action_alerte_vaccin).setVisibility(View.GONE);
        } else if (status == -1) {
            if (isNotPassed) {
                // The listener is attached only in this branch, so the action reacts to taps only
                // for status -1 with a due date still ahead.
                view.findViewById(R.id.action_alerte_vaccin).setOnClickListener(this);
            }else {
                view.findViewById(R.id.action_alerte_vaccin).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.action_alerte_vaccin) {
            // Status 0 is the value onResume later renders as done, so the choice survives leaving
            // and reopening the screen.
            vaccinBebe.setIdBebe(bebe.getIdBebe());
            vaccinBebe.setStatus(0);
            bdd.updateVaccinBebe(vaccinBebe.getId(), vaccinBebe.getStatus());
            //schedule rapel d'un vaccin
            boolean alarmRunning = (PendingIntent.getBroadcast(getContext(), HomeActivity.RAPPEL_VACCIN, new Intent("com.lordeza.receiver.ALARM"), PendingIntent.FLAG_NO_CREATE) != null);
            Log.e("alarmeee", "alarm is " + (alarmRunning ? "" : "not") + " working...");
            Intent intent = new Intent(getContext(), ReminderAlarmService.class);
            // The service is enqueued only when no such broadcast exists, with the reminder type
            // in the "type" extra; the status update above happens either way.
            if (!alarmRunning) {
                intent.putExtra("type", getString(R.string.rappel_vaccin));
                ReminderAlarmService.enqueueWork(getContext(), intent);
            }

            ((ImageView) view.findViewById(R.id.ic_clock)).setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextView) view.findViewById(R.id.alert_text)).setText(getString(R.string.frag_bebe_vaccin_alert_done));
        } else if (id == R.id.img_close) {
            // Closing delegates to the activity's back handling.
            getActivity().onBackPressed();
        }
    }
}
