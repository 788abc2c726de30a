package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.lordeza.lilasbebe.fragment.AgendaFragment;
import com.lordeza.lilasbebe.fragment.NoficationFragment;
import com.lordeza.lilasbebe.fragment.bebe.BebeFragment;
import com.lordeza.lilasbebe.fragment.bebe.GenreBebeFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.VaccinBebe;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Home's bottom tabs and their stacks; the vaccine catalogue sync on resume. */
public class HomeTabsTest extends AppTest {

    /** The fragment the current tab shows. */
    static Fragment top(HomeActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps a view of the shown fragment and lets its 400 ms animation end. */
    static void tap(HomeActivity a, int id) {
        top(a).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void type(HomeActivity a, int id, String text) {
        ((EditText) top(a).getView().findViewById(id)).setText(text);
    }

    /** The snackbar message the shown fragment displays. */
    static String snack(HomeActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) top(a).getView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    static void back(HomeActivity a) {
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsKeepStacksReselectClearsAndBackWalksTabs() throws Exception {
        HomeActivity a = home();
        // tapping the shown tab again drops the wizard step pushed on it
        tap(a, R.id.fab_add_bebe);
        tab(a, 0);
        assertTrue(top(a) instanceof BebeFragment);

        // each tab keeps its stack; back pops it at once, else walks the tabs back to tab 0
        tap(a, R.id.fab_add_bebe);
        tab(a, 3);
        assertTrue(top(a) instanceof AgendaFragment);
        tab(a, 1);
        assertTrue(top(a) instanceof NoficationFragment);
        back(a);
        assertTrue(top(a) instanceof AgendaFragment);
        back(a);
        assertTrue(top(a) instanceof GenreBebeFragment);
        back(a);
        assertTrue(top(a) instanceof BebeFragment);
        back(a);
        assertTrue(a.isFinishing());
    }

    static VaccinBebe vaccin(String code, String titre) throws Exception {
        return new VaccinBebe(new JSONObject().put("code_vaccin", code).put("titre", titre)
                .put("descriptif", "").put("mois_vaccin", 0).put("jours_vaccin", 0).put("notification", ""));
    }

    @Test
    public void resumeMirrorsServerVaccinesAndLinksNewOnesToBabies() throws Exception {
        int id = BebeTest.seed("Lila", 0, "2024-03-07", "1");
        bdd().insertVaccin(vaccin("1", "Ancien titre"));
        bdd().insertVaccin(vaccin("99", "Retiré"));
        int served = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stubserver/data.json")),
                StandardCharsets.UTF_8)).getJSONArray("vaccins").length();

        signIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> bdd().getAllVaccinCode().size() == served && !bdd().getAllVaccinCode().contains("99"));
        assertEquals(served, bdd().getAllVaccinByBebe("" + id, 0).size());
        assertEquals("BCG (tuberculose)", bdd().getVaccinByCode("1", id).getNomVaccin());

        // the next resume finds every code stored: it only updates them, adding no row nor link
        VaccinBebe changed = vaccin("2", "Autre titre");
        changed.setIdVaccin(bdd().isSavedVaccin("2"));
        bdd().updateVaccin(changed);
        home.pause().resume();
        await(() -> !bdd().getVaccinByCode("2", id).getNomVaccin().equals("Autre titre"));
        assertEquals(served, bdd().getAllVaccinCode().size());
        assertEquals(served, bdd().getAllVaccinByBebe("" + id, 0).size());
    }
}
