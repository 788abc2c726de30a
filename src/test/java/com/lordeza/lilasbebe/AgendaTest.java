/*
 * Drives the agenda tab of a signed-in HomeActivity under Robolectric. Tests put events straight
 * into the local database, and add a baby whose vaccine due dates appear as events. They then open
 * tab 3, wait for the fragment's load, and either read the month grid's markers and the selected
 * day's list or fill the event form. Helpers find this month's GridView page and map a day of
 * month to its grid position. They tap cells and time-picker dialogs, idling the main looper after
 * each so the work the fragment posts has run before any assert. The late-evening test changes the
 * JVM default time zone and restores it in a finally block, because every helper reads
 * Calendar.getInstance().
 */
package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lordeza.lilasbebe.fragment.AgendaFragment;
import com.lordeza.lilasbebe.fragment.NouveauEventFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Event;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/** The agenda tab's month calendar, a day's events and the event form. */
public class AgendaTest extends TabbedAppTest {

    /** A marker per event and per vaccine due date of the month; tapping a day lists its events. */
    @Test
    public void calendarMarksEventsAndVaccineDueDateAndListsADay() throws Exception {
        HomeActivity home = home();
        baby("Léa", today());                     // her BCG is due today
        // The current day of month, which the baby's vaccine marker falls on.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Keeps both events off today: before the 15th they go on the 20th and 22nd, otherwise on
        // the 3rd and 5th; every month has those days.
        int dayA = today < 15 ? 20 : 3;
        storeEvent("Pédiatre", dayA, "10:00", "11:00");
        storeEvent("Crèche", dayA + 2, "", "");

        AgendaFragment agenda = openAgenda(home);
        GridView grid = monthGrid(agenda.getView());
        // A TreeSet on both sides makes the comparison ignore order; today is expected only
        // through the vaccine due date.
        assertEquals(new TreeSet<>(Arrays.asList(today, dayA, dayA + 2)), markedDays(grid));

        // Tapping a day replaces the list with that day's events only, hence exactly one row for
        // dayA.
        tapDay(grid, dayA);
        RecyclerView list = dayList(agenda);
        assertEquals(1, list.getChildCount());
        assertEquals("Pédiatre", text(list.getChildAt(0), R.id.txt_titre_rdv));
        assertEquals("10:00 - 11:00", text(list.getChildAt(0), R.id.txt_heure_rdv));
        assertEquals(String.valueOf(dayA), text(list.getChildAt(0), R.id.txt_jour));

        tapDay(grid, dayA + 2);                   // an event stored without hours shows the defaults
        assertEquals("08:00 - 09:00", text(dayList(agenda).getChildAt(0), R.id.txt_heure_rdv));
        tapDay(grid, today);
        assertEquals("BCG (tuberculose)(Léa)", text(dayList(agenda).getChildAt(0), R.id.txt_titre_rdv));
    }

    /** A new event from the agenda's button, saved with its hours, then opened and edited. */
    @Test
    public void addsAnEventThenEditsIt() throws Exception {
        HomeActivity home = home();
        AgendaFragment agenda = openAgenda(home);
        // The floating button opens an empty NouveauEventFragment over the agenda.
        agenda.getView().findViewById(R.id.fab_add_event).performClick();
        NouveauEventFragment form = screen(home, NouveauEventFragment.class);
        setTitle(form, "Pédiatre");
        ((EditText) form.getView().findViewById(R.id.edit_note)).setText("Carnet de santé");
        // Start 09:00 and end 10:30 go through the real time dialogs, so the form's own formatting
        // produces the zero-padded "09:00".
        pickHour(form, R.id.action_heur_deb, 9, 0);
        pickHour(form, R.id.action_heur_fin, 10, 30);
        form.getView().findViewById(R.id.img_done).performClick();

        // After saving, the agenda loads again, so the list is read only once loaded() sees the
        // calendar shown.
        agenda = loaded(home);
        View row = dayList(agenda).getChildAt(0);
        assertEquals("Pédiatre", text(row, R.id.txt_titre_rdv));
        assertEquals("09:00 - 10:30", text(row, R.id.txt_heure_rdv));

        // Opening a saved row brings back the same form filled from that event, note included.
        tapAnimated(row);
        form = screen(home, NouveauEventFragment.class);
        assertEquals("Carnet de santé", text(form.getView(), R.id.edit_note));
        setTitle(form, "Pédiatre, vaccins");
        form.getView().findViewById(R.id.img_done).performClick();

        agenda = loaded(home);
        assertEquals(1, dayList(agenda).getChildCount());
        assertEquals("Pédiatre, vaccins", text(dayList(agenda).getChildAt(0), R.id.txt_titre_rdv));
        // Still one row for user 1: saving an opened event updates it instead of inserting a copy.
        assertEquals(1, bdd().getAllEventsByUser("1").size());
    }

