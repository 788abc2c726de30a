package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.DetailsVaccinFragment;
import com.lordeza.lilasbebe.model.VaccinBebe;
import com.lordeza.lilasbebe.service.ReminderAlarmService;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

/** The vaccines tab, marking a vaccine done, its details and its reminder. */
public class VaccinsTest extends DashboardTest {

    /** Taps the vaccines tab of the dashboard; its list has a row per month. */
    ListView vaccines(AccueilFragment dashboard) {
        ListView list = tab(dashboard, 3).getView().findViewById(R.id.vaccin_ListView);
        awaitTimed(() -> list.getChildCount() > 0);
        return list;
    }

    /** Scrolls the list to the month at row and returns that month's row once its vaccines are shown. */
    static View month(ListView list, int row) {
        list.setSelection(row);
        awaitTimed(() -> list.getFirstVisiblePosition() == row
                && vaccins(list.getChildAt(0)).findViewHolderForAdapterPosition(0) != null);
        return list.getChildAt(0);
    }

    static RecyclerView vaccins(View month) {
        return month.findViewById(R.id.listVaccins);
    }

    /** The vaccine row at index of a month. */
    static View vaccin(View month, int index) {
        return vaccins(month).findViewHolderForAdapterPosition(index).itemView;
    }

    /** Months 0, 2, 4, 5, 11, 12, 16 in order; the check marks a month-2 vaccine done, then not done. */
    @Test
    public void checkMarksAVaccineDoneAndUndone() throws Exception {
        ListView list = vaccines(dashboard(3, 5));
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Naissance", text(list.getChildAt(0), R.id.txt_nom_moi));
        View month2 = month(list, 1);
        assertEquals("À 2 mois", text(month2, R.id.txt_nom_moi));
        assertEquals(2, vaccins(month2).getAdapter().getItemCount());
        View row = vaccin(month2, 0);
        assertEquals("Hexavalent (DTCaP-Hib-HepB), 1re dose", text(row, R.id.nom_vaccins));
        View check = row.findViewById(R.id.check_vaccins);
        check.performClick();
        assertEquals(1, bdd.statusVaccin(vaccin("2").getId()));
        assertEquals(ContextCompat.getColor(home, R.color.colorViolet), check.getBackgroundTintList().getDefaultColor());
        check.performClick();
        assertEquals(-1, bdd.statusVaccin(vaccin("2").getId()));
        assertEquals(-1, bdd.statusVaccin(vaccin("3").getId()));
    }

    /** A vaccine due at 4 months opens its details; asking for its reminder marks it and enqueues the reminder work. */
    @Test
    public void detailsAskForTheReminder() throws Exception {
        View row = vaccin(month(vaccines(dashboard(3, 5)), 2), 1);
        row.performClick();
        idle(500);
        View details = ((DetailsVaccinFragment) top()).getView();
        assertEquals("Pneumocoque, 2e dose", text(details, R.id.nom_vaccins));
        JobScheduler jobs = home.getSystemService(JobScheduler.class);
        jobs.cancelAll();
        // JobIntentService keeps its enqueuer, with the scheduler of the test that made it, in a static
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        View action = details.findViewById(R.id.action_alerte_vaccin);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        assertEquals(home.getString(R.string.frag_bebe_vaccin_alert_done), text(details, R.id.alert_text));
        assertEquals(0, bdd.statusVaccin(vaccin("5").getId()));
        assertEquals(ReminderAlarmService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
    }

    /** No reminder is offered for a vaccine whose date has passed (birth) or that is done. */
    @Test
    public void noReminderForAPassedOrDoneVaccine() throws Exception {
        ListView list = vaccines(dashboard(3, 5));
        vaccin(month(list, 0), 0).performClick();
        idle(500);
        assertEquals(View.GONE, top().getView().findViewById(R.id.action_alerte_vaccin).getVisibility());
        home.onBackPressed();

        list = vaccines((AccueilFragment) top());
        View month4 = month(list, 2);
        vaccin(month4, 0).findViewById(R.id.check_vaccins).performClick();
        vaccin(month4, 0).performClick();
        idle(500);
        assertTrue(top() instanceof DetailsVaccinFragment);
        assertEquals(View.GONE, top().getView().findViewById(R.id.action_alerte_vaccin).getVisibility());
    }

    /** The baby's link to the vaccine of that code. */
    VaccinBebe vaccin(String code) {
        return bdd.getVaccinByCode(code, bebe.getIdBebe());
    }
}
