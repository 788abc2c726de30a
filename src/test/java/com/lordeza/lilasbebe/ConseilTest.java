package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Request;
import com.lordeza.lilasbebe.fragment.ConseilCategoriesFragment;
import com.lordeza.lilasbebe.fragment.ConseilDetailsFragment;
import com.lordeza.lilasbebe.fragment.ConseilListFragment;
import com.lordeza.lilasbebe.fragment.ProduitsFragmentDetails;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;

import org.junit.Test;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The advice tab's categories, a category's paged advice and an advice item's detail. */
public class ConseilTest extends TabbedAppTest {

    /** The categories from the server; pulling to refresh loads them again, once each. */
    @Test
    public void listsCategoriesAndRefreshes() throws Exception {
        HomeActivity home = home();
        tab(home, 2);
        ConseilCategoriesFragment categories = screen(home, ConseilCategoriesFragment.class);
        ListView list = loaded(categories.getView(), 3);
        assertEquals("Alimentation", text(list.getChildAt(0), R.id.txtCategorie));
        assertEquals("Soins et hygiène", text(list.getChildAt(2), R.id.txtCategorie));

        categories.onRefresh();                   // what the pull-down gesture calls
        loaded(categories.getView(), 3);
    }

    /** A category's advice, five a page, the next page loaded when the list is scrolled to its end. */
    @Test
    public void pagesACategorysAdvice() throws Exception {
        ConseilListFragment advice = openCategory(home(), 0);
        assertEquals("Alimentation", text(advice.getView(), R.id.txt_title_head));
        ListView list = loaded(advice.getView(), 5);
        assertEquals("L'allaitement à la demande", text(list.getChildAt(0), R.id.txtTitre));
        assertEquals("Les premières semaines, proposez le sein dès que bébé le réclame, 8 à 12 fois par jour.",
                text(list.getChildAt(0), R.id.txtContent).trim());

        scrollToEnd(advice, list);
        loaded(advice.getView(), 6);
        assertEquals("Les morceaux", text(list.getAdapter().getView(5, null, list), R.id.txtTitre));
        scrollToEnd(advice, list);                // page 3 is empty: the list ends there
        loaded(advice.getView(), 6);
        scrollToEnd(advice, list);
        assertEquals(false, ((SwipeRefreshLayout) advice.getView().findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals(6, titles(loaded(advice.getView(), 6)).size());
    }

    /** Pulling to refresh after paging reloads the first page instead of appending a page again. */
    @Test
    public void refreshAfterPagingReloadsTheFirstPage() throws Exception {
        ConseilListFragment advice = openCategory(home(), 0);
        ListView list = loaded(advice.getView(), 5);
        scrollToEnd(advice, list);
        loaded(advice.getView(), 6);

        advice.onRefresh();
        assertEquals(5, titles(loaded(advice.getView(), 5)).size());
        scrollToEnd(advice, list);
        assertEquals(6, titles(loaded(advice.getView(), 6)).size());
    }

    /** A next page that fails is asked again on the next scroll; a failure after leaving reaches no screen. */
    @Test
    public void failedPageIsAskedAgainAndLeavingDropsTheAnswer() throws Exception {
        HomeActivity home = home();
        ConseilListFragment advice = openCategory(home, 0);
        ListView list = loaded(advice.getView(), 5);
        List<Request<?>> held = holdRequests();
        scrollToEnd(advice, list);
        failRequests(held);
        scrollToEnd(advice, list);
        assertEquals("Les morceaux", text(loaded(advice.getView(), 6).getAdapter().getView(5, null, list), R.id.txtTitre));

        held = holdRequests();
        advice.onRefresh();
        home.onBackPressed();
        failRequests(held);
        assertTrue(screen(home, ConseilCategoriesFragment.class).isVisible());
    }

    /** An advice item's detail, its linked product's button opening the product. */
    @Test
    public void detailOpensItsProduct() throws Exception {
        HomeActivity home = home();
        View view = openAdvice(home, 1);
        assertEquals("Alimentation", text(view, R.id.txt_title_head));
        assertEquals("Préparer un biberon", text(view, R.id.txtTitre));
        await(() -> view.findViewById(R.id.btnProduit).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.consultez_les_produits) + " Biberon anti-coliques", text(view, R.id.btnProduit));
        assertEquals(View.GONE, view.findViewById(R.id.btnVideo).getVisibility());

        view.findViewById(R.id.btnProduit).performClick();
        ProduitsFragmentDetails produit = screen(home, ProduitsFragmentDetails.class);
        await(() -> text(produit.getView(), R.id.txt_title_head).equals("Biberon anti-coliques"));
    }

    /** An item with no product ("0") shows no product button; its video opens in the YouTube app. */
    @Test
    public void detailWithoutProductPlaysItsVideo() throws Exception {
        HomeActivity home = home();
        View view = openAdvice(home, 0);
        view.findViewById(R.id.btnVideo).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals("vnd.youtube:Al1aitEm3nT", video.getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.findViewById(R.id.btnProduit).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    static ConseilListFragment openCategory(HomeActivity home, int position) {
        tab(home, 2);
        ListView categories = loaded(screen(home, ConseilCategoriesFragment.class).getView(), 3);
        categories.performItemClick(categories.getChildAt(position), position, position);
        return screen(home, ConseilListFragment.class);
    }

    /** The detail of the first category's advice item at position. */
    static View openAdvice(HomeActivity home, int position) {
        ListView list = loaded(openCategory(home, 0).getView(), 5);
        list.performItemClick(list.getChildAt(position), position, position);
        return screen(home, ConseilDetailsFragment.class).getView();
    }

    /** The screen's list once its load has ended with count rows, laid out. */
    static ListView loaded(View screen, int count) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout);
        await(() -> !swipe.isRefreshing() && list.getCount() == count);
        return laidOut(list);
    }

    /** Scrolls the list to its last row and lets the scroll come to rest. */
    static void scrollToEnd(ConseilListFragment advice, ListView list) {
        list.setSelection(list.getCount() - 1);
        laidOut(list);
        advice.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Set<String> titles(ListView list) {
        Set<String> titles = new LinkedHashSet<>();
        for (int i = 0; i < list.getCount(); i++) titles.add(text(list.getAdapter().getView(i, null, list), R.id.txtTitre));
        return titles;
    }
}