    /**
     * The form's rules: a title is required (nothing is saved without one); a vaccine's event
     * keeps its title and date locked and saves its note and hours on the vaccine; a start picked
     * after the end pushes the end an hour later.
     */
    @Test
    public void formNeedsATitleAndLocksAVaccinesTitle() throws Exception {
        HomeActivity home = home();
        baby("Léa", today());
        AgendaFragment agenda = openAgenda(home);
        agenda.getView().findViewById(R.id.fab_add_event).performClick();
        NouveauEventFragment form = screen(home, NouveauEventFragment.class);
        // Done with an empty title puts an error on the field and stays on the form; the unchanged
        // count of 11 proves nothing was inserted.
        form.getView().findViewById(R.id.img_done).performClick();
        assertNotNull(((EditText) form.getView().findViewById(R.id.edit_titre)).getError());
        assertEquals(11, bdd().getAllEventsByUser("1").size());   // the vaccines only
        form.getView().findViewById(R.id.img_close).performClick();

        agenda = loaded(home);
        // The first row of today's list is a vaccine event, since the baby was born today.
        tapAnimated(dayList(agenda).getChildAt(0));
        form = screen(home, NouveauEventFragment.class);
        assertEquals(View.GONE, form.getView().findViewById(R.id.title_frag).getVisibility());
        assertFalse(form.getView().findViewById(R.id.edit_titre).isEnabled());
        assertFalse(form.getView().findViewById(R.id.txt_date_deb).isEnabled());
        // The end is set to 14:00 first, so that the 15:15 start lands after it and triggers the
        // push: 15:15 + 1 h = 16:15.
        pickHour(form, R.id.action_heur_fin, 14, 0);
        pickHour(form, R.id.action_heur_deb, 15, 15);
        assertEquals("16:15", text(form.getView(), R.id.heure_fin));
        ((EditText) form.getView().findViewById(R.id.edit_note)).setText("Apporter le carnet");
        form.getView().findViewById(R.id.img_done).performClick();

        agenda = loaded(home);
        assertEquals("15:15 - 16:15", text(dayList(agenda).getChildAt(0), R.id.txt_heure_rdv));
        // Index 0 is the vaccine event; the note is stored on it and the count stays 11, so no
        // separate event was created.
        Event vaccine = bdd().getAllEventsByUser("1").get(0);
        assertTrue(vaccine.isVaccin());
        assertEquals("Apporter le carnet", vaccine.getNote());
        assertEquals(11, bdd().getAllEventsByUser("1").size());
    }

