/*
 * Checks the dashboard's dentition tab, index 4, in its two views. In the reference view, tapping
 * a tooth highlights it and its pair and shows the eruption interval. In the baby view, reached
 * through action_nom_bebe, the recorded teeth are shown with their dates, and an unrecorded one
 * can be added. Teeth are seeded straight into BDD by tooth() before open is called. Images are
 * identified by the drawable resource id that Robolectric's shadow records, which tells a selected
 * image from a plain one.
 */
package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.AjoutDentBebe;
import com.lordeza.lilasbebe.model.Dent;

import org.junit.Test;

import java.time.LocalDate;

/** The dentition tab, its reference intervals and the baby's own teeth. */
public class DentitionTest extends DashboardTest {

    /** A tapped tooth lights its pair with the eruption interval; another tooth moves the light. */
    @Test
    public void referenceShowsThePairsInterval() throws Exception {
        View page = tab(dashboard(8, 0), 4).getView();
        page.findViewById(R.id.incisive_centrale_3).performClick();
        assertEquals("6-10 Mois", text(page, R.id.txt_intervale_dent));
        assertEquals("Incisives centrales", text(page, R.id.txt_nom_dent));
        // Tapping tooth 3 lights its partner 4 as well, since both share the same interval.
        assertEquals(R.mipmap.selected_incisive_centrale_3, image(page, R.id.incisive_centrale_3));
        assertEquals(R.mipmap.selected_incisive_centrale_4, image(page, R.id.incisive_centrale_4));

        page.findViewById(R.id.canine_haut_2).performClick();
        assertEquals("16-22 Mois", text(page, R.id.txt_intervale_dent));
        assertEquals("Canines", text(page, R.id.txt_nom_dent));
        // A new pick returns the previous pair to its plain image.
        assertEquals(R.mipmap.incisive_centrale_3, image(page, R.id.incisive_centrale_3));
        assertEquals(R.mipmap.selected_canien_1, image(page, R.id.canine_haut_1));
    }

    /** Two recorded teeth are shown with their date; an unrecorded lower canine is recorded today. */
    @Test
    public void babyTeethShownAndOneRecorded() throws Exception {
        baby(8, 0);
        // Both teeth are stored before open, so the dashboard reads them when it loads.
        tooth(1, "Incisive centrale", LocalDate.now().minusMonths(1));
        tooth(2, "Incisive centrale", LocalDate.now().minusDays(10));
        View page = tab(open(), 4).getView();
        page.findViewById(R.id.action_nom_bebe).performClick();
        assertEquals(R.mipmap.selected_incisive_centrale_1, image(page, R.id.incisive_centrale_1));
        assertEquals(R.mipmap.selected_incisive_centrale_2, image(page, R.id.incisive_centrale_2));
        page.findViewById(R.id.incisive_centrale_2).performClick();
        assertEquals("Incisive centrale", text(page, R.id.txt_nom_dent));
        // In the baby view, the interval field shows the recorded date in dd-MM-yyyy instead of a
        // month range.
        assertEquals(DISPLAY.format(LocalDate.now().minusDays(10)), text(page, R.id.txt_intervale_dent));

        page.findViewById(R.id.canine_bas_3).performClick();
        // A tooth with no record reveals the block for adding it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_ajout_dent).getVisibility());
        assertEquals(R.mipmap.selected_canien_3, image(page, R.id.canine_bas_3));
        page.findViewById(R.id.content_ajout_dent).performClick();
        AjoutDentBebe add = (AjoutDentBebe) top();
        assertEquals("Canine", text(add.getView(), R.id.txt_nom_dent));
        add.getView().findViewById(R.id.img_done).performClick();
        assertTrue(top() instanceof AccueilFragment);
        // The new lower canine is read from index 15 of the baby's tooth list.
        Dent canine = bdd.getAllDentsByBebe("" + bebe.getIdBebe()).get(15);
        assertEquals("Canine " + LocalDate.now(), canine.getNomDent() + " " + canine.getDate());
    }

    /** The baby tab after a lower tooth was picked in either tab. */
    @Test
    public void babyTabAfterALowerToothWasPicked() throws Exception {
        View page = tab(dashboard(8, 0), 4).getView();
        page.findViewById(R.id.deuxieme_molaire_bas_4).performClick();
        page.findViewById(R.id.action_nom_bebe).performClick();
        // A tooth picked in the reference view is shown with its plain image once the baby view
        // opens, and the info block is hidden.
        assertEquals(R.mipmap.deuxieme_molaire_4, image(page, R.id.deuxieme_molaire_bas_4));
        assertEquals(View.GONE, page.findViewById(R.id.content_info).getVisibility());

        page.findViewById(R.id.deuxieme_molaire_bas_4).performClick();
        page.findViewById(R.id.action_nom_bebe).performClick();
        // Picking the same tooth again selects it; after action_nom_bebe it shows its selected
        // image and the add block, since it is unrecorded.
        assertEquals(R.mipmap.selected_deuxieme_molaire_4, image(page, R.id.deuxieme_molaire_bas_4));
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_ajout_dent).getVisibility());
    }

    /** Stores a tooth as AjoutDentBebe stores it. */
    void tooth(int ref, String nom, LocalDate date) {
        Dent dent = new Dent();
        dent.setIdBebe("" + bebe.getIdBebe());
        dent.setDate(date.toString());
        dent.setNomDent(nom);
        dent.setReferenceDent(ref);
        bdd.insertDents(dent);
    }

    static int image(View page, int id) {
        // getCreatedFromResId returns the resource id the view's drawable was loaded from.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
