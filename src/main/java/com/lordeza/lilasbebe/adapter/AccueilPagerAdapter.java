/*
 * Supplies the five pages of a baby's dashboard pager and builds a new fragment each time the
 * pager asks for a position. getItem and getCount must agree: positions 1 to 4 give
 * PoidsEvolutionFragment, TailleEvaluationFragment, VaccinFragment and DentitionFragment.
 */
package com.lordeza.lilasbebe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilHomeFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.DentitionFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.PoidsEvolutionFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.TailleEvaluationFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.VaccinFragment;

/**
 * The five tabs of a baby's dashboard, in the order of AccueilFragment's tab icons.
 */
public class AccueilPagerAdapter extends FragmentPagerAdapter {

    public AccueilPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 and any index outside 1 to 4 fall to AccueilHomeFragment.
        switch (position) {
            case 1:
                return new PoidsEvolutionFragment();
            case 2:
                return new TailleEvaluationFragment();
            case 3:
                return new VaccinFragment();
            case 4:
                return new DentitionFragment();
            default:
                return new AccueilHomeFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem: raising it without adding a case would show extra home
        // pages.
        return 5;
    }
}