    /** A new event at 22:xx on the phone's clock: the default hours stay within the day. */
    @Test
    public void lateEveningEventKeepsItsHoursInTheDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The hour now in UTC, from which an offset putting local time at 22:xx is derived.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // %+03d gives a sign and two digits: at 08 UTC the zone is GMT+14:00, at 23 UTC it is
        // GMT-01:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 22 - utcHour)));
        try {
            HomeActivity home = home();
            openAgenda(home).getView().findViewById(R.id.fab_add_event).performClick();
            NouveauEventFragment form = screen(home, NouveauEventFragment.class);
            // Both defaults begin with 23: the end does not roll over to the next day's 00.
            assertEquals("23", text(form.getView(), R.id.heure_deb).substring(0, 2));
            assertEquals("23", text(form.getView(), R.id.heure_fin).substring(0, 2));
        } finally {
            // Restored whatever the outcome, since a changed default zone would shift every later
            // test's dates.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Stores an event for user "1" on a day of the current month, directly in the database and not
     * through the form; empty deb and fin give an event without hours.
     */
    static void storeEvent(String titre, int day, String deb, String fin) {
        Calendar c = Calendar.getInstance();
        // Setting only DAY_OF_MONTH keeps the current year and month; callers pass days up to 22,
        // so no month rollover occurs.
        c.set(Calendar.DAY_OF_MONTH, day);
        Event e = new Event();
        e.setTitre(titre);
        e.setNote("");
        e.setDate(DAY.format(c.getTime()));
        e.setHeureDebut(deb);
        e.setHeureFin(fin);
        e.setIdUser("1");
        bdd().insertEvents(e);
    }

    static AgendaFragment openAgenda(HomeActivity home) {
        tab(home, 3);
        return loaded(home);
    }

    /** The agenda once its one-second load has shown the calendar and the selected day's list. */
    static AgendaFragment loaded(HomeActivity home) {
        AgendaFragment agenda = screen(home, AgendaFragment.class);
        // getView() is tested first because the condition is polled before the fragment has a
        // view; the progress bar gone and the calendar visible mark the end of the load.
        await(() -> agenda.getView() != null
                && agenda.getView().findViewById(R.id.simpleProgressBar).getVisibility() == View.GONE
                && agenda.getView().findViewById(R.id.calendarView).getVisibility() == View.VISIBLE);
        laidOut(agenda.getView());
        return agenda;
    }

    static RecyclerView dayList(AgendaFragment agenda) {
        return laidOut((RecyclerView) agenda.getView().findViewById(R.id.list_events));
    }

    /** The page of the calendar that shows this month (the only one holding its 15th). */
    static GridView monthGrid(View agenda) {
        View root = agenda.findViewById(R.id.calendarView);
        // Views are visited depth-first from the calendar root, and the first grid holding this
        // month's 15th is returned; none found fails the test.
        for (View v : allViews(root)) {
            if (v instanceof GridView) {
                GridView grid = (GridView) v;
                if (positionOf(grid, 15) >= 0) return laidOut(grid);
            }
        }
        throw new AssertionError("no page for this month");
    }

    /**
     * Pre-order list of a view and all its descendants, the root first.
     */
    static List<View> allViews(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(allViews(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Position in the grid of this month's day, or -1. */
    static int positionOf(GridView grid, int day) {
        Calendar now = Calendar.getInstance();
        // Adapter items are Dates; year and month are compared with now, so a cell of a
        // neighbouring month with the same day number is skipped.
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) grid.getAdapter().getItem(p));
            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                    && c.get(Calendar.DAY_OF_MONTH) == day) return p;
        }
        return -1;
    }

    /** This month's days whose cell shows a marker. */
    static Set<Integer> markedDays(GridView grid) {
        Set<Integer> days = new TreeSet<>();
        // Runs from 1 to the month's actual length, e.g. 30 in April.
        for (int day = 1; day <= Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            ImageView icon = grid.getChildAt(positionOf(grid, day)).findViewById(R.id.dayIcon);
            // A day counts only if its icon has a drawable and is visible.
            if (icon.getDrawable() != null && icon.getVisibility() == View.VISIBLE) days.add(day);
        }
        return days;
    }

    static void tapDay(GridView grid, int day) {
        int p = positionOf(grid, day);
        // performItemClick passes view, position and id as a real tap does; the idle runs the list
        // update the click posts.
        grid.performItemClick(grid.getChildAt(p), p, grid.getAdapter().getItemId(p));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setTitle(NouveauEventFragment form, String title) {
        ((EditText) form.getView().findViewById(R.id.edit_titre)).setText(title);
    }

    /** Taps an hour field and sets the time in the dialog it opens. */
    static void pickHour(NouveauEventFragment form, int field, int hour, int minute) {
        // The click opens a TimePickerDialog, taken as the latest dialog; the positive button
        // delivers the time to the form's listener, and the idle lets its changes run.
        form.getView().findViewById(field).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
