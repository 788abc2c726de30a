/*
 * Builds a baby's home screen. It themes and decorates the activity by the baby's genre value,
 * sets icon tabs 0 to 4 on a pager, and fills a header with the baby's age, latest height and
 * weight, and photo. The static bebe must be set through setBebe before onCreateView runs, because
 * theming reads it first. Selecting or reselecting a tab calls updateTabSelection, which retints
 * every tab icon and switches between the home header (position 0, filled by setHeaderInfos) and
 * the titled tab header. The age text comes from differenceBetweenDates fed into ageInString.
 */
package com.lordeza.lilasbebe.fragment.bebe.accueil;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.AccueilPagerAdapter;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.Courbe;
import com.lordeza.lilasbebe.views.CustomViewPager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AccueilFragment extends BaseFragment {



    /**
     * Static, so one baby is shared by every instance; setBebe on any instance replaces it for all
     * of them.
     */
    public static Bebe bebe;

    public void setBebe(Bebe bebe) {
        AccueilFragment.bebe = bebe;
    }

    AccueilPagerAdapter adapter;
    View view;
    CustomViewPager pager;
    TabLayout topTabLayout;
    int tabIconColorSelected;
    Drawable degrader;
    TypedArray barTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A genre of 1 picks the Garcon theme and resources, and any other value picks the Fille
        // ones; the theme is applied before the layout is inflated below.
        if (bebe.getGenre() == 1) {
            getActivity().setTheme(R.style.AccueilGarcon);
        } else {
            getActivity().setTheme(R.style.AccueilFille);
        }

        view = inflater.inflate(R.layout.fragment_accueil, container, false);

        pager = view.findViewById(R.id.viewPager);
        topTabLayout = view.findViewById(R.id.top_tab_layout);

        adapter = new AccueilPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);

        // This creates the tabs from the adapter, so it has to run before setupTabIcons, whose
        // getTabAt calls need those tabs to exist.
        topTabLayout.setupWithViewPager(pager);

        // Entry k holds the header title for tab k + 1, because tab 0 uses the home header
        // instead.
        barTitles = getResources().obtainTypedArray(R.array.titles_pager);

        if (bebe.getGenre() == 1) {
            tabIconColorSelected = ContextCompat.getColor(getContext(), R.color.colorBleu6);
            degrader = getContext().getResources().getDrawable(R.drawable.degrader_garcon);
            view.findViewById(R.id.header_tabs).setBackground(getResources().getDrawable(R.mipmap.bg_item_garcon));
            view.findViewById(R.id.content_bg).setBackground(getResources().getDrawable(R.mipmap.bg_home_garcon));
            view.findViewById(R.id.viewPager).setBackground(getResources().getDrawable(R.drawable.bg_fragment_garcon));
            // Reaches into the host activity's views, so the activity must contain
            // bottom_tab_layout or this line throws.
            getActivity().findViewById(R.id.bottom_tab_layout).setBackground(getResources().getDrawable(R.drawable.ic_menu_bas_garcan));
        } else {
            tabIconColorSelected = ContextCompat.getColor(getContext(), R.color.colorRose5);
            degrader = getContext().getResources().getDrawable(R.drawable.degrader_fille);
            view.findViewById(R.id.header_tabs).setBackground(getResources().getDrawable(R.mipmap.bg_item_fille));
            view.findViewById(R.id.content_bg).setBackground(getResources().getDrawable(R.mipmap.bg_home_fille));
            view.findViewById(R.id.viewPager).setBackground(getResources().getDrawable(R.drawable.bg_fragment_fille));
            getActivity().findViewById(R.id.bottom_tab_layout).setBackground(getResources().getDrawable(R.drawable.ic_menu_bas_fille));
        }

        // Has to follow setupWithViewPager and come before updateTabSelection, which skips tabs
        // that have no custom view.
        setupTabIcons();

        topTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                updateTabSelection(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.e("onTabUnselected", "ok");

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                updateTabSelection(tab.getPosition());

            }
        });

        // The listener only reacts to later selections, so the first tab is styled and the home
        // header filled here.
        updateTabSelection(0);

        pager.setCurrentItem(0);

        pager.setPagingEnabled(false);

        return view;
    }

    private void setupTabIcons() {

        // Each tab gets its own freshly inflated row with no parent; reusing one view across tabs
        // would move it between them.
        View rowTAB = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_accueili, null);
        ((ImageView) rowTAB.findViewById(R.id.ic_tab)).setImageDrawable(getResources().getDrawable(R.drawable.ic_accueil));
        topTabLayout.getTabAt(0).setCustomView(rowTAB);

        rowTAB = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_accueili, null);
        ((ImageView) rowTAB.findViewById(R.id.ic_tab)).setImageDrawable(getResources().getDrawable(R.drawable.ic_poids));
        topTabLayout.getTabAt(1).setCustomView(rowTAB);

        rowTAB = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_accueili, null);
        ((ImageView) rowTAB.findViewById(R.id.ic_tab)).setImageDrawable(getResources().getDrawable(R.drawable.ic_taille));
        topTabLayout.getTabAt(2).setCustomView(rowTAB);

        rowTAB = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_accueili, null);
        ((ImageView) rowTAB.findViewById(R.id.ic_tab)).setImageDrawable(getResources().getDrawable(R.drawable.ic_vaccin));
        topTabLayout.getTabAt(3).setCustomView(rowTAB);

        rowTAB = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_accueili, null);
        ((ImageView) rowTAB.findViewById(R.id.ic_tab)).setImageDrawable(getResources().getDrawable(R.drawable.ic_dentalite));
        topTabLayout.getTabAt(4).setCustomView(rowTAB);

    }

    /**
     * i is the selected position. Every other tab is tinted colorBleu and its degrager background
     * cleared, while the selected tab gets the genre color and the shared degrader drawable, so
     * only one tab shows it at a time.
     */
    private void updateTabSelection(int i) {

        for (int ii = 0; ii < topTabLayout.getTabCount(); ii++) {
            TabLayout.Tab tab = topTabLayout.getTabAt(ii);

            if (tab.getCustomView() != null) {

                // The title text set in this branch is overwritten after the loop whenever i is
                // not 0.
                if (i != ii) {
                    tab.getCustomView().setSelected(false);
                    int color = ContextCompat.getColor(getContext(), R.color.colorBleu);
                    ((ImageView) tab.getCustomView().findViewById(R.id.ic_tab)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    tab.getCustomView().findViewById(R.id.degrager).setBackground(null);
                    ((TextView) view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_bebe_acc_home_title) + " " + i);
                } else {
                      ((ImageView) tab.getCustomView().findViewById(R.id.ic_tab)).setColorFilter(tabIconColorSelected, PorterDuff.Mode.SRC_IN);
                    tab.getCustomView().findViewById(R.id.degrager).setBackground(degrader);

                    tab.getCustomView().setSelected(true);

                }
            }
        }

        // Position 0 shows the home header; any other position shows the tab header titled
        // barTitles[i - 1], so i = 2 reads entry 1.
        if (i == 0) {
            view.findViewById(R.id.header_tabs).setVisibility(View.GONE);
            view.findViewById(R.id.header_home).setVisibility(View.VISIBLE);
            setHeaderInfos();
        } else {
            view.findViewById(R.id.header_tabs).setVisibility(View.VISIBLE);
            view.findViewById(R.id.header_home).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.txt_title_head)).setText(barTitles.getText(i - 1));
        }


    }


    /**
     * Any exception, such as a birth or measure date that does not match yyyy-MM-dd, is caught and
     * printed, and the header views after the failing step keep their earlier content.
     */
    private void setHeaderInfos() {
        try {

            SimpleDateFormat formatted = new SimpleDateFormat("yyyy-MM-dd");
            // The birth date is read as yyyy-MM-dd at midnight, for example "2020-03-15", while
            // the end date is now, including the time of day.
            Date dateNaissance = formatted.parse(bebe.getDateNaissance());

            String s = ageInString(differenceBetweenDates(dateNaissance, new Date()));

            // The string is empty when years, months and days are all zero, for example on the
            // birth day itself, and then only the name is shown.
            if (s.length() > 0) {
                ((TextView) view.findViewById(R.id.label_bebe)).setText(bebe.getNom().trim() + " a " + s);
            } else
                ((TextView) view.findViewById(R.id.label_bebe)).setText(bebe.getNom().trim());

            BDD bdd = new BDD(getContext());

            // Measures are looked up by the baby id as a string plus a type string; null means
            // there is no measure of that type.
            Courbe courbeDebout = bdd.getLastMesure(Integer.toString(bebe.getIdBebe()), getString(R.string.type_bdd_courbe_debout));
            Courbe courbeCouche = bdd.getLastMesure(Integer.toString(bebe.getIdBebe()), getString(R.string.type_bdd_courbe_couche));

            String tailleMesure = "";
            String tailleDate = "";
            String poidsMesure = "";
            String poidsDate = "";

            // Keep the most recent of the standing and lying height measurements
            if (courbeDebout != null && courbeCouche != null) {
                // after is false when both dates are equal, so the lying measure wins a tie.
                if (new SimpleDateFormat("yyyy-MM-dd").parse(courbeDebout.getDate()).after(new SimpleDateFormat("yyyy-MM-dd").parse(courbeCouche.getDate()))) {
                    tailleMesure = courbeDebout.getMesure();
                    tailleDate = courbeDebout.getDate();
                } else {
                    tailleMesure = courbeCouche.getMesure();
                    tailleDate = courbeCouche.getDate();
                }
            } else if (courbeCouche != null) {
                tailleMesure = courbeCouche.getMesure();
                tailleDate = courbeCouche.getDate();
            } else if (courbeDebout != null) {
                tailleMesure = courbeDebout.getMesure();
                tailleDate = courbeDebout.getDate();
            }

            Courbe courbePoids = bdd.getLastMesure(Integer.toString(bebe.getIdBebe()), getString(R.string.type_bdd_courbe_poids));
            if (courbePoids != null) {
                poidsMesure = courbePoids.getMesure();
                poidsDate = courbePoids.getDate();
            }

            // An empty measure leaves the height views as they were; otherwise the date is
            // reformatted, e.g. "2021-04-05" becomes "05 April 2021" in an English default locale.
            if (tailleMesure.length() > 0) {
                ((TextView) view.findViewById(R.id.txt_taille)).setText(tailleMesure + " cm");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = formatter.parse(tailleDate);
                formatter = new SimpleDateFormat("dd MMMM yyyy");
                ((TextView) view.findViewById(R.id.txt_date_taille)).setText(formatter.format(date));
            }

            if (poidsMesure.length() > 0) {
                ((TextView) view.findViewById(R.id.txt_poids)).setText(poidsMesure + " kg");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = formatter.parse(poidsDate);
                formatter = new SimpleDateFormat("dd MMMM yyyy");
                ((TextView) view.findViewById(R.id.txt_date_poids)).setText(formatter.format(date));
            }

            // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
            // empty rather than showing the default picture.
            if (bebe.getPhoto() != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(bebe.getPhoto(), 0, bebe.getPhoto().length);

                ((ImageView) view.findViewById(R.id.image_bebe)).setImageBitmap(bm);
            } else {
                if (bebe.getGenre() == 1)
                    ((ImageView) view.findViewById(R.id.image_bebe)).setImageResource(R.mipmap.img_default_garcon);
                else ((ImageView) view.findViewById(R.id.image_bebe)).setImageResource(R.mipmap.img_default_fille);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the non-zero parts in French, pluralizing an and jour but not mois: {1,2,3} gives "1
     * an , 2 mois et 3 jours", {2,3,0} gives "2 ans et 3 mois", {1,0,5} gives "1 an et 5 jours",
     * and {0,0,0} gives "".
     */
    private String ageInString(long[] diff) {
        long years = diff[0];
        long months = diff[1];
        long days = diff[2];

        String s = "";
        if (years > 0) {
            s = years + " an";
            if (years > 1)
                s += "s";
        }

        if (months > 0) {
            if (s.length() > 0) {
                if (days > 0) {
                    s += " , ";
                } else {
                    s += " et ";
                }
            }

            s += months + " mois";
        }

        if (days > 0) {
            if (s.length() > 0) {
                s += " et ";

            }

            s += days + " jour";

            if (days > 1)
                s += "s";

        }
        return s;
    }

    /**
     * Counts whole years, then whole months, then whole days from startDate up to endDate, and
     * returns them as {years, months, days}. If endDate is before startDate the result is {0,0,0}.
     * Example: 2020-01-31 to 2020-03-01 at noon gives 0 years; Jan 31 plus a month clamps to Feb
     * 29, which is not past the end, so months = 1; Feb 29 plus a day is Mar 1 at midnight, so
     * days = 1, giving {0,1,1}.
     */
    public static long[] differenceBetweenDates(Date startDate, Date endDate) {

        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        // this long array will contain the years, months, days
        long[] diff = new long[]{0, 0, 0};

        // temp always stays one unit ahead of start, so start is moved only when a full unit still
        // fits and never passes end.
        Calendar temp = Calendar.getInstance();
        temp.setTime(start.getTime());
        temp.add(Calendar.YEAR, 1);
        while (temp.compareTo(end) <= 0) {
            start.add(Calendar.YEAR, 1);
            diff[0] += 1;
            temp.add(Calendar.YEAR, 1);
        }

        // temp is reset from the already advanced start, so months are counted only in what is
        // left after the whole years.
        temp.setTime(start.getTime());
        temp.add(Calendar.MONTH, 1);
        while (temp.compareTo(end) <= 0) {
            start.add(Calendar.MONTH, 1);
            diff[1] += 1;
            temp.add(Calendar.MONTH, 1);
        }

        // The same reset before the days keeps them within the last partial month; because end
        // carries the current time, the last day counts once its midnight has passed.
        temp.setTime(start.getTime());
        temp.add(Calendar.DAY_OF_MONTH, 1);
        while (temp.compareTo(end) <= 0) {
            start.add(Calendar.DAY_OF_MONTH, 1);
            diff[2] += 1;
            temp.add(Calendar.DAY_OF_MONTH, 1);
        }
        return diff;
    }

}
