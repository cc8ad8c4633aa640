/*
 * Shows every country from DBHelper in a list. A tap replaces the main container with the next
 * step of the drill-down and adds that step to the back stack, so back returns here. The next
 * screen is chosen on each tap by querying the country's regions.
 */
package com.zendelio.noaaweatherfree.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.adapters.CountryAdapter;
import com.zendelio.noaaweatherfree.utils.DBHelper;

/**
 * Lists the countries of the local airport database. A country with regions opens its regions,
 * any other country its airports.
 */
public class SelectACountry extends Fragment {

    private CountryAdapter mCountryAdapter;

    public SelectACountry() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_a_country, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Final so the click listener can reuse the same helper for the region lookup.
        final DBHelper dbHelper = DBHelper.getInstance(getActivity());
        ListView listView = view.findViewById(R.id.country_list);
        mCountryAdapter = new CountryAdapter(getActivity(), dbHelper.getAllCountries());
        listView.setAdapter(mCountryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String countryName = mCountryAdapter.getItem(position).getTitle();
                // The region list is fetched only to test whether it is empty. A country with
                // regions goes to SelectARegion; otherwise SelectAnAirport gets a null region,
                // which makes it list airports by country.
                Fragment next = dbHelper.getRegionsByCountryName(countryName).size() > 0
                        ? SelectARegion.newInstance(countryName)
                        : SelectAnAirport.newInstance(countryName, null);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.main_container, next)
                        .addToBackStack("SelectACountry")
                        .commit();
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
