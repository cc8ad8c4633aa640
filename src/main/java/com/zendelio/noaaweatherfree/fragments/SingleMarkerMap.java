/*
 * Shows one station as a single marker on an embedded map view. newInstance puts the station's
 * name, code, coordinates, display coordinates and favorite flag into the argument bundle, and
 * onCreate reads them back and builds the marker position. onCreateView inflates the layout,
 * passes the saved state to the MapView and asks for the map. onMapReady keeps the first map it
 * receives and calls setUpMap, which adds the marker, installs the info window adapter, turns on
 * the location layer when permitted and moves the camera. Resume, pause and destroy are forwarded
 * to the MapView, and onResume asks for the map again if it has not yet arrived.
 */
package com.zendelio.noaaweatherfree.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.zendelio.noaaweatherfree.MainActivity;
import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.models.models.MyItem;

public class SingleMarkerMap extends Fragment implements OnMapReadyCallback {

    /**
     * Set only by enableMyLocation, when fine location is granted and a last-known fix exists;
     * otherwise it stays null.
     */
    private LatLng myPosition;

    /**
     * Saved state from onCreate, which runs before onCreateView, so it is in place when the
     * MapView is created.
     */
    private Bundle mBundle;
    private MapView mMapView;
    /**
     * Null until onMapReady; that null check is what limits map setup to one run.
     */
    private GoogleMap mMap;
    /**
     * Built in onCreate only when arguments are present.
     */
    private LatLng mPosition;
    private MyItem clickedItem;
    private Marker mMarker;
    /**
     * The marker whose info window opened last, so the next opening can reset its icon.
     */
    private Marker previousMarker;

    private MarkerManager mMarkerManager;


    private String mAirportIcao;
    private String mAirportName;
    private Double mAirportLat;
    private Double mAirportLng;
    private String mAirportDLat;
    private String mAirportDLng;
    /**
     * The value 1 selects the favorite icon in setUpMap; any other value gives the plain marker.
     */
    private int mAirportIsFav;

    /**
     * Each key must match the one read in onCreate, including the lowercase "airportDlngKey".
     * putDouble unboxes the Double coordinates, so null latitude or longitude throws
     * NullPointerException.
     */
    public static SingleMarkerMap newInstance(String airportName, String airportIcao, Double airportLat, Double airportLng, String airportDLat, String airportDLng, int airportIsFav) {
        SingleMarkerMap myFragment = new SingleMarkerMap();
        Bundle args = new Bundle();
        args.putString("airportNameKey", airportName);
        args.putString("airportIcaoKey", airportIcao);
        args.putDouble("airportLatKey", airportLat);
        args.putDouble("airportLngKey", airportLng);
        args.putString("airportDLatKey", airportDLat);
        args.putString("airportDlngKey", airportDLng);
        args.putInt("airportIsFavKey", airportIsFav);
        myFragment.setArguments(args);
        return myFragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_marker, container, false);
        mMarkerManager = new MarkerManager(mMap);
        mMapView = view.findViewById(R.id.single_marker_map);
        // A MapView must receive onCreate before getMapAsync is called and must get every later
        // lifecycle call forwarded.
        mMapView.onCreate(mBundle);
        setUpMapIfNeeded();
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mBundle = bundle;
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            mAirportName = getArguments().getString("airportNameKey");
            mAirportIcao = getArguments().getString("airportIcaoKey");
            // getDouble returns 0.0 when the key is absent.
            mAirportLat = getArguments().getDouble("airportLatKey");
            mAirportLng = getArguments().getDouble("airportLngKey");
            mAirportDLat = getArguments().getString("airportDLatKey");
            mAirportDLng = getArguments().getString("airportDlngKey");
            mAirportIsFav = getArguments().getInt("airportIsFavKey");
            mPosition = new LatLng(mAirportLat, mAirportLng);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // onCreateView and onResume can both ask before the map arrives; it is set up once.
        if (mMap != null) {
            return;
        }
        mMap = googleMap;
        setUpMap();
    }

    /**
     * Asks for the map only while none is stored. Setup normally happens in the onMapReady
     * callback; the inner check runs setUpMap only if mMap is already set by then.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mMapView.getMapAsync(this);
            if (mMap != null) {
                setUpMap();
            }
        }
    }


    /**
     * Does nothing without fine-location permission. With it, the location layer is enabled, and
     * the best enabled provider under default Criteria supplies a last-known fix. Either the
     * provider or the fix can be null, and both cases are skipped.
     */
    private void enableMyLocation() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            String provider = lm.getBestProvider(new Criteria(), true);
            if (provider != null) {
                Location location = lm.getLastKnownLocation(provider);
                if(location != null) {
                    myPosition = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        }
    }

    /**
     * Returning null from getInfoWindow keeps the default window frame, and getInfoContents fills
     * it. One view is inflated once and reused for every call.
     */
    private class MySingleItemAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MySingleItemAdapter() {
            myContentsView = getLayoutInflater(Bundle.EMPTY).inflate(R.layout.info_window, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView tvIcao = myContentsView.findViewById(R.id.txtIcao);
            TextView tvTitle = myContentsView.findViewById(R.id.txtTitle);
            TextView tvLat = myContentsView.findViewById(R.id.txtDLat);
            TextView tvLng = myContentsView.findViewById(R.id.txtDLng);

            // The text comes from the fragment's station fields, not from the marker passed in.
            tvIcao.setText(mAirportIcao);
            tvTitle.setText(mAirportName);
            tvLat.setText(mAirportDLat);
            tvLng.setText(mAirportDLng);

            // Opening a window resets the previous marker to the plain icon, even if it showed the
            // favorite icon, and highlights this one.
            if(previousMarker != null){ //highlight markers
                previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
            }
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hl));
            previousMarker = marker;
            // Zoom 1.0 is much wider than the 11.0 used at setup, so opening the window zooms the
            // camera far out.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 1.0f));

            return myContentsView;
        }
    }

    /**
     * Without fine-location permission only the my-location layer is left off; the marker and the
     * camera are set up either way.
     */
    private void setUpMap() {
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        enableMyLocation();

        mMarker = mMap.addMarker(new MarkerOptions()
                .position(mPosition));
        // The adapter is set on the map, so it serves every marker on it.
        mMap.setInfoWindowAdapter(new MySingleItemAdapter());

        if(mAirportIsFav == 1){
            mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_fav));

        } else {
            mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker));

        }


        // moveCamera centers on the station at once, then animateCamera zooms in to 11.0 around
        // the same point.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(mPosition));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mPosition, 11.0f));
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Covers the case where the map is still missing when the fragment resumes.
        setUpMapIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getActivity()).setActionBarTitle("Station details");
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The MapView is destroyed before the fragment's own teardown.
        mMapView.onDestroy();
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
