/*
 * Shows one airport's details. The header is filled from the airport model, and live data comes
 * from two web services: current weather, with sunrise and sunset, for the header, and METAR or
 * TAF reports for the list. setData picks the airport, either by the name passed in the arguments
 * or as the nearest one to a stored location, and then calls setFromDB, getHeaderInfo and
 * getMetarInfo. The Map, METAR and TAF buttons switch what is shown, and mSwitch records which
 * report list a pull-to-refresh reloads. When an airport has no TAF, the code can search outward
 * for the nearest airport that has one. Favourite state is written to both the local database and
 * Firebase, and a Firebase listener keeps the star icon in sync between onResume and onPause.
 */
package com.zendelio.noaaweatherfree.fragments;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.zendelio.noaaweatherfree.MainActivity;
import com.zendelio.noaaweatherfree.MetarAPICallback;
import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.TafAPICallback;
import com.zendelio.noaaweatherfree.WeatherAPICallback;
import com.zendelio.noaaweatherfree.adapters.MetarAdapter;
import com.zendelio.noaaweatherfree.adapters.TafAdapter;
import com.zendelio.noaaweatherfree.data.FireBaseUsersData;
import com.zendelio.noaaweatherfree.models.headerModel.WeatherData;
import com.zendelio.noaaweatherfree.models.models.Airport;
import com.zendelio.noaaweatherfree.models.models.FavouriteItem;
import com.zendelio.noaaweatherfree.models.models.MetarData;
import com.zendelio.noaaweatherfree.models.models.TafData;
import com.zendelio.noaaweatherfree.utils.APIManager;
import com.zendelio.noaaweatherfree.utils.DBHelper;
import com.zendelio.noaaweatherfree.utils.Utils;
import com.zendelio.noaaweatherfree.webservice.DeviceFireBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Implements DialogInterface.OnClickListener so the fragment can receive the button presses of its
 * own favourite-removal dialog, in onClick(DialogInterface, int).
 */
public class StationDetails extends Fragment implements DialogInterface.OnClickListener {

    public static final String BASE_URL_HEADER = "http://api.openweathermap.org/data/2.5/";
    public static final String BASE_URL_METARS_AND_TAFS = "https://www.aviationweather.gov/api/data/";
    private static boolean isTimerRunning;
    ClipData myClip;
    /**
     * Rebuilt from scratch by each METAR response that has a "METAR" key. Each element is one
     * label/value row, and rows from up to five reports are placed one after another.
     */
    ArrayList<MetarData> readyMetarDataArray = null;
    /**
     * Built by each TAF response that has a "TAF" key. It holds top-level rows plus the rows added
     * by Utils.insertForcastsData for nested forecast entries.
     */
    ArrayList<TafData> readyTafDataArray = null;
    private SingleMarkerMap mSingleMarkerMap;
    private WeatherData mWeatherData;
    private MetarData mMetarData;
    private TafData mTafData;
    private TextView mAirportItemName, mAirportItemIcao, mAirportItemDLatLng;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private ArrayAdapter mAdapter;
    private MetarAdapter mMetarAdapter;
    private TafAdapter mTafAdapter;
    private TextView mDetailsAirportName, mDetailsICAO, mDetailsIATA, mDetailsSYNOP, mDetailsIATAKey, mCurrentTime, mLocalTime;
    private TextView mDetailsSYNOPKey, mDetailsLat, mDetailsLng, mDetailsAlt, mDetailsSunrise, mDetailsSunset;
    private TextView mSyncKey, mSyncVal;
    private ImageView mWeatherIcon;
    private Button mMapButton, mMetarButton, mTafButton, mButtonGetTaf;
    private LinearLayout mAirportLayout, mTafOffer, mTafOfferContainer;
    private ImageButton mFavButton;
    /**
     * True while the METAR list is the selected view and false after the TAF button is pressed.
     * The Map button leaves it unchanged, so a refresh done over the map reloads whichever list
     * was picked last.
     */
    private boolean mSwitch = true;
    private DeviceFireBase mDeviceFireBase;
    private DatabaseReference mDatabase;
    private Context mContext;
    private double mUserLat;
    private double mUserLng;
    private CharSequence mPreviousTitle;
    private DBHelper mDBHelper;
    private Airport mAirport;
    private String mAirportName;
    private LayoutInflater mLayoutInflater;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Candidate airports keyed by their distance in metres from the current airport. Because a
     * TreeMap keeps its keys sorted, firstKey is always the nearest candidate left. An airport at
     * exactly the same float distance as an earlier one replaces it.
     */
    private TreeMap<Float, Airport> mDistances;
    /**
     * Runs the one-second tick that advances mMS. It is created in syncTimer and cleared in
     * onDestroyView.
     */
    private Handler mHandler;
    /**
     * Copies mTimePassed into the sync label every 30 seconds. It is created in syncUpdater and
     * cleared in onDestroyView.
     */
    private Handler mUpdateHandler;
    /**
     * Set by hasTaf as soon as a candidate's response contains a "TAF" key. showFoundTafItem and
     * its click handler both read it.
     */
    private Airport mFoundAirportWithTaf;
    private View mNoMetars;
    private TextView mNoMetarTextview;
    private boolean mUserHasLocation;
    /**
     * Milliseconds counted since the last successful header load. Each tick of syncTimer adds
     * 1000, and syncUpdater sets it back to 0.
     */
    private long mMS = 0;
    private String mTimePassed = "Now";
    /**
     * True while both sync loops are scheduled. It keeps syncUpdater from starting a second pair
     * of loops, and onDestroyView sets it back to false.
     */
    private boolean mSyncCounting;
    /**
     * Firebase node for the current airport under the signed-in user. mFavListener is attached to
     * it in setFavoriteView and detached from it in onPause.
     */
    private DatabaseReference mFavReference;
    private ValueEventListener mFavListener;
    private ProgressDialog mProgressDialog;
    private boolean mHadTAF;

