package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.lordeza.lilasbebe.dialog.DialogEtapeCle;
import com.lordeza.lilasbebe.fragment.bebe.BebeFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.fragment.NouveauEventFragment;
import com.lordeza.lilasbebe.fragment.NouveauSouvenirFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The dashboard's home tab, its key stage, vaccines and advice for the baby's age. */
public class AccueilHomeTest extends DashboardTest {

    /** A baby of 2 months and 10 days gets the 1..2-month stage; a tap opens it in the dialog. */
    @Test
    public void keyStageOfTheAgeOpensInItsDialog() throws Exception {
        View page = tab(dashboard(2, 10), 0).getView();
        ImageView image = page.findViewById(R.id.imgEtapeCle);
        awaitTimed(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.blocEtapeCle).getVisibility());
        assertEquals("Les premiers sourires", text(page, R.id.titreEtapeCle));
        assertEquals("Il sourit, suit un objet du regard et gazouille.", text(page, R.id.descriptionEtapeCle));

        page.findViewById(R.id.blocEtapeCle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogEtapeCle && dialog.isShowing());
        assertEquals("Les premiers sourires", text(dialog.getWindow().getDecorView(), R.id.txtTitre));
        assertNotNull(((ImageView) dialog.findViewById(R.id.imgEtapeCle)).getDrawable());
        dialog.findViewById(R.id.btnFermer).performClick();
        assertFalse(dialog.isShowing());
    }

    /** At 2 months, the two vaccines of month 2 and the five advice items of the age; the shortcuts. */
    @Test
    public void vaccinesAndAdviceOfTheMonthAndTheShortcuts() throws Exception {
        View page = tab(dashboard(2, 10), 0).getView();
        ViewPager vaccins = page.findViewById(R.id.pagerVaccin);
        ViewPager conseils = page.findViewById(R.id.pagerConseil);
        awaitTimed(() -> vaccins.getAdapter().getCount() == 2 && conseils.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, page.findViewById(R.id.indicatorVaccin).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.indicatorConseil).getVisibility());
        assertEquals("[Hexavalent (DTCaP-Hib-HepB), 1re dose, Pneumocoque, 1re dose]", titles(vaccins).toString());
        assertEquals("L'allaitement à la demande", titles(conseils).get(0));

        page.findViewById(R.id.blocSouvenir).performClick();
        assertTrue(top() instanceof NouveauSouvenirFragment);
        assertEquals(bebe.getIdBebe(), top().getArguments().getInt("id_bebe"));
        home.onBackPressed();
        tab((AccueilFragment) top(), 0).getView()
                .findViewById(R.id.fab_add_event).performClick();
        assertTrue(top() instanceof NouveauEventFragment);
    }

    /** Leaving the dashboard before its three loads answer: a server failure then reaches no detached tab. */
    @Test
    public void serverFailureAfterLeavingIsIgnored() throws Exception {
        baby(2, 10);
        List<Request<?>> held = holdRequests();
        open();
        home.onBackPressed();
        idle(500);
        failRequests(held);
        assertTrue(top() instanceof BebeFragment);
    }

    /** One vaccine due (16 months: the second ROR) shows no page dots. */
    @Test
    public void singleVaccineShowsNoDots() throws Exception {
        View page = tab(dashboard(16, 5), 0).getView();
        ViewPager vaccins = page.findViewById(R.id.pagerVaccin);
        awaitTimed(() -> vaccins.getAdapter().getCount() == 1);
        assertEquals(View.GONE, page.findViewById(R.id.indicatorVaccin).getVisibility());
        assertEquals("[ROR, 2e dose]", titles(vaccins).toString());
    }

    /** Nothing due at 30 months: both pagers are hidden. */
    @Test
    public void nothingDueHidesThePagers() throws Exception {
        View page = tab(dashboard(30, 0), 0).getView();
        awaitTimed(() -> page.findViewById(R.id.pagerVaccin).getVisibility() == View.GONE
                && page.findViewById(R.id.pagerConseil).getVisibility() == View.GONE);
    }


    /** The titles of the pages a pager holds. */
    static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(text(pager.getChildAt(i), R.id.txtTitre));
        }
        return titles;
    }
}
