package com.lordeza.lilasbebe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.Courbe;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

/**
 * Base of the dashboard tests: a logged-in home, a baby stored as the wizard stores it
 * (PhotoBebeFragment.eregistreBebe: the baby, its birth weight and size, its vaccines), and its
 * dashboard opened by tapping its row, then a tab.
 */
public abstract class DashboardTest extends AppTest {

    /** How the app shows dates. */
    static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    ActivityController<HomeActivity> controller;
    HomeActivity home;
    Bebe bebe;
    BDD bdd;

    /** Opens the dashboard of a girl born the given months and days before today. */
    AccueilFragment dashboard(int months, int days) throws Exception {
        baby(months, days);
        return open();
    }

    /** A logged-in home and a girl born the given months and days before today, stored as the wizard stores her. */
    void baby(int months, int days) throws Exception {
        signIn();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        bdd = new BDD(home);
        await(() -> bdd.getAllVaccinCode().size() == 11); // the catalogue synced on resume

        bebe = storeBaby("Lila", LocalDate.now().minusMonths(months).minusDays(days).toString());
        measure(home.getString(R.string.type_bdd_courbe_poids), "3.2", bebe.getDateNaissance(), "0");
        measure(home.getString(R.string.type_bdd_courbe_couche), "50.0", bebe.getDateNaissance(), "0");
    }

    /** Comes back to the baby list (which reads the babies again) and taps the baby's row. */
    AccueilFragment open() {
        controller.pause().resume();
        RecyclerView list = home.findViewById(R.id.list_bebes);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_view).performClick();
        idle(500); // the row's animation, then the push
        await(() -> top() instanceof AccueilFragment);
        return (AccueilFragment) top();
    }

    /** Stores a measure row as PhotoBebeFragment and EvolutionFragment store them. */
    void measure(String type, String mesure, String date, String mois) {
        Courbe c = new Courbe();
        c.setIdBebe("" + bebe.getIdBebe());
        c.setType(type);
        c.setMesure(mesure);
        c.setDate(date);
        c.setMois(mois);
        bdd.insertCourbe(c);
    }

    /** Taps the dashboard tab at index and returns its page. */
    Fragment tab(AccueilFragment dashboard, int index) {
        TabLayout tabs = dashboard.getView().findViewById(R.id.top_tab_layout);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
        idle(100);
        return dashboard.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
    }

    /** The fragment shown in the home's content frame. */
    Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits for a condition while the main looper's clock runs (Volley's image batches, animations). */
    static void awaitTimed(BooleanSupplier condition) {
        await(() -> {
            idle(20);
            return condition.getAsBoolean();
        });
    }

    /** The text of the snackbar shown last. */
    String snackbar() {
        idle(600);
        TextView text = home.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Trimmed: texts rendered with Html.fromHtml end in newlines. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** Lets the main looper's clock run (animations, delayed posts). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
