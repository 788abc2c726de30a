/*
 * Tests the notification history on tab 1, which merges reminders stored in the local database
 * with items fetched from the server and lists them newest first. storeVaccineReminder writes a
 * row shaped like the one AlarmReceiver writes. openHistory switches to the tab, and loaded waits
 * until refreshing has stopped and the list holds four rows: one stored reminder plus three server
 * items, as the four dates in the first test show. The list is then laid out so its rows exist,
 * and back has to wait again because returning to the history reloads it. holdRequests and
 * failRequests let a test make the server fail, including after the screen has been left.
 */
package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.lordeza.lilasbebe.fragment.bebe.BebeFragment;
import com.lordeza.lilasbebe.fragment.ConseilDetailsFragment;
import com.lordeza.lilasbebe.fragment.NoficationFragment;
import com.lordeza.lilasbebe.fragment.ProduitsFragmentDetails;
import com.lordeza.lilasbebe.fragment.bebe.accueil.DetailsVaccinFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.Notification;
import com.lordeza.lilasbebe.receiver.AlarmReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The notification history of tab 1, local reminders and the server's items together. */
public class NotificationsTest extends TabbedAppTest {

    /** Local and server items merged newest first; each tap opens its product, vaccine, advice or store page. */
    @Test
    public void historyMergesLocalAndServerItemsAndOpensEach() throws Exception {
        HomeActivity home = home();
        // The baby is stored first, because storeVaccineReminder reads its first vaccine link.
        Bebe lea = baby("Léa", "2024-01-06");
        storeVaccineReminder(lea, "2024-03-06 10:00:00");

        ListView list = openHistory(home);
        // The stored reminder, kept as year-month-day, appears reformatted as day-month-year and
        // sorted second among the three server items.
        assertEquals(List.of("08-03-2024 18:15:00", "06-03-2024 10:00:00", "05-03-2024 10:30:00", "01-03-2024 09:00:00"),
                column(list, R.id.txt_date));
        assertEquals("Découvrez le gel lavant douceur", text(list.getChildAt(0), R.id.txt_description).trim());

        // Row 0 is the newest server item, a product notice.
        tapAnimated(list.getChildAt(0));
        ProduitsFragmentDetails produit = screen(home, ProduitsFragmentDetails.class);
        // The detail screen fills its title only after its own load, so the test waits for it.
        await(() -> text(produit.getView(), R.id.txt_title_head).equals("Gel lavant douceur"));
        // After back, the reloaded list's row 1 is the stored reminder, which opens that vaccine's
        // detail.
        tapAnimated(back(home).getChildAt(1));
        screen(home, DetailsVaccinFragment.class);
        // Row 2 is an advice item, which opens the advice detail.
        tapAnimated(back(home).getChildAt(2));
        assertEquals("Préparer un biberon", text(screen(home, ConseilDetailsFragment.class).getView(), R.id.txtTitre));
        // Row 3 opens no screen in the app: it starts the store activity.
        tapAnimated(back(home).getChildAt(3));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.lordeza.lilasbebe", store.getDataString());
    }

    /** A vaccine reminder stored by the daily alarm shows with its date and time, newest first. */
    @Test
    public void reminderFromTheAlarmShowsItsTime() throws Exception {
        HomeActivity home = home();
        Bebe lea = baby("Léa", today());          // her BCG is due today
        bdd().updateVaccinBebe(bdd().getAllVaccinByBebe(lea.getIdBebe()).get(0).getId(), 0);
        // Taken before the receiver runs, so the time the reminder is stored with can only be the
        // same or later.
        Date before = new Date();
        // CUSTOM_INTENT with type rappel_vaccin is the daily alarm's vaccine run, which stores the
        // reminder that then shows in the history.
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(AlarmReceiver.CUSTOM_INTENT).putExtra("type", "rappel_vaccin"));

