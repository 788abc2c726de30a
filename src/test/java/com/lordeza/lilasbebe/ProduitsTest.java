/*
 * Opens the product catalogue from the products button of the menu tab, where each category is a
 * section holding a ViewPager of product pages, and follows a click on a page to the product
 * detail. openCatalogue waits until both sections exist, because the catalogue fills in after
 * loading. openProduct lays out the first category's pager so that its pages exist as children,
 * then clicks the one at the given index. The detail fills in after its own load, so each detail
 * test waits, in one await, on every part it goes on to read.
 */
package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.lilasbebe.fragment.MenuFragment;
import com.lordeza.lilasbebe.fragment.ProduitsFragment;
import com.lordeza.lilasbebe.fragment.ProduitsFragmentDetails;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;

import org.junit.Test;

/** The product catalogue from the menu tab, and a product's detail. */
public class ProduitsTest extends TabbedAppTest {

    /** One section per category with a pager of its products; tapping a product opens it. */
    @Test
    public void catalogueGroupsProductsByCategory() throws Exception {
        HomeActivity home = home();
        ViewGroup sections = openCatalogue(home);
        assertEquals("Toilette et soins", text(sections.getChildAt(0), R.id.titreCategorie));
        assertEquals("Repas", text(sections.getChildAt(1), R.id.titreCategorie));
        // A pager creates its page views only once laid out; before that, getChildAt finds
        // nothing.
        ViewPager repas = laidOut((ViewPager) sections.getChildAt(1).findViewById(R.id.pagerProduit));
        // The Repas category holds two products.
        assertEquals(2, repas.getAdapter().getCount());
        assertEquals("Biberon anti-coliques", text(repas.getChildAt(0), R.id.txtTitre));

        // Clicking a product page replaces the catalogue with that product's detail.
        repas.getChildAt(0).performClick();
        ProduitsFragmentDetails detail = screen(home, ProduitsFragmentDetails.class);
        await(() -> text(detail.getView(), R.id.txt_title_head).equals("Biberon anti-coliques"));
    }

    /** A product's description, its sub-product images with their dots, its characteristics. */
    @Test
    public void detailShowsImagesAndCharacteristics() throws Exception {
        HomeActivity home = home();
        View detail = openProduct(home, 0);
        // The title, the two characteristics, the two images and the hidden progress bar are all
        // awaited, since the detail fills these in after loading and the progress bar going away
        // marks the end of the load.
        await(() -> text(detail, R.id.txt_title_head).equals("Gel lavant douceur")
                && group(detail, R.id.listCaracteristiques).getChildCount() == 2
                && ((ViewPager) detail.findViewById(R.id.pagerImages)).getAdapter().getCount() == 2
                && detail.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(text(detail, R.id.txtDescription).startsWith("Gel lavant sans savon"));
        // With two images the page dots show.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtCaracteristiques).getVisibility());
        View first = group(detail, R.id.listCaracteristiques).getChildAt(0);
        assertEquals("Sans savon", text(first, R.id.txtTitre));
        assertEquals("Respecte le pH de la peau.", text(first, R.id.txtContent).trim());
        // After layout both image pages exist, one shown and its neighbour created beside it.
        assertEquals(2, laidOut((ViewPager) detail.findViewById(R.id.pagerImages)).getChildCount());
    }

    /** A product with a single image hides the page dots. */
    @Test
    public void singleImageHidesTheDots() throws Exception {
        HomeActivity home = home();
        View detail = openProduct(home, 1);
        // A non-empty title is awaited alongside the image count, so the assertions below read a
        // loaded screen.
        await(() -> ((ViewPager) detail.findViewById(R.id.pagerImages)).getAdapter().getCount() == 1
                && text(detail, R.id.txt_title_head).length() > 0);
        assertEquals("Crème pour le change", text(detail, R.id.txt_title_head));
        // A single image hides the dots.
        assertEquals(View.GONE, detail.findViewById(R.id.indicator).getVisibility());
    }

    static ViewGroup openCatalogue(HomeActivity home) {
        tab(home, 4);
        screen(home, MenuFragment.class).getView().findViewById(R.id.btnProduits).performClick();
        ViewGroup sections = group(screen(home, ProduitsFragment.class).getView(), R.id.listCategories);
        // Exactly two categories are expected, so the wait ends only once the full catalogue is on
        // screen.
        await(() -> sections.getChildCount() == 2);
        return sections;
    }

    /** The detail of the product at page index of the catalogue's first category. */
    static View openProduct(HomeActivity home, int index) {
        // In the first category, index 0 is the gel and index 1 is the cream, as the detail tests
        // expect.
        ViewPager soins = laidOut((ViewPager) openCatalogue(home).getChildAt(0).findViewById(R.id.pagerProduit));
        soins.getChildAt(index).performClick();
        return screen(home, ProduitsFragmentDetails.class).getView();
    }
}
