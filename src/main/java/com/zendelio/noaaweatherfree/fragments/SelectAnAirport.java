/*
 * The last drill-down step. It reads a country and an optional region from its arguments, titles
 * the action bar with the country, and lists airports from DBHelper, filtered by region when one
 * was given. A tap replaces the main container with StationDetails for that airport and pushes the
 * step on the back stack.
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

import com.zendelio.noaaweatherfree.MainActivity;
import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.adapters.AirportAdapter;
import com.zendelio.noaaweatherfree.utils.DBHelper;

/**
 * Lists the airports of a region when one is given, else of the country; a tap opens the station
 * details, which put the country name back as title when left.
 */
public class SelectAnAirport extends Fragment {

    private AirportAdapter mAirportAdapter;

    /**
     * regionName may be null; SelectACountry passes null for a country without regions. The bundle
     * stores the null and gives it back as null.
     */
    public static SelectAnAirport newInstance(String countryName, String regionName) {
        SelectAnAirport fragment = new SelectAnAirport();
        Bundle args = new Bundle();
        args.putString("countryNameKey", countryName);
        args.putString("regionNameKey", regionName);
        fragment.setArguments(args);
        return fragment;
    }

    public SelectAnAirport() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_an_airport, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Final so the click listener can hand the country to the details screen.
        final String countryName = getArguments().getString("countryNameKey");
        String regionName = getArguments().getString("regionNameKey");
        ((MainActivity) getActivity()).setActionBarTitle(countryName);
        DBHelper dbHelper = DBHelper.getInstance(getActivity());
        ListView listView = view.findViewById(R.id.airport_list);
        // Only a non-null region switches the query. For example, newInstance(country, null) looks
        // airports up by the country name.
        mAirportAdapter = new AirportAdapter(getActivity(), regionName != null
                ? dbHelper.getAirportsByRegionName(regionName) : dbHelper.getAirportsByCountryName(countryName));
        listView.setAdapter(mAirportAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // StationDetails gets the airport title and this country name, where Search passes
                // an empty string instead.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.main_container, StationDetails.newInstance(
                                mAirportAdapter.getItem(position).getTitle(), false, countryName, false))
                        .addToBackStack("SelectAnAirport")
                        .commit();
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
