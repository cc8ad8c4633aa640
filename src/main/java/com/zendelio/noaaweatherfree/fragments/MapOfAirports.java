/*
 * Shows airports from the local database as clustered markers on a map, and opens a station's
 * details from a marker's info window. Airports are loaded into mAirports in onCreateView, and
 * again whenever the airport-update broadcast arrives. When the map reaches onMapReady, setUpMap
 * installs the info window adapter, the listeners and the markers. A marker click stores its
 * MyItem in mClickedMarkerData, which getInfoContents and openStationDetails read afterwards, so
 * the click has to come first. mPreviousMarker tracks the highlighted marker across clicks and
 * redraws so that its icon can be reset later.
 */
package com.zendelio.noaaweatherfree.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.OnMapReadyCallback;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.models.models.MyItem;
import com.zendelio.noaaweatherfree.utils.DBHelper;
import com.zendelio.noaaweatherfree.utils.StringParser;

import java.util.ArrayList;

public class MapOfAirports extends Fragment implements OnMapReadyCallback {

    private static final int DYNAMIC_GROUP = 1;

    private MapView mMapView;
    private LatLng myPosition;
    private GoogleMap mGoogleMap;
    private Bundle mBundle;
    private ArrayList<MyItem> mAirports;
    private Marker mPreviousMarker;
    private MyItem mClickedMarkerData;

    private BitmapDescriptor mIconDefault;
    private BitmapDescriptor mIconSelected;
    private BitmapDescriptor mIconFavorite;

    /**
     * Registered in onCreate and unregistered in onDestroy. It reloads airports from the database
     * and redraws the markers only once a map exists; before that, onMapReady draws them.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //get data from DB
            loadData();
            if (mGoogleMap != null) {
                addMarkers();
            }
        }
    };

    /**
     * Fills a single inflated info_window view that is reused for every marker, so each call
     * overwrites the texts from the previous one.
     */
    public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View customInfoWindow = getLayoutInflater(Bundle.EMPTY).inflate(R.layout.info_window, null);

        CustomInfoWindowAdapter() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and makes the map ask
            // getInfoContents for the inner content.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Clusters get null here, which leaves their window to the map's default handling.
            if (marker.isCluster()) {
                return null;
            }

            //populate info window layout with data
            TextView txtIcao = customInfoWindow.findViewById(R.id.txtIcao);
            TextView txtTitle = customInfoWindow.findViewById(R.id.txtTitle);
            TextView txtLat = customInfoWindow.findViewById(R.id.txtDLat);
            TextView txtLng = customInfoWindow.findViewById(R.id.txtDLng);
            // Reads the item stored by the marker click listener, which runs before the map builds
            // this window.
            txtIcao.setText(mClickedMarkerData.getCodeICAO());
            txtTitle.setText(StringParser.firstLetterCaps(mClickedMarkerData.getTitle()));
            txtLat.setText(mClickedMarkerData.getLatDisplayName());
            txtLng.setText(mClickedMarkerData.getLngDisplayName());

            //reset the previous marker icon and highlight the selected one
            unselectPrevIcon();