    /****************************
     ** Listeners
     * ****************************/
    // ADD or DELETE favorite from header.
    private View.OnClickListener mFavClickListener = new View.OnClickListener() {
        // Only an add happens straight from this tap. A removal goes through a confirmation dialog
        // and is completed in onClick(DialogInterface, int).
        @Override
        public void onClick(View v) {
            // With no airport loaded (for example, no arguments and no stored location), taps do
            // nothing.
            if (!hasAirportInfo()) {
                return;
            }
            // A value of 0 means not a favourite, and any other value is treated as a favourite.
            if (mAirport.getIsFavorite() == 0) {
                // Airport is not favorite yet so ad to favorites
                FireBaseUsersData.setFavoriteItem(true, mAirport.getCodeICAO());
                FavouriteItem toSave = new FavouriteItem(0, true);
                toSave.setCode(mAirport.getCodeICAO());
                mDBHelper.updateFav(toSave);
                mFavButton.setImageResource(R.drawable.star_hl);
                mAirport.setIsFavorite(1);
                refreshFavorites();
            } else {
                // Delete airport from favorites dialog.
                showFavRemoveDialog();
            }
        }
    };

    View.OnClickListener mTaforMetarSwitchListener = new View.OnClickListener() {
        // The METAR and TAF branches hide the progress bar in their network callbacks, and the map
        // branch hides it in addMap.
        @Override
        public void onClick(View view) {
            showPB();
            switch (view.getId()) {
                // The tapped button gets a filled background with white text, while the other two
                // get an outline with coloured text. The METAR and TAF cases below follow the same
                // pattern.
                case R.id.details_map_button:
                    hideTafOffer();
                    showPB();
                    mMapButton.setBackgroundColor(Color.parseColor("#619CCB"));
                    mMetarButton.setBackgroundResource(R.drawable.border_primary);
                    mTafButton.setBackgroundResource(R.drawable.border_primary);
                    mMapButton.setTextColor(Color.parseColor("#FFFFFF"));
                    mMetarButton.setTextColor(Color.parseColor("#619CCB"));
                    mTafButton.setTextColor(Color.parseColor("#619CCB"));

                    addMap();
                    break;
                // Sets mSwitch to true so that a later pull-to-refresh reloads METAR, then removes
                // any map overlay so the list shows again.
                case R.id.details_metar_button:
                    hideTafOffer();
                    mMetarButton.setBackgroundColor(Color.parseColor("#619CCB"));
                    mTafButton.setBackgroundResource(R.drawable.border_primary);
                    mMetarButton.setTextColor(Color.parseColor("#FFFFFF"));
                    mTafButton.setTextColor(Color.parseColor("#619CCB"));
                    mMapButton.setBackgroundResource(R.drawable.border_primary);
                    mMapButton.setTextColor(Color.parseColor("#619CCB"));

                    getMetarInfo();
                    mSwitch = true;
                    removeMapIfExists();
                    break;
                case R.id.details_taf_button:
                    // Ads are shown only when the host activity is MainActivity, and other hosts
                    // skip this step.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showAds();
                    }
                    mTafButton.setBackgroundColor(Color.parseColor("#619CCB"));
                    mMetarButton.setBackgroundResource(R.drawable.border_primary);
                    mTafButton.setTextColor(Color.parseColor("#FFFFFF"));
                    mMetarButton.setTextColor(Color.parseColor("#619CCB"));
                    mMapButton.setBackgroundResource(R.drawable.border_primary);
                    mMapButton.setTextColor(Color.parseColor("#619CCB"));

                    // getTafInfo may make the "nearest TAF" offer visible if this airport has no
                    // TAF. The "no METAR" text is hidden because the TAF list takes its place.
                    getTafInfo();
                    mSwitch = false;
                    removeMapIfExists();
                    showNoMetarFoundView(false);
                    break;
            }
        }
    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // Clears both adapters first so that stale rows vanish while the new requests are pending.
        // The header text is then rewritten from mAirport, and the weather and the selected list
        // are requested again.
        @Override
        public void onRefresh() {
            if (mMetarAdapter != null) {
                mMetarAdapter.clear();
            }
            if (mTafAdapter != null) {
                mTafAdapter.clear();
            }
            setFromDB();
            getHeaderInfo();
            if (!mSwitch) {
                // Switch is off meaning its Taf calls
                showPB();
                getTafInfo();
            } else if (mSwitch) {
                getMetarInfo();
            } else {
                getMetarInfo();
            }
            // Stops the swipe spinner right away, because the requests run asynchronously and
            // report progress through the shared progress bar instead.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * setData reads airportNameKey to look up the airport, onPause reads countryNameKey for the
     * action bar title, and showSearchOnPopIfNeeded reads isCalledFromSearch. A fragment built
     * without arguments falls back to the nearest airport to the stored location.
     */
    public static StationDetails newInstance(String airportName, boolean displayNearest,
                                             String countryName, boolean isCalledFromSearch) {
        StationDetails fragment = new StationDetails();
        Bundle args = new Bundle();
        args.putString("airportNameKey", airportName);
        args.putBoolean("dispayNearestKey", displayNearest);
        args.putBoolean("isCalledFromSearch", isCalledFromSearch);
        args.putString("countryNameKey", countryName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs an attached activity, so it runs from onCreate. The application context is what the
     * adapters receive later.
     */
    private void initClass() {
        mContext = getActivity().getApplicationContext();
        mDeviceFireBase = new DeviceFireBase(mContext);
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so data has to
     * travel in the arguments set by newInstance.
     */
    public StationDetails() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so mContext is ready by the time callbacks build adapters
        // with it.
        initClass();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_station_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The progress bar lives in the activity layout, not in this fragment's view. That is why
        // onPause hides it: otherwise it could stay visible over the next screen.
        mProgressBar = getActivity().findViewById(R.id.progress_bar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#619CCB"), PorterDuff.Mode.SRC_IN);

        mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mListView = view.findViewById(R.id.station_details_list);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with the list as its layout parent but not attached to it, then added as a
        // header that cannot be selected. This lets the airport header scroll together with the
        // report rows.
        View header = inflater.inflate(R.layout.fragment_station_details_header, mListView, false);
        mListView.addHeaderView(header, null, false);
        mListView.setEmptyView(mNoMetars);
        // Until a report arrives, the list shows only the header.
        mListView.setAdapter(null);

        // header components
        mWeatherIcon = view.findViewById(R.id.weather_icon);
        mDetailsAirportName = view.findViewById(R.id.details_airport_name);
        mDetailsICAO = view.findViewById(R.id.details_icao);
        mDetailsIATA = view.findViewById(R.id.details_iata);
        // Updated local and UTC timezone.
        mCurrentTime = view.findViewById(R.id.currentTime);
        mLocalTime = view.findViewById(R.id.localTime);
        mDetailsLat = view.findViewById(R.id.details_lat);
        mDetailsLng = view.findViewById(R.id.details_lng);
        mDetailsAlt = view.findViewById(R.id.details_alt);
        mDetailsSunrise = view.findViewById(R.id.details_sunrise);
        mDetailsSunset = view.findViewById(R.id.details_sunset);
        mSyncKey = view.findViewById(R.id.sync_key);
        mSyncVal = view.findViewById(R.id.sync_val);
        mFavButton = view.findViewById(R.id.details_fav_button);
        mMapButton = view.findViewById(R.id.details_map_button);
        mMetarButton = view.findViewById(R.id.details_metar_button);
        // Only the METAR and TAF buttons get listeners here. The map and favourite buttons get
        // theirs in setFromDB, once an airport exists, so before that they do nothing.
        mMetarButton.setOnClickListener(mTaforMetarSwitchListener);
        mTafButton = view.findViewById(R.id.details_taf_button);
        mTafButton.setOnClickListener(mTaforMetarSwitchListener);
        mTafOfferContainer = view.findViewById(R.id.taf_offer_container);
        mTafOffer = view.findViewById(R.id.taf_offer);
        mNoMetarTextview = view.findViewById(R.id.no_metar_textview);
        mAirportLayout = view.findViewById(R.id.details_airport_layout);
        mAirportItemName = view.findViewById(R.id.details_airport_item_name);
        mAirportItemDLatLng = view.findViewById(R.id.details_airport_item_d_lat_lng);
        mAirportItemIcao = view.findViewById(R.id.details_airport_item_icao);
        mButtonGetTaf = view.findViewById(R.id.button_get_taf);
        // This button sits inside the offer that appears when an airport has no TAF. It starts the
        // outward search in getAirportWithTaf.
        mButtonGetTaf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPB();
                getAirportWithTaf();
            }
        });

        // Runs last because it fills the views found above, and its callbacks write into them.
        setData();

    }

    /**
     * Removes the "miles" unit from the value; empty input gives "0.0".
     */
    private String checkaltimeter(String str){

        // Null and empty input both return "0.0".
        if(TextUtils.isEmpty(str)){

            return "0.0";

        } else if (str.contains(" miles")){

            // Only the word "miles" is removed, so the space before it stays. For example, "7
            // miles" becomes "7 ".
            String replace = str.replaceAll("miles", "");
            return replace;

        } else {
            return str;
        }

    }

    public void setData() {
        // Without an attached activity nothing is loaded at all, because both paths below need it
        // for the database, the preferences and the network check.
        if (getActivity() != null) {

            if (getArguments() != null) {

                ((MainActivity)getActivity()).setActionBarTitle("Station details");
                Log.d("TAG", "onRefresh: getArguments " + getArguments().getString("airportNameKey"));
                showPB();
                // Also stored in mDBHelper, which the favourite add and remove handlers use later.
                mDBHelper = DBHelper.getInstance(getActivity());
                // The airport is found by its title string. If the lookup returns null, setFromDB,
                // getHeaderInfo and getMetarInfo each check for null and skip their work.
                mAirport = mDBHelper.getAirport(getArguments().getString("airportNameKey"));
                setFromDB();
                getHeaderInfo();
                getMetarInfo();
            } else {
                String lat = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("lat", "");
                Log.d("TAG", "onRefresh: getArguments" + lat);
                String lng = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("lng", "");
                Log.d("TAG", "onRefresh: getArguments" + lng);
                // Both stored strings must be longer than one character, so a missing value ("")
                // or a single character such as "5" skips the nearest-airport path entirely.
                if (lat != null && lat.length() > 1 && lng != null && lng.length() > 1) {
                    mUserHasLocation = true;
                    mUserLat = Double.parseDouble(lat);
                    mUserLng = Double.parseDouble(lng);
                    // Searches only within one degree of latitude and longitude around the user.
                    // When nothing lies in that box, mAirport stays null and the screen keeps its
                    // empty header.
                    mAirport = getNearestAirport(new LatLng(mUserLat, mUserLng));
                    if (mAirport != null) {
                        setFromDB();
                        getHeaderInfo();
                        getMetarInfo();
                    }
                }
            }

            // Attaches the Firebase favourite listener for whichever path found an airport.
            if (mAirport != null) {
                setFavoriteView(mAirport.getCodeICAO());
            }
        }
    }

    private void getHeaderInfo() {

        // When offline, the code shows a toast and hides the progress bar, and the header keeps
        // any earlier values.
        if (Utils.isNetworkAvailable(getActivity())) {

            if (mAirport != null) {

                APIManager
                        .getWeatherAPI()
                        .getWeatherData(mAirport.getLat(), mAirport.getLng())
                        .enqueue(new WeatherAPICallback<WeatherData>(this, new TypeToken<WeatherData>() {
                        }) {
                            @Override
                            protected void onSuccess(Call<ResponseBody> call, WeatherData data) {
                                if (data != null) {
                                    mWeatherData = data;

                                    if (mWeatherData.getWeather().size() > 0) {
                                        setWeatherIcon(mWeatherData.getWeather().get(0).getId());
                                    }

                                    if (mWeatherData.getSys() != null) {
                                        mDetailsSunrise.setText(Utils.secondsToTime(mWeatherData.getSys().getSunrise()));
                                        mDetailsSunset.setText(Utils.secondsToTime(mWeatherData.getSys().getSunset()));
                                        syncUpdater();
                                    }
                                }
                            }
                        });
            }
        } else {
            Toast.makeText(getActivity(), getResources().getText(R.string.message_no_connection), Toast.LENGTH_SHORT).show();
            hidePB();
        }
    }

    private void getMetarInfo() {

        // This network check also gates the progress bar: offline, it is hidden and a toast is
        // shown instead.
        if (Utils.isNetworkAvailable(getActivity())) {
            if (mAirport != null) {
                showPB();
                APIManager
                        .getMetarAPI()
                        .getMetarData(mAirport.getCodeICAO())
                        .enqueue(new MetarAPICallback<TreeMap<String, Object>>(this, new TypeToken<TreeMap<String, Object>>() {
                        }) {

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                super.onFailure(call, t);
                                hidePB();
                            }

                            @Override
                            protected void onSuccess(Call<ResponseBody> call, TreeMap<String, Object> treeMap) {
                                // The progress bar is hidden before parsing, so a parse failure
                                // still leaves it hidden.
                                hidePB();
                                // A response without a "METAR" key shows the "no METAR" text and a
                                // one-row placeholder adapter instead of reports.
                                if (treeMap.containsKey("METAR")) {
                                    try {
                                        // A single report comes as one object, as for TAF below.
                                        if (!(treeMap.get("METAR") instanceof ArrayList)) {
                                            treeMap.put("METAR", new ArrayList<>(Collections.singletonList(treeMap.get("METAR"))));
                                        }
                                        // Any ClassCastException raised while reading reports is
                                        // caught below. Rows added before the failure are still
                                        // shown, because readyMetarDataArray was already assigned.
                                        ArrayList<LinkedTreeMap<String, Object>> metarReports = (ArrayList<LinkedTreeMap<String, Object>>) treeMap.get("METAR");

                                        // show at most 5 reports
                                        int reportCount;
                                        // Caps the count at five. For example, eight reports give
                                        // 5, three give 3, and zero give 0, which leaves an empty
                                        // array, so the adapter check below keeps whatever adapter
                                        // the list already had.
                                        if (metarReports.size() < 5) {
                                            reportCount = metarReports.size();
                                        } else {
                                            reportCount = 5;
                                        }

                                        readyMetarDataArray = new ArrayList<>();
                                        // Maps each JSON field name to its display label, in the
                                        // order the rows should appear. One row is produced per
                                        // field that a report actually contains.
                                        LinkedTreeMap<String, String> metarKeysMap = Utils.getMetarKeysMap();

                                        for (int i = 0; i < reportCount; i++) {
                                            LinkedTreeMap<String, Object> metarMap = metarReports.get(i);
                                            for (Map.Entry<String, String> entry : metarKeysMap.entrySet()) {

                                                String key = entry.getKey();
                                                // Fields that are missing or null are skipped, so
                                                // reports can produce different numbers of rows.
                                                if (metarMap.get(key) != null) {
                                                    Object value = metarMap.get(key);

                                                    String rawStr = entry.getValue();

                                                    if (rawStr.contains("METAR")) {
                                                        // Labels that contain "METAR" are numbered per
                                                        // report: every ':' in the label becomes the 1-based
                                                        // report number, so for i = 1 each ':' turns into
                                                        // "2".
                                                        rawStr = rawStr.replace(":", String.valueOf(i + 1));
                                                    }
                                                    readyMetarDataArray.add(Utils.creatMetarData(rawStr, value.toString()));

                                                }
                                            }
                                        }
                                        showNoMetarFoundView(false);
                                    } catch (ClassCastException e) {
                                        System.out.println("Castexception Metar");
                                        e.printStackTrace();
                                    }

                                    if (readyMetarDataArray != null && readyMetarDataArray.size() > 0) {
                                        // A new adapter replaces the old one on each response,
                                        // rather than the old one being updated. The false flag
                                        // marks real data.
                                        mMetarAdapter = new MetarAdapter(mContext, readyMetarDataArray, false);
                                        mListView.setAdapter(mMetarAdapter);
                                        mMetarAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    showNoMetarFoundView(true);
                                    ArrayList<MetarData> tempList = new ArrayList<>();
                                    // The placeholder is a single row of blanks, and its adapter
                                    // is created with the flag set to true, unlike the false used
                                    // for real data.
                                    tempList.add(new MetarData(" ", " "));
                                    mMetarAdapter = new MetarAdapter(mContext, tempList, true);
                                    mListView.setAdapter(mMetarAdapter);
                                }
                            }
                        });
            }
        } else {
            Toast.makeText(getActivity(), getResources().getText(R.string.message_no_connection), Toast.LENGTH_SHORT).show();
            hidePB();
        }
    }

    void showNoMetarFoundView(boolean show) {
        if (show) {
            // GONE rather than INVISIBLE, so the hidden text takes no space in the layout.
            mNoMetarTextview.setVisibility(View.VISIBLE);
        } else {
            mNoMetarTextview.setVisibility(View.GONE);
        }
    }

    public boolean hasAirportInfo() {
        // Logs the result on every call, and there are many of them, because most actions check
        // this first.
        boolean didGetAirport = false;
        if (mAirport != null) {
            didGetAirport = true;
        }
        Log.i("airport_info", "-- " + didGetAirport);
        return didGetAirport;
    }

    private void getTafInfo() {
        // With no airport, the method returns before any request, toast or progress-bar change.
        if (!hasAirportInfo()) {
            return;
        }
        if (Utils.isNetworkAvailable(getActivity())) {
            showPB();
            APIManager
                    .getTafAPI()
                    .getTafData(mAirport.getCodeICAO())
                    .enqueue(new TafAPICallback<TreeMap<String, Object>>(this, new TypeToken<TreeMap<String, Object>>() {
                    }) {
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            super.onFailure(call, t);
                            hidePB();
                        }

                        @Override
                        protected void onSuccess(Call<ResponseBody> call, TreeMap<String, Object> treeMap) {
                            hidePB();
                            // When there is no "TAF" key, the current list is left as it is and
                            // the offer to find the nearest airport with a TAF is shown instead.
                            if (treeMap.containsKey("TAF")) {
                                try {
                                    // TAF may be a single object or a list of objects
                                    Gson gson = new Gson();
                                    Object object = treeMap.get("TAF");
                                    ArrayList<LinkedTreeMap<String, Object>> tafReports = new ArrayList<>();
                                    if (object instanceof ArrayList) {
                                        // Serialising the parsed value back to JSON and reading it
                                        // again with a typed token turns both the list shape and
                                        // the single-object shape into LinkedTreeMap reports, so
                                        // the loop below handles one form.
                                        tafReports.addAll((ArrayList<LinkedTreeMap<String, Object>>) gson.fromJson(gson.toJson(object), new TypeToken<ArrayList<LinkedTreeMap<String, Object>>>() {
                                        }.getType()));
                                    } else {
                                        tafReports.add((LinkedTreeMap<String, Object>) gson.fromJson(gson.toJson(object), new TypeToken<LinkedTreeMap<String, Object>>() {
                                        }.getType()));
                                    }

                                    int reportCount;
                                    // The same cap of five reports as for METAR. For example, two
                                    // TAFs give 2 and nine give 5.
                                    if (tafReports.size() < 5) {
                                        reportCount = tafReports.size();
                                    } else {
                                        reportCount = 5;
                                    }

                                    readyTafDataArray = new ArrayList<>();
                                    LinkedTreeMap<String, String> tafKeysMap = Utils.getTafKeysMap();

                                    for (int i = 0; i < reportCount; i++) {
                                        LinkedTreeMap<String, Object> tafMap = tafReports.get(i);
                                        for (Map.Entry<String, String> entry : tafKeysMap.entrySet()) {

                                            String key = entry.getKey();
                                            if (tafMap.get(key) != null) {
                                                Object value = tafMap.get(key);
                                                // Field names that contain "forecast" hold nested
                                                // entries, either a list of maps or a single map.
                                                // Each map is expanded by Utils.insertForcastsData
                                                // into rows appended to the same array, and a value
                                                // of any other type adds nothing.
                                                if (key.contains("forecast")) {
                                                    // build data for nested weather info
                                                    if (value instanceof ArrayList) {
                                                        for (LinkedTreeMap<String, Object> childData : (ArrayList<LinkedTreeMap<String, Object>>) value) {
                                                            Utils.insertForcastsData(readyTafDataArray, childData);
                                                        }
                                                    } else if (value instanceof LinkedTreeMap) {
                                                        Utils.insertForcastsData(readyTafDataArray, (LinkedTreeMap<String, Object>) value);
                                                    }
                                                } else {
                                                    String rawStr = entry.getValue();
                                                    if (rawStr.contains("TAF")) {
                                                        // Every ':' in a label containing "TAF" becomes the
                                                        // 1-based report number, as in the METAR loop.
                                                        rawStr = rawStr.replace(":", String.valueOf(i + 1));
                                                    }

                                                    readyTafDataArray.add(Utils.creatTafData(rawStr, value.toString()));
                                                }
                                            }
                                        }
                                    }
                                } catch (ClassCastException e) {
                                    System.out.println("Castexception Metar");
                                    e.printStackTrace();
                                }

                                // Partial rows survive a ClassCastException, because
                                // readyTafDataArray was created before the loop.
                                if (readyTafDataArray != null && readyTafDataArray.size() > 0) {
                                    mTafAdapter = new TafAdapter(mContext, readyTafDataArray, false);
                                    mListView.setAdapter(mTafAdapter);
                                    mTafAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Shows the offer container and hides the progress bar. Nothing
                                // happens until the user taps the button inside it.
                                offerNearestTaf();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), getResources().getText(R.string.message_no_connection), Toast.LENGTH_SHORT).show();
            hidePB();
        }
    }

    private void refreshFavorites() {
        // Uses the activity's fragment manager, so only FavoriteFragment instances held there
        // reload. Fragments in other managers are not reached.
        List<Fragment> fragList = getActivity().getSupportFragmentManager().getFragments();
        for (Fragment frag : fragList) {
            if (frag instanceof FavoriteFragment) {
                ((FavoriteFragment) frag).loadFavoriteItems();
            }
        }
    }

    private void setFromDB() {
        // The current time is written even when no airport is loaded. Every other header field
        // needs mAirport.
        mCurrentTime.setText(Utils.getCurrentTimeWithTimeZone());
        if (!hasAirportInfo()) {
            return;
        }
        mLocalTime.setText(Utils.getLocalTimeWithTimeZone(mAirport.getLatLng()));
        mDetailsAirportName.setText(mAirport.getTitle());
        StringBuffer icaoText = new StringBuffer();
        icaoText.append(mAirport.getCodeICAO());
        mDetailsICAO.setText(icaoText);
        StringBuffer iataText = new StringBuffer();
        // A null or empty IATA code is shown as " - ".
        if (mAirport.getCodeIATA() != null && mAirport.getCodeIATA().length() > 0) {
            iataText.append(mAirport.getCodeIATA());
            mDetailsIATA.setText(iataText);
        } else {
            mDetailsIATA.setText(" - ");
        }

        mDetailsLat.setText(mAirport.getLatDisplayName());

        mDetailsLng.setText(mAirport.getLngDisplayName());

        // With no altitude, the field keeps its previous text.
        if (mAirport.getAlt() != null) {
            mDetailsAlt.setText(Utils.parseAltForHeader(mAirport.getAlt()));
        }

        if (mAirport.getIsFavorite() == 0) {
            mFavButton.setImageResource(R.drawable.star);
        } else {
            mFavButton.setImageResource(R.drawable.star_hl);
        }
        // Both listeners are attached only here, after an airport is known.
        mFavButton.setOnClickListener(mFavClickListener);

        mMapButton.setOnClickListener(mTaforMetarSwitchListener);
    }

    private void setWeatherIcon(Integer id) {
        // The checks run from high to low, so each branch covers the range above the next. For
        // example, 803 gives weather_1, 750 gives weather_5, and 900 also gives weather_1. The
        // value 700 and anything below 200 leave the icon unchanged.
        if (id >= 804 && id <= 899) {
            mWeatherIcon.setImageResource(R.drawable.weather_2);   // Cloudy
        } else if (id >= 802) {
            mWeatherIcon.setImageResource(R.drawable.weather_1);   // Partly cloudy
        } else if (id >= 800) {
            mWeatherIcon.setImageResource(R.drawable.weather_0);   // clear
        } else if (id >= 701) {
            mWeatherIcon.setImageResource(R.drawable.weather_5);    // mist
        } else if (id >= 600 && id != 700) {
            mWeatherIcon.setImageResource(R.drawable.weather_4);   // snow
        } else if (id >= 200 && id <= 599) {
            mWeatherIcon.setImageResource(R.drawable.weather_3);   // Rain and thunder
        }
    }

    public Airport getNearestAirport(LatLng latLng) {
        Airport result = null;
        // Only airports inside a box of one degree on each side are fetched from the database.
        // Exact distances in metres from Location.distanceTo then choose among them.
        Double minLat = latLng.latitude - 1;
        Double maxLat = latLng.latitude + 1;
        Double minLng = latLng.longitude - 1;
        Double maxLng = latLng.longitude + 1;
        Location userLocation = new Location("user");
        userLocation.setLatitude(latLng.latitude);
        userLocation.setLongitude(latLng.longitude);
        // A distance of 0 stands for "no candidate yet", so the first airport in the list is
        // always taken. The method returns null when the box holds no airports.
        float distance = 0;
        // Also sets mDBHelper, which the favourite handlers need on the location path.
        mDBHelper = DBHelper.getInstance(getActivity());
        List<Airport> airportList = mDBHelper.getNearAirports(minLat, maxLat, minLng, maxLng);
        for (Airport apt : airportList) {
            Location cachedLocation = new Location("airport");
            cachedLocation.setLatitude(apt.getLat());
            cachedLocation.setLongitude(apt.getLng());
            if (userLocation.distanceTo(cachedLocation) < distance || distance == 0) {
                distance = userLocation.distanceTo(cachedLocation);
                result = apt;
            }
        }
        return result;
    }

    public void getAirportWithTaf() {
        if (!hasAirportInfo()) {
            return;
        }
        // Shown here and hidden by hasTaf once a TAF is found, the candidates run out, a request
        // fails, or the network is missing.
        showPB();
        // clear airports for taf inquiry
        mDistances = new TreeMap<>();
        // fill sorted map with all airports with distances from current location
        Location userLocation = new Location("user");
        userLocation.setLatitude(mAirport.getLat());
        userLocation.setLongitude(mAirport.getLng());
        DBHelper dbHelper = DBHelper.getInstance(getActivity());
        // Searches a box of 50 degrees around the current airport, not around the user. The
        // current airport lies at distance 0, so it is the first entry and is checked first.
        List<Airport> airportList = dbHelper.getNearAirports(mAirport.getLat() - 50, mAirport.getLat() + 50,
                mAirport.getLng() - 50, mAirport.getLng() + 50);
        for (Airport apt : airportList) {
            Location cachedLocation = new Location("airport");
            cachedLocation.setLatitude(apt.getLat());
            cachedLocation.setLongitude(apt.getLng());
            // sort airports by distances in mDistances
            mDistances.put(userLocation.distanceTo(cachedLocation), apt);
        }
        // Starts the chain of requests in hasTaf with the nearest candidate.
        hasTaf(mDistances.firstEntry().getValue());
    }

    /**
     * Checks one candidate at a time, always the nearest airport still in mDistances. An answer
     * without a "TAF" key drops that airport from the map and sends the next request, so requests
     * run one after another until an airport with a TAF is found or none is left. When the network
     * is unavailable or a request fails, the search stops where it is.
     */
    private void hasTaf(final Airport airport) {
        // When offline, the search simply stops, and the remaining candidates stay in mDistances
        // until the next tap rebuilds the map.
        if (Utils.isNetworkAvailable(getActivity())) {
            APIManager
                    .getTafAPI()
                    .getTafData(airport.getCodeICAO())
                    .enqueue(new TafAPICallback<TreeMap<String, Object>>(this, new TypeToken<TreeMap<String, Object>>() {
                    }) {
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            super.onFailure(call, t);
                            hidePB();
                        }

                        @Override
                        protected void onSuccess(Call<ResponseBody> call, TreeMap<String, Object> treeMap) {
                            if (treeMap.containsKey("TAF")) {
                                // The first airport that answers with a "TAF" key wins. Candidates
                                // further away are never requested.
                                mFoundAirportWithTaf = airport;
                                showFoundTafItem();
                            } else {
                                // drop the airport because it has no taf
                                mDistances.remove(mDistances.firstKey());
                                // call check again with next item in our map
                                if (mDistances.isEmpty()) {
                                    // When no candidate is left, only the progress bar is hidden,
                                    // and the offer remains on screen.
                                    hidePB();
                                } else {
                                    hasTaf(mDistances.firstEntry().getValue());
                                }
                            }
                        }
                    });
        } else {
            hidePB();
        }
    }

    private void offerNearestTaf() {
        // Hidden again by hideTafOffer whenever the Map or METAR button is pressed.
        mTafOfferContainer.setVisibility(View.VISIBLE);
        hidePB();
    }

    private void hideTafOffer() {
        // INVISIBLE keeps the container's space in the layout, unlike GONE.
        mTafOfferContainer.setVisibility(View.INVISIBLE);
    }

    private void showFoundTafItem() {
        hidePB();
        // Replaces the offer prompt with a row for the found airport, showing its name,
        // coordinates and ICAO code.
        mTafOffer.setVisibility(View.GONE);
        mAirportLayout.setVisibility(View.VISIBLE);
        mAirportItemName.setText(mFoundAirportWithTaf.getTitle());
        mAirportItemDLatLng.setText(mFoundAirportWithTaf.getLatDisplayName() + ", " + mFoundAirportWithTaf.getLngDisplayName());
        mAirportItemIcao.setText(mFoundAirportWithTaf.getCodeICAO());
        mAirportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open details about the airport
                String selectedAirport = mFoundAirportWithTaf.getTitle().trim();
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // A blank country name leaves the title unchanged in the new fragment's onPause,
                // since that check requires non-blank text after trimming. fromSearch set to false
                // keeps the search field from being restored.
                String country = " ";
                boolean fromSearch = false;
                StationDetails stationDetailsFragment = StationDetails.newInstance(selectedAirport, false, country, fromSearch);
                ft.replace(R.id.details_list_container, stationDetailsFragment);
                // Added to the child back stack under this fragment's tag, so Back returns to the
                // current airport.
                ft.addToBackStack(getTag()).commit();
            }
        });
    }

    private void removeMapIfExists() {
        // The map is removed through the same child fragment manager that added it.
        if (mSingleMarkerMap != null) {
            FragmentManager fm = getChildFragmentManager();
            fm.beginTransaction().remove(mSingleMarkerMap).commit();
        }
    }

    private void addMap() {
        if (!hasAirportInfo()) {
            return;
        }
        // Any earlier map is removed first, so at most one map added by this method is present.
        removeMapIfExists();
        FragmentManager fm = getChildFragmentManager();
        mSingleMarkerMap = SingleMarkerMap.newInstance(mAirport.getTitle(), mAirport.getCodeICAO(),
                mAirport.getLat(), mAirport.getLng(), mAirport.getLatDisplayName(),
                mAirport.getLngDisplayName(), mAirport.getIsFavorite());
        // The map is added over the swipe-refresh container. The progress bar is hidden as soon as
        // the transaction is committed.
        fm.beginTransaction().add(R.id.swiperefresh_container, mSingleMarkerMap).commit();
        hidePB();
    }

    private void syncTimer() {
        mHandler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Adds one second per tick and turns the total into a label. For example, 90000
                // gives "1 minute", 300000 gives "5 minutes", 5400000 gives "1 hour", and 9000000
                // gives "2 hours", because integer division drops the half hour.
                mMS += 1000;
                if (mMS < 60000) {
                    mTimePassed = "Now";
                } else if (mMS > 60000 && mMS < 120000) {
                    long min = mMS / 1000 / 60;
                    mTimePassed = String.valueOf(min) + " minute";
                } else if (mMS > 120000 && mMS < 3600000) {
                    long min = mMS / 1000 / 60;
                    mTimePassed = String.valueOf(min) + " minutes";
                } else if (mMS > 3600000 && mMS < 7200000) {
                    long hour = mMS / 1000 / 60 / 60;
                    mTimePassed = String.valueOf(hour) + " hour";
                } else if (mMS > 3600000) {
                    long hour = mMS / 1000 / 60 / 60;
                    mTimePassed = String.valueOf(hour) + " hours";
                }
                // Reschedules itself every second until onDestroyView clears mHandler.
                mHandler.postDelayed(this, 1000);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * The first call starts both loops and sets mSyncCounting. Later calls only reset the counter,
     * so repeated header loads never stack extra loops. onDestroyView stops both loops.
     */
    private void syncUpdater() {
        if (mSyncCounting) {
            // Resetting the counter is enough, because the loops already running pick up the new
            // value.
            mTimePassed = "Now";
            mMS = 0;
        } else {
            syncTimer();
            mUpdateHandler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mSyncVal.setText(mTimePassed);
                    // The label is refreshed only every 30 seconds, so it can lag mTimePassed by
                    // up to that long.
                    mUpdateHandler.postDelayed(this, 30000);
                }
            };
            mUpdateHandler.post(runnable);
            mSyncCounting = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both handlers exist only after syncUpdater has run, which is why the flag guards them.
        // Resetting the flag lets a new view start fresh loops.
        if (mSyncCounting) {
            mHandler.removeCallbacksAndMessages(null);
            mUpdateHandler.removeCallbacksAndMessages(null);
            mSyncCounting = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops Firebase updates while the fragment is paused. onResume attaches the listener
        // again through setFavoriteView.
        if (mFavListener != null) {
            mFavReference.removeEventListener(mFavListener);
        }

        // The progress bar belongs to the activity, so it is hidden here to avoid it showing over
        // the next screen.
        hidePB();

        try {
            String cName = null;
            if (getArguments() == null) {
                cName = null;
            } else {
                cName = getArguments().getString("countryNameKey");
            }
            if (getActivity() != null) {
                // Restores the action bar title to the country name, but only when that name is
                // non-blank.
                if (cName != null && !TextUtils.isEmpty(cName) && cName.trim().length() > 0) {
                    ((MainActivity) getActivity()).setActionBarTitle(cName);
                }
            }
            if (mTimer != null) {
                mTimer.cancel();
            }
        } catch (NullPointerException e) {
            System.out.println(e.toString());
        }
        // When neither this fragment's child stack nor the activity's stack has entries, the up
        // arrow is turned off, and the search field may come back.
        if (getChildFragmentManager().getBackStackEntryCount() == 0
                && getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                try {
                    // A NullPointerException from missing arguments is caught here.
                    showSearchOnPopIfNeeded(actionBar);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showSearchOnPopIfNeeded(ActionBar actionBar) {
        // Runs only when the fragment was opened from search. It puts the custom search field back
        // into the action bar.
        if (getArguments().getBoolean("isCalledFromSearch")) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setCustomView(R.layout.edit_text_actionbar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Uses the manager that holds this fragment, and shows the up arrow whenever that manager
        // has back-stack entries.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        if (mAirport != null) {
            // Attaches the favourite listener again, since onPause detached it.
            setFavoriteView(mAirport.getCodeICAO());
        }
    }

    private void setFavoriteView(String airportID) {
        // When the user is signed out, the star keeps the state that setFromDB read from the local
        // airport model.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return;
        }
        String id = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The listener stays attached until onPause and fires on every change to this airport's
        // entry under Users/<uid>/Items. The stored value is compared as a string, so both Boolean true and
        // "true" count as favourite. A missing value reads as "null" and counts as not favourite.
        mFavReference = FirebaseDatabase.getInstance().getReference("Users").child(id).child("Items").child(airportID);
        mFavListener = mFavReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A Firebase callback can arrive after the fragment is detached. Touching views
                // then would fail, so the callback returns early.
                if (!isAdded()) {
                    return;
                }

                if (Boolean.parseBoolean(String.valueOf(dataSnapshot.child("isFavorite").getValue()))) {
                    // Also updates mAirport, so that the star's click handler chooses add or
                    // remove based on the latest remote state.
                    mAirport.setIsFavorite(1);
                    mFavButton.setImageResource(R.drawable.star_hl);
                } else {
                    mAirport.setIsFavorite(0);
                    mFavButton.setImageResource(R.drawable.star);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * ProgressBarを表示します。
     */
    private void showPB() {

        // The bar is shared with the activity, so it stays visible until some path calls hidePB.
        mProgressBar.setVisibility(View.VISIBLE);

    }

    /**
     * ProgressBarを非表示にします。
     */
    private void hidePB() {

        // Every network callback path and each offline branch end here.
        mProgressBar.setVisibility(View.GONE);

    }

    private void showFavRemoveDialog() {
        // "Yes" is the positive button and "No" is the neutral one. Both are handled by this
        // fragment's onClick(DialogInterface, int).
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage("Are you sure you want to delete this favorite?");

        dialogBuilder.setPositiveButton("Yes", this);
        dialogBuilder.setNeutralButton("No", this);
        dialogBuilder.create().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        switch (id) {
            case DialogInterface.BUTTON_POSITIVE:
                // Update UI
                FireBaseUsersData.setFavoriteItem(false, mAirport.getCodeICAO());
                FavouriteItem toSave = new FavouriteItem(0, false);
                toSave.setCode(mAirport.getCodeICAO());
                mDBHelper.updateFav(toSave);
                mFavButton.setImageResource(R.drawable.star);
                mAirport.setIsFavorite(0);
                refreshFavorites();
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                dialog.dismiss();
                break;
            // The builder sets no negative button, but that case is still dismissed if it arrives.
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
