/*
 * The second drill-down step, built through newInstance with a country name in its arguments. It
 * sets that name as the action bar title and lists the country's regions from DBHelper. A tap
 * replaces the main container with SelectAnAirport for that country and region and pushes the step
 * on the back stack.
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
import com.zendelio.noaaweatherfree.adapters.RegionAdapter;
import com.zendelio.noaaweatherfree.utils.DBHelper;

/**
 * Lists the regions of one country; a tap opens the region's airports.
 */
public class SelectARegion extends Fragment {

    private RegionAdapter mRegionAdapter;

    /**
     * Arguments survive fragment recreation, so the country name is kept in the bundle rather than
     * in a field. Building with the empty constructor alone leaves getArguments null, and
     * onViewCreated then throws.
     */
    public static SelectARegion newInstance(String countryName) {
        SelectARegion fragment = new SelectARegion();
        Bundle args = new Bundle();
        args.putString("countryNameKey", countryName);
        fragment.setArguments(args);
        return fragment;
    }

    public SelectARegion() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_a_region, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Final so the click listener can pass the same country on, together with the chosen
        // region.
        final String countryName = getArguments().getString("countryNameKey");
        ((MainActivity) getActivity()).setActionBarTitle(countryName);
        ListView listView = view.findViewById(R.id.region_list);
        mRegionAdapter = new RegionAdapter(getActivity(), DBHelper.getInstance(getActivity()).getRegionsByCountryName(countryName));
        listView.setAdapter(mRegionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Passing both names makes SelectAnAirport filter by region, while the title it
                // sets stays the country.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.main_container, SelectAnAirport.newInstance(countryName,
                                mRegionAdapter.getItem(position).getTitle()))
                        .addToBackStack("SelectARegion")
                        .commit();
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
