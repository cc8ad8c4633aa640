/*
 * Builds an about text when the view is created: the app name, the build version, and the hosts of
 * the two base URLs that StationDetails declares. Because the hosts are read from those constants,
 * the credit follows any change to them.
 */
package com.zendelio.noaaweatherfree.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendelio.noaaweatherfree.BuildConfig;
import com.zendelio.noaaweatherfree.R;

/**
 * The app's name and version and the hosts of the two data services it reads.
 */
public class Credit extends Fragment {

    public Credit() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView creditText = view.findViewById(R.id.credit_text);
        // Uri.getHost keeps only the host part of each base URL. A URL without a host gives null,
        // which string concatenation prints as "null".
        creditText.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME
                + "\n\nMETAR and TAF data: " + Uri.parse(StationDetails.BASE_URL_METARS_AND_TAFS).getHost()
                + "\nWeather data: " + Uri.parse(StationDetails.BASE_URL_HEADER).getHost());
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