        ListView list = openHistory(home);
        // Four rows: the alarm's reminder plus the three server items.
        assertEquals(4, list.getCount());
        Date shown = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(text(list.getChildAt(0), R.id.txt_date));
        // A one-minute tolerance absorbs the time between reading the clock and the receiver
        // stamping its row.
        assertTrue(Math.abs(shown.getTime() - before.getTime()) < 60_000);
        // The message names the baby in parentheses, as storeVaccineReminder also writes it.
        assertTrue(text(list.getChildAt(0), R.id.txt_description).contains("(Léa)"));
    }

    /** A reminder about a baby since deleted says so and opens nothing. */
    @Test
    public void reminderOfADeletedBabyOpensNothing() throws Exception {
        HomeActivity home = home();
        Bebe lea = baby("Léa", "2024-01-06");
        storeVaccineReminder(lea, "2024-03-06 10:00:00");
        // The reminder row stays while its baby goes, so the link stored in it now points at no
        // baby.
        bdd().removeBebe("" + lea.getIdBebe());

        ListView list = openHistory(home);
        // Row 1 is the stored reminder, second in time order.
        tapAnimated(list.getChildAt(1));
        assertEquals("Notification relative à un bébé supprimé.", snackbar(home));
        // The history stays in place; nothing opens over it.
        assertTrue(screen(home, NoficationFragment.class).isVisible());
    }

    /** The server failing with nothing cached: the local reminder still shows; after leaving, a failure reaches no view. */
    @Test
    public void serverFailureShowsLocalItemsAndLeavingDropsTheAnswer() throws Exception {
        HomeActivity home = home();
        Bebe lea = baby("Léa", "2024-01-06");
        storeVaccineReminder(lea, "2024-03-06 10:00:00");
        // Requests are held from here on, so the test decides when and how the server answers.
        List<Request<?>> held = holdRequests();
        tab(home, 1);
        // Failing the held requests leaves only local data for the list.
        failRequests(held);
        ListView list = laidOut((ListView) screen(home, NoficationFragment.class).getView().findViewById(R.id.list_notif));
        // One row, the stored reminder: nothing from the server is cached to fall back on.
        assertEquals(1, list.getChildCount());

        held = holdRequests();
        // A manual refresh sends a new request, which is held as well.
        screen(home, NoficationFragment.class).onRefresh();
        // The tab is left before the failure arrives.
        tab(home, 0);
        failRequests(held);
        // Tab 0 still shows after the late failure, so the answer did not act on the departed
        // history.
        assertTrue(screen(home, BebeFragment.class).isVisible());
    }

    /** A row as AlarmReceiver.createNotification stores a vaccine reminder. */
    static void storeVaccineReminder(Bebe bebe, String date) throws Exception {
        // The first vaccine link of the baby; its id is what idVaccin refers to in the stored
        // object.
        int idVaccinBebe = bdd().getAllVaccinByBebe(bebe.getIdBebe()).get(0).getId();
        Notification notif = new Notification();
        notif.setIdUser("1");
        // The message starts with a newline, so readers of this text trim it.
        notif.setMessage("\nParlez du BCG à votre médecin. (" + bebe.getNom() + ")");
        notif.setDate(date);
        notif.setType("rappel_vaccin");
        // The object stored with the row holds the vaccine link id, the baby id and the vaccine
        // code; tapping the row uses these to find what to open.
        notif.setObjectByType(new JSONObject().put("idVaccin", idVaccinBebe).put("idBebe", bebe.getIdBebe()).put("codeVaccin", "1"));
        bdd().insertNotification(notif);
    }

    static ListView openHistory(HomeActivity home) {
        tab(home, 1);
        return loaded(screen(home, NoficationFragment.class).getView());
    }

    /** The history once its load has ended with local and server items, laid out. */
    static ListView loaded(View screen) {
        ListView list = (ListView) screen.findViewById(R.id.list_notif);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swip);
        // Both conditions are needed: the count alone could be reached before the spinner stops,
        // and the spinner stops after a failed load too.
        await(() -> !swipe.isRefreshing() && list.getCount() == 4);
        return laidOut(list);
    }

    /** Goes back to the history, which loads again. */
    static ListView back(HomeActivity home) {
        home.onBackPressed();
        return loaded(screen(home, NoficationFragment.class).getView());
    }

    static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Only rows created by layout are read, so callers lay the list out first.
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), id));
        return out;
    }
}
