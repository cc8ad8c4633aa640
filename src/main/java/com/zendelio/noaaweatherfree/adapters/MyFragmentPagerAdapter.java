/*
 * Supplies the main tab pager with a new fragment for each position. FragmentStatePagerAdapter
 * keeps or rebuilds pages by position, so the order of cases here must match the order of the
 * tabs. The page count comes from the caller and is not derived from the switch.
 */
package com.zendelio.noaaweatherfree.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zendelio.noaaweatherfree.fragments.FavoriteFragment;
import com.zendelio.noaaweatherfree.fragments.MapOfAirports;
import com.zendelio.noaaweatherfree.fragments.Search;
import com.zendelio.noaaweatherfree.fragments.SelectACountry;
import com.zendelio.noaaweatherfree.fragments.StationDetails;

/**
 * One page per tab: favourites, nearest station (details without arguments), countries, map and
 * search.
 */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;

    public MyFragmentPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FavoriteFragment();
            case 1:
                return new StationDetails();
            case 2:
                return new SelectACountry();
            case 3:
                return new MapOfAirports();
            // Position 4, and any position not listed above, gives the search page, so a count
            // above 5 would show search more than once.
            default:
                return new Search();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