            // The highlight is moved here so it always follows the marker whose window is open.
            // The earlier one gets its own icon back, the favourite one for a favourite.
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hl));
            mPreviousMarker = marker;

            return customInfoWindow;
        }
    }

    public MapOfAirports() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        // Gets the MapView from the XML layout and creates it
        mMapView = view.findViewById(R.id.map);
        // mBundle is the saved state captured in onCreate, which runs before onCreateView, so the
        // MapView restores its own state from it.
        mMapView.onCreate(mBundle);

        // get data from DB
        loadData();

        return view;
    }

    /**
     * On Android M and later, the map is set up only if fine location has already been granted;
     * otherwise no markers or listeners are added. Below M, permissions are granted at install
     * time, so setup always runs.
     */
    private void setUpMap() {
        // set up the map only when location permission is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            setMarkersDynamicallyOnMap();
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setMarkersDynamicallyOnMap();
        }
    }

    private void setMarkersDynamicallyOnMap() {
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        // Markers are added to the map only as they come into view, and nearby ones are grouped
        // into cluster markers.
        mGoogleMap.setClustering(new ClusteringSettings().addMarkersDynamically(true));

        setClickListeners();
        addMarkers();
    }

    private void loadData() {
        // Replaces the whole list; addMarkers iterates over it, so it must be set before any
        // addMarkers call.
        mAirports = DBHelper.getInstance(getActivity()).getAllAirportsForMap();

        // A NullPointerException from icon creation is printed and swallowed, and the icon fields
        // keep their earlier values.
        try {
            initIcons();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

    }

    private void setClickListeners() {
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map puts the highlighted marker back to its normal or favourite
                // icon.
                unselectPrevIcon();
            }
        });

        // Returning false lets the map run its default marker behaviour: it centres on the marker
        // and opens its info window, which calls getInfoContents with the data set here. A cluster
        // click clears the highlight instead.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (!marker.isCluster()) {
                    mClickedMarkerData = (MyItem) marker.getData();
                } else {
                    unselectPrevIcon();
                }
                return false;
            }
        });

        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                openStationDetails();
            }
        });
    }

    private void addMarkers() {
        // clear removes every marker, including the highlighted one, so mPreviousMarker would
        // point at a removed marker unless it is re-linked in the loop.
        mGoogleMap.clear();
        for (MyItem airport : mAirports) {
            // Each airport gets a fresh marker carrying its MyItem as data. When the old
            // highlighted marker has the same ICAO code, mPreviousMarker is re-pointed to the new
            // marker, so unselectPrevIcon later resets a marker that is actually on the map. The
            // new marker still gets its normal icon.
            LatLng pos = new LatLng(airport.getLat(), airport.getLng());
            // check if marker is favorite or no and set marker color
            Marker marker =
                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(pos)
                            .title(airport.getTitle())
                            .icon(getIcon(airport.getIsFavorite()))
                            .data(airport));
            // if prev marker != null and this was current marker we need replace
            // with new marker
            if (mPreviousMarker != null && mPreviousMarker.getData() instanceof MyItem)
                if (((MyItem) mPreviousMarker.getData()).getCodeICAO().equals(airport.getCodeICAO()))
                    mPreviousMarker = marker;
        }
    }

    private void openStationDetails() {

        // Opens the airport from the last non-cluster marker click in the main container. The
        // back-stack entry lets the back button return to the map.
        StationDetails stationDetails = StationDetails.newInstance(mClickedMarkerData.getTitle(),
                false,
                mClickedMarkerData.getCountry(), false);
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.main_container, stationDetails)
                .addToBackStack("SelectAnAirport")
                .commit();
    }

    private void initIcons() {
        mIconDefault = BitmapDescriptorFactory.fromResource(R.drawable.marker);
        mIconSelected = BitmapDescriptorFactory.fromResource(R.drawable.marker_hl);
        mIconFavorite = BitmapDescriptorFactory.fromResource(R.drawable.marker_fav);
    }

    /**
     * A flag of 0 gives the default icon; any other value, for example 1, gives the favourite
     * icon.
     */
    private BitmapDescriptor getIcon(int favoriteFlag) {
        if (favoriteFlag == 0) {
            return mIconDefault;
        } else {
            return mIconFavorite;
        }
    }

    private void unselectPrevIcon() {
        // The cast relies on the stored marker carrying a MyItem, which holds because only
        // non-cluster markers, created in addMarkers with MyItem data, are stored.
        if (mPreviousMarker != null)
            mPreviousMarker.setIcon(getIcon(((MyItem) mPreviousMarker.getData()).getIsFavorite()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
        // Paired with unregisterReceiver in onDestroy, so updates still arrive while the fragment
        // is paused or sitting on the back stack.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.zendelio.noaaweatherfree.ACTION_AIRPORT_UPDATED"));

        // Initialises the Maps SDK so that BitmapDescriptorFactory can be used in loadData before
        // the map is ready.
        MapsInitializer.initialize(getContext());
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the MapView, which relies on its host to call onResume,
        // onPause and onDestroy.
        mMapView.onResume();
        mMapView.getExtendedMapAsync(this);
        setUpMapIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before setUpMap because all later setup, and the broadcast receiver, read
        // mGoogleMap.
        mGoogleMap = googleMap;

        setUpMap();
    }

    private void setUpMapIfNeeded() {
        // Requests the map again only while none is held; the setup itself runs in onMapReady when
        // the map arrives.
        if (mGoogleMap == null) {
            mMapView.getExtendedMapAsync(this);
            if (mGoogleMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
