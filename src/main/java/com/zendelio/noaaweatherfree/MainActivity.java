/*
 * Runs the app's main screen: a five-tab pager whose opening tab depends on whether there are
 * saved favorites and whether GPS is on, with ad banners, a news menu entry and full-screen
 * fragments pushed over the pager in the main container. At start it checks location settings and,
 * once the permission and settings allow it, takes a single location fix that it stores in fields
 * and default preferences and passes to any StationDetails fragment. In parallel it signs into
 * Firebase with an account built from the device id, registers the messaging token, and then
 * listens on the user's database node so local favorites are uploaded once. Intents with the
 * extras icao, url, image or news-id, whether they opened the activity or arrived later, are
 * turned into pushed fragments. createUI must run before anything uses mViewPager or mTabLayout,
 * and onResume creates the ads helper that onStop later uses.
 */
package com.zendelio.noaaweatherfree;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zendelio.noaaweatherfree.adapters.MyFragmentPagerAdapter;
import com.zendelio.noaaweatherfree.data.FireBaseUsersData;
import com.zendelio.noaaweatherfree.data.FirebaseAirportData;
import com.zendelio.noaaweatherfree.data.FirebaseGeneralSettings;
import com.zendelio.noaaweatherfree.data.FirebaseNewsData;
import com.zendelio.noaaweatherfree.data.ResponseCallback;
import com.zendelio.noaaweatherfree.data.SharedPreferenceHelper;
import com.zendelio.noaaweatherfree.fragments.Credit;
import com.zendelio.noaaweatherfree.fragments.FavoriteFragment;
import com.zendelio.noaaweatherfree.fragments.ImageViewFragment;
import com.zendelio.noaaweatherfree.fragments.MapOfAirports;
import com.zendelio.noaaweatherfree.fragments.NewsDetailFragment;
import com.zendelio.noaaweatherfree.fragments.NewsFragment;
import com.zendelio.noaaweatherfree.fragments.Search;
import com.zendelio.noaaweatherfree.fragments.SelectACountry;
import com.zendelio.noaaweatherfree.fragments.SelectARegion;
import com.zendelio.noaaweatherfree.fragments.SelectAnAirport;
import com.zendelio.noaaweatherfree.fragments.StationDetails;
import com.zendelio.noaaweatherfree.models.models.Airport;
import com.zendelio.noaaweatherfree.models.models.GeneralSettings;
import com.zendelio.noaaweatherfree.models.models.User;
import com.zendelio.noaaweatherfree.utils.DBHelper;
import com.zendelio.noaaweatherfree.utils.Utils;
import com.zendelio.noaaweatherfree.webservice.DeviceFireBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the interaction listener for the hosted fragments and as the database listener on the
 * signed-in user's Users node; the interaction callbacks at the end have empty bodies.
 */
public class MainActivity extends AppCompatActivity implements SelectACountry.OnFragmentInteractionListener,
        MapOfAirports.OnFragmentInteractionListener, Search.OnFragmentInteractionListener, Credit.OnFragmentInteractionListener,
        SelectARegion.OnFragmentInteractionListener, SelectAnAirport.OnFragmentInteractionListener,
        StationDetails.OnFragmentInteractionListener, ValueEventListener {
    private static final String TAG = "MAIN ACTIVITY";
    /**
     * Static, so it is shared by every instance and readable without one; the tab listener sets it
     * to the selected position 0 to 4, and the back handler sets it to 1 when it returns to the
     * nearby tab.
     */
    public static int mTabPosition;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Stays null until onCreateOptionsMenu runs, so a news broadcast that arrives earlier has no
     * effect.
     */
    private MenuItem mMenuItemNews;
    RelativeLayout bottomSheet;
    BottomSheetBehavior bottomSheetBehavior;
    public ProgressBar mProgressBar;
    private Context mContext;
    /**
     * Replaced with a new helper on every onResume; onStop reads it, which is safe because
     * onResume always runs before onStop.
     */
    private AdsHelper mAdsHelper;
    private FirebaseAuth mAuth;
    private User mUser;
    private DeviceFireBase mDeviceFireBase;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Holds the value from the most recent onLocationChanged call, which can be null.
     */
    private Location mLastLocation;
    /**
     * Unlike mLastLocation, the two text fields change only on a non-null fix, so they keep the
     * last real coordinates when a later call passes null.
     */
    private String mLatitudeText;
    private String mLongitudeText;
    private SharedPreferences permissionStatus;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;

    String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Takes a single fix: after the first non-null result it unregisters itself, so each
     * requestLocation call yields at most one update from this callback.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A null result returns before the removal below, so updates stay registered until a
            // non-null result arrives.
            if (locationResult == null) {
                return;
            }
            // Only the first location in the batch is used; an empty batch still leads to the
            // callback being removed.
            if (locationResult.getLocations().size() > 0) {
                onLocationChanged(locationResult.getLocations().get(0));
            }
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    };

    private boolean isFirstLoad = true;

    /**
     * Refreshes the news menu item whenever the news-updated broadcast registered in onCreate
     * arrives.
     */
    private BroadcastReceiver mReceiverGetNewsDataComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNewsNotification();
        }
    };

    /**
     * Does nothing unless the input method reports that it is accepting text.
     */
    public static void showKeyboard(Context context, IBinder windowToken) {
        InputMethodManager methodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (methodManager.isAcceptingText()) {
            methodManager.showSoftInputFromInputMethod(windowToken, 0);
        }
    }
    /**
     * Like showKeyboard, it acts only while the input method is accepting text, so a call with no
     * active text field is a no-op.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager methodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (methodManager.isAcceptingText()) {
            methodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Asks the settings client whether a high-accuracy request (30 s interval, 5 s fastest) can be
     * met. On success it goes straight to requestLocation; a resolvable failure shows the system
     * dialog, whose result returns through onActivityResult with request code 1000. Any other
     * failure is dropped and no location is requested.
     */
    public void locationChecker() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Asks the settings check to always offer its dialog when the location settings need
        // changing.
        builder.setAlwaysShow(true);

        LocationServices
                .getSettingsClient(this)
                .checkLocationSettings(builder.build())
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse response) {
                        requestLocation();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e instanceof ResolvableApiException) {
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                // The request code 1000 must match the check in onActivityResult,
                                // or turning location on from the dialog would not start a
                                // location request.
                                resolvable.startResolutionForResult(MainActivity.this,
                                        1000);
                            } catch (IntentSender.SendIntentException sendEx) {
                                // Ignore the error.
                            }
                        }
                    }
                });
    }

    /**
     * Returns null until a fix has arrived, and again after a null last-known location has been
     * passed to onLocationChanged.
     */
    public Location getLastLocation() {
        return mLastLocation;
    }

    /**
     * Null until the first non-null fix; after that it is the String.valueOf form of the latitude.
     */
    public String getLatitudeText() {
        return mLatitudeText;
    }

    public String getLongitudeText() {
        return mLongitudeText;
    }

    /**
     * Needs mContext, so it may only run after onCreate has assigned it; the favorites request is
     * made with a null callback, so its result is not handled here.
     */
    private void initClass(){
        mDeviceFireBase=new DeviceFireBase(mContext);
        mDeviceFireBase.getFavouriteItems(null);
    }
    /**
     * The order matters: mContext is set before anything that reads it, the location client is
     * created before locationChecker can call requestLocation, and createUI assigns mViewPager
     * before the post further down uses it. Airport data loads right away when cached general
     * settings allow updates, is fetched first when no settings are cached, and is skipped when
     * cached settings disable updates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        // The action string must match the one used by whatever sends the news-updated broadcast;
        // onDestroy unregisters this same receiver.
        registerReceiver(mReceiverGetNewsDataComplete, new IntentFilter("com.zendelio.noaaweatherfree.ACTION_NEWS_UPDATED"));
        // Initialises the ads SDK before onResume sets up the banner and the interstitial.
        MobileAds.initialize(this, getString(R.string.ad_app_id));
        mProgressBar = findViewById(R.id.progress_bar);
        bottomSheet = findViewById(R.id.bottomSheet);
        findViewById(R.id.no_ads_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog();
            }
        });
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationChecker();
        createUI();
        authenticateWithFirebase();
        GeneralSettings generalSettings = SharedPreferenceHelper.getInstance().getGeneralSettings();
        if (generalSettings != null && !generalSettings.updateDisabled) {
            loadDataFromFirebase();
        } else if (generalSettings == null) {
            // Fetched settings are only checked here; when the fetch fails, or the settings
            // disable updates, no airport data is loaded in this session.
            FirebaseGeneralSettings.fetchGeneralSettings(mContext, new ResponseCallback<GeneralSettings>() {
                @Override
                public void onResult(GeneralSettings generalSettings) {
                    if (generalSettings != null && !generalSettings.updateDisabled) {
                        loadDataFromFirebase();
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
        // Call the handleNewIntent method from post if the app was opened with the intent
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (getIntent()!=null && getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("icao")) {
                        handleNewIntent("icao", getIntent().getExtras().getString("icao"), true);
                    } else if (getIntent().getExtras().containsKey("url")) {
                        handleNewIntent("url", getIntent().getExtras().getString("url"), true);
                    } else if (getIntent().getExtras().containsKey("image")) {
                        handleNewIntent("image", getIntent().getExtras().getString("image"), true);
                    } else if (getIntent().getExtras().containsKey("news-id")) {
                        handleNewIntent("news-id", getIntent().getExtras().getString("news-id"), true);
                    }
                }
            }
        });

        initClass();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops the interstitial before the activity leaves the screen; mAdsHelper is never null
        // here because onResume has always run first.
        mAdsHelper.stopInterstitialAd();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks up the banner again and builds a fresh helper on each resume, then loads the
        // banner and prepares an interstitial so showAds has one ready.
        adview = this.findViewById(R.id.adView);
        mAdsHelper = new AdsHelper(this);
        mAdsHelper.setupAd(adview);
        mAdsHelper.prepareInterstitialAd();
        mAdsHelper.setupAd();
    }

    /**
     * Shows the interstitial prepared in onResume; it works only after a resume has created
     * mAdsHelper.
     */
    public void showAds() {
        mAdsHelper.displayInterstitial();
    }

    private void authenticateWithFirebase() {
        mAuth = FirebaseAuth.getInstance();
        FireBaseUsersData.getDeviceId(MainActivity.this, new ResponseCallback<String>() {
            @Override
            public void onResult(String deviceId) {
                try {
                    if (mAuth.getCurrentUser() == null) {
                        mAuth.createUserWithEmailAndPassword(deviceId + "@mail.com", "password")
                                .addOnCompleteListener(MainActivity.this, task -> {
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "createUserWithEmail:success");
                                        // getCurrentUser is non-null here because a successful
                                        // create or sign-in leaves that user signed in.
                                        FirebaseNewsData.getAllNewsSections(MainActivity.this, mAuth.getCurrentUser().getUid(), null);
                                        getFirebaseToken();
                                    } else {
                                        Log.w(TAG, "createUserWithEmail:failure", task.getException());
                                        signInFirebaseUser(deviceId);
                                    }
                                });
                    } else {
                        mAuth.signInWithEmailAndPassword(deviceId + "@mail.com", "password")
                                .addOnCompleteListener(MainActivity.this, task -> {
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "signInWithEmail:success");
                                        FirebaseNewsData.getAllNewsSections(MainActivity.this, mAuth.getCurrentUser().getUid(), null);
                                        getFirebaseToken();
                                    } else {
                                        Log.w(TAG, "signInWithEmail:failure", task.getException());
                                        createFirebaseUser(deviceId);
                                    }
                                });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, error);
            }
        });

    }

    /**
     * Goes on to fetch news and the token whenever some user is signed in after the attempt, even
     * if this creation failed, for example because a sign-in still holds a user.
     */
    private void createFirebaseUser(String deviceId) {
        mAuth.createUserWithEmailAndPassword(deviceId + "@mail.com", "password")
                .addOnCompleteListener(MainActivity.this, task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "createUserWithEmail:success");
                    } else {
                        Log.w(TAG, "createUserWithEmail:failure", task.getException());
                    }
                    if (mAuth.getCurrentUser() == null) {
                        return;
                    }
                    FirebaseNewsData.getAllNewsSections(MainActivity.this, mAuth.getCurrentUser().getUid(), null);
                    getFirebaseToken();
                });
    }

    /**
     * Mirrors createFirebaseUser: it continues whenever a user is signed in after the attempt,
     * whatever the outcome of the sign-in.
     */
    private void signInFirebaseUser(String deviceId) {
        mAuth.signInWithEmailAndPassword(deviceId + "@mail.com", "password")
                .addOnCompleteListener(MainActivity.this, task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "signInWithEmail:success");
                    } else {
                        Log.w(TAG, "signInWithEmail:failure", task.getException());
                    }
                    if (mAuth.getCurrentUser() == null) {
                        return;
                    }
                    FirebaseNewsData.getAllNewsSections(MainActivity.this, mAuth.getCurrentUser().getUid(), null);
                    getFirebaseToken();
                });
    }

    /**
     * The three branches cover every combination: with favorites, tab 0 opens; without favorites
     * and with GPS on, tab 1; without both, tab 2. addTab without false selects the new tab, which
     * is why exactly one tab per branch uses a highlighted icon.
     */
    public void createUI() {
        mTabLayout = findViewById(R.id.tab_layout);
        // The initially selected tab depends on whether there are favorites and whether GPS is enabled
        if (getHasFavorites()==false && Utils.isGPSEnabled(MainActivity.this)) {
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.favs), false);
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.near_hl));
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.select), false);
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.map), false);
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.search), false);

        } else if (getHasFavorites()==false && !Utils.isGPSEnabled(MainActivity.this)) {
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.favs), false);
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.near), false);
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.select_hl));
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.map), false);
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.search), false);
        } else if (getHasFavorites()) {
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.favs_hl));
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.near), false);
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.select), false);
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.map), false);
            mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.search), false);
        }

        mViewPager = findViewById(R.id.pager);
        // The adapter receives the tab count, 5 in every branch, so pages and tabs match position
        // for position.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mTabLayout.getTabCount());
        mViewPager.setAdapter(adapter);
        // With five pages, a limit of 4 keeps every page alive whichever one is shown, so
        // fragments found through getFragments include all of them.
        mViewPager.setOffscreenPageLimit(4);
        // Swiping the pager selects the matching tab, which in turn runs the tab listener below.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        // Maps each position to its action bar title, highlighted icon and mTabPosition value.
        // Opening the nearby tab also asks for the location permission, and the search tab shows
        // the search field in place of a title.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false switches pages without the scroll animation.
                mViewPager.setCurrentItem(tab.getPosition(),false);
                if (tab.getPosition() == 0) {
                    hideSearch();
                    getSupportActionBar().setTitle("Favorites");
                    tab.setIcon(R.drawable.favs_hl);
                    mTabPosition = 0;
                } else if (tab.getPosition() == 1) {
                    requestRuntimeLocPermission();
                    hideSearch();
                    getSupportActionBar().setTitle("Station details");
                    tab.setIcon(R.drawable.near_hl);
                    mTabPosition = 1;
                } else if (tab.getPosition() == 2) {
                    hideSearch();
                    getSupportActionBar().setTitle("Select a country");
                    tab.setIcon(R.drawable.select_hl);
                    mTabPosition = 2;
                } else if (tab.getPosition() == 3) {
                    hideSearch();
                    getSupportActionBar().setTitle("Map");
                    tab.setIcon(R.drawable.map_hl);
                    mTabPosition = 3;
                } else if (tab.getPosition() == 4) {
                    tab.setIcon(R.drawable.search_hl);
                    showSearch();
                    mTabPosition = 4;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    tab.setIcon(R.drawable.favs);
                } else if (tab.getPosition() == 1) {
                    tab.setIcon(R.drawable.near);
                } else if (tab.getPosition() == 2) {
                    tab.setIcon(R.drawable.select);
                } else if (tab.getPosition() == 3) {
                    tab.setIcon(R.drawable.map);
                } else if (tab.getPosition() == 4) {
                    tab.setIcon(R.drawable.search);
                    hideKeyboard();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The tab listener was registered after the opening tab was selected, so it never ran for
        // that tab; the page and title are set here to match it.
        if (getHasFavorites() == false && Utils.isGPSEnabled(MainActivity.this)) {
            mViewPager.setCurrentItem(1);
            getSupportActionBar().setTitle("Station details");
        } else if (getHasFavorites() == false && !Utils.isGPSEnabled(MainActivity.this)) {
            mViewPager.setCurrentItem(2);
            getSupportActionBar().setTitle("Select A Country");
        } else if (getHasFavorites()) {
            mViewPager.setCurrentItem(0);
            getSupportActionBar().setTitle("Favorites");
        }
    }

    /**
     * Replaces the title with the edit-text layout shown while the search tab is open.
     */
    private void showSearch() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setCustomView(R.layout.edit_text_actionbar);
    }

    /**
     * Switches back to showing the title only; the custom view stays set but is no longer
     * displayed.
     */
    public void hideSearch() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    /**
     * Queries the database on every call, so createUI reads the favorites table several times
     * while it builds the tabs.
     */
    private boolean getHasFavorites() {
        ArrayList<Airport> list = DBHelper.getInstance(MainActivity.this).getAllFavorites();
        return list.size() >= 1 ? true : false;
    }

    /**
     * Keeps a reference to the news item so the broadcast receiver can update it later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        mMenuItemNews = menu.findItem(R.id.news);
        updateNewsNotification();
        return true;
    }

    /**
     * Synchronized because both the menu callback and the broadcast receiver call it. Before the
     * menu exists it does nothing; otherwise it hides the news item and then shows it again.
     */
    private synchronized void updateNewsNotification() {
        if (mMenuItemNews != null) {
            mMenuItemNews.setVisible(false);
            DBHelper.getInstance(MainActivity.this).getUnreadNewsCount();
            mMenuItemNews.setVisible(true);
        }
    }

    /**
     * News and credits replace the main container and are added to the back stack, so Back returns
     * to the tabs. The method returns false even for the items it handles.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.news:
                FragmentTransaction fragmentTransactionNews = getSupportFragmentManager().beginTransaction();
                fragmentTransactionNews.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.main_container,new NewsFragment()).addToBackStack(null).commit();
                break;
            case R.id.credit:
                hideSearch();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).replace(R.id.main_container, new Credit()).commit();
                break;
            case R.id.menu_privacy:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url)));
                startActivity(browserIntent);
                break;
            case R.id.prime:
                showBottomSheet();
                break;
        }
        return false;
    }

    /**
     * Builds the behavior from the bottom sheet view on each call and expands the sheet; making it
     * hideable lets the user swipe it away.
     */
    private void showBottomSheet() {
        bottomSheetBehavior=BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setHideable(true);
    }

    /**
     * Shows a fixed-size offer dialog: no closes it, yes closes it and opens the store page for
     * the paid version.
     */
    public void showAlertDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.dialog_no_ads_offer, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogLayout);

        dialogLayout.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogLayout.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Utils.openPlayStoreForPaidVersion(mContext);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // Converts dp to pixels for the current screen, for example 320 x 160 dp at density 2.0
        // gives 640 x 320 px.
        int dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        int dialogHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        dialog.show();
        // The size is applied after show(), once the dialog window has been created.
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
    }

    /**
     * Uses the window token of the focused view; when no view has focus nothing happens.
     */
    public void showKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            MainActivity.showKeyboard(this, view.getWindowToken());
        }
    }

    /**
     * Same approach as showKeyboard; without a focused view the keyboard is left as it is.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            MainActivity.hideKeyboard(this, view.getWindowToken());
        }
    }

    /**
     * Only when no fragment manager consumed Back does the default behavior run, which closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressed(getSupportFragmentManager()) == true) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Works through the fragment tree from the given manager. Visible fragments are given the
     * first chance through their own child managers. If none handles Back and this manager has
     * entries, the top one is popped. Example: the activity stack holds one NewsFragment with no
     * child entries, so the tab title is restored, the recursion returns false, the entry is
     * popped and true is returned.
     */
    private boolean onBackPressed(FragmentManager fragmentManager) {
        boolean isHandled = false;
        if (fragmentManager != null) {
            // With exactly one entry, the pop below returns to the tabs, so the selected tab's
            // title, or the search field for tab 4, is put back. This also runs for child managers
            // that hold exactly one entry.
            if (fragmentManager.getBackStackEntryCount() == 1) {
                if (mTabLayout.getSelectedTabPosition() == 0) {
                    getSupportActionBar().setTitle("Favorites");
                } else if (mTabLayout.getSelectedTabPosition() == 1) {
                    getSupportActionBar().setTitle("Station details");
                    mTabPosition = 1;
                } else if (mTabLayout.getSelectedTabPosition() == 2) {
                    getSupportActionBar().setTitle("Select a country");
                } else if (mTabLayout.getSelectedTabPosition() == 3) {
                    getSupportActionBar().setTitle("Map");
                } else if (mTabLayout.getSelectedTabPosition() == 4) {
                    showSearch();
                }
            }

            if (fragmentManager.getBackStackEntryCount() > 0) {
                List<Fragment> fragmentList = fragmentManager.getFragments();
                if (fragmentList != null && fragmentList.size() > 0) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment != null && fragment.isVisible()) {
                            boolean result = onBackPressed(fragment.getChildFragmentManager());
                            if (result) {
                                isHandled = result;
                                break;
                            }
                        }
                    }
                }
                if (!isHandled) {
                    fragmentManager.popBackStack();
                    isHandled = true;
                }
            } else if (fragmentManager.getBackStackEntryCount() == 0) {
                List<Fragment> fragmentList = fragmentManager.getFragments();
                if (fragmentList != null && fragmentList.size() > 0) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment != null && fragment.isVisible()) {
                            boolean result = onBackPressed(fragment.getChildFragmentManager());
                            if (result) {
                                isHandled = result;
                                break;
                            }
                        }
                    }
                }
            }

        }
        return isHandled;
    }

    // Runtime Permission
    public void requestRuntimeLocPermission() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            }
        }
    }

    /**
     * The dialog cannot be dismissed from outside, so the user must pick a button; Cancel leaves
     * the permission as it is and asks for nothing.
     */
    public void requestPermission() {
        new AlertDialog.Builder(this).setTitle("Request Permission")
                .setMessage("At some pages the app gets your location to be able to set the center of map at your location and to be able to show the nearest airport. App does not collect and send your location out of app. By clicking OK you give your consent for getting your location for the mentioned purposes.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestAccessFineLocation();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * Request code 0 is the case handled in onRequestPermissionsResult.
     */
    public void requestAccessFineLocation() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: location turned on in the dialog of locationChecker
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            requestLocation();
        }
    }

    /**
     * On a grant it starts a location request; the log line right after it still shows the
     * previous latitude because the fix arrives asynchronously. On a denial where the system will
     * no longer show the rationale, the user is sent towards the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                    Log.e(TAG, "onRequestPermissionsResult: " + mLatitudeText);
                } else {
                    Log.e(TAG, "PERMISSION NOT GRANTED");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission
                                .ACCESS_FINE_LOCATION)) {
                            showAlertForGettingPermission();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens this app's details screen in system settings, where the permission can be granted by
     * hand.
     */
    protected void showAlertForGettingPermission() {
        new AlertDialog.Builder(this)
                .setTitle("Permissions Required")
                .setMessage("You have forcefully denied location permission for this action. Please open settings, go to permissions and allow them.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).create().show();
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Requests both the last known location and a live update; both reach onLocationChanged, so it
     * can run twice per call, first with a possibly null last location.
     */
    private void requestLocation() {
        // The settings check and the settings dialog can succeed before location is allowed.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30000);
        mLocationRequest.setFastestInterval(5000);

        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        onLocationChanged(location);
                    }
                });

        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
    }

    /**
     * A null location clears mLastLocation but keeps the text fields and stored preferences. A
     * real fix is sent to Firebase when a user is signed in and saved as strings under lat and
     * lng, for example latitude 40.7128 gives "40.7128". Every StationDetails held directly by the
     * activity's fragment manager is refreshed in both cases.
     */
    private void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mLastLocation != null) {
            if (mAuth.getCurrentUser() != null) {
                FireBaseUsersData.updateCurrentPosition(this, mAuth.getCurrentUser(), mLastLocation.getLatitude(), mLastLocation.getLongitude(), null);
            }
            mLatitudeText = String.valueOf(mLastLocation.getLatitude());
            mLongitudeText = String.valueOf(mLastLocation.getLongitude());
            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("lat", mLatitudeText).putString("lng", mLongitudeText).apply();
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StationDetails) {
                ((StationDetails)fragment).setData();
            }
        }
    }

    /**
     * Chain: fetch the instance id token, then store it for the current user, then attach this
     * activity as the listener on Users/<uid> and subscribe to the topic. If the token task fails
     * or storing the token reports an error, the chain ends there.
     */
    private void getFirebaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // Get current user
                        FirebaseUser user = mAuth.getCurrentUser();
                        // Add or update the user token to firebase realtime database
                        FireBaseUsersData.addOrUpdateToken(MainActivity.this, token, user, new ResponseCallback<com.zendelio.noaaweatherfree.models.models.User>() {
                            @Override
                            public void onResult(com.zendelio.noaaweatherfree.models.models.User result) {
                                // Each successful run of the chain attaches the activity as a
                                // listener again; onDestroy removes it for the user signed in at
                                // that time.
                                FirebaseDatabase.getInstance().getReference("Users").child(mAuth.getCurrentUser().getUid()).addValueEventListener(MainActivity.this);
                                subscribeToTopic();
                            }

                            @Override
                            public void onError(String message) {

                            }
                        });

                    }
                });
    }

    /**
     * Subscribes the device to the topic named android; the outcome is only read and does not
     * change anything.
     */
    private void subscribeToTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("android")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mReceiverGetNewsDataComplete);
        FirebaseUser user = mAuth.getCurrentUser();
        if (user != null) {
            // Detaches this activity from the user node so database updates do not reach a
            // destroyed activity.
            FirebaseDatabase.getInstance().getReference("Users").child(user.getUid()).removeEventListener(this);
        }
        super.onDestroy();
    }

    /**
     * Handles intents delivered to the running activity, with the same key order as the start-up
     * dispatch in onCreate.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("icao")) {
                handleNewIntent("icao", intent.getExtras().getString("icao"), false);
            } else if (intent.getExtras().containsKey("url")) {
                handleNewIntent("url", intent.getExtras().getString("url"), false);
            } else if (intent.getExtras().containsKey("image")) {
                handleNewIntent("image", intent.getExtras().getString("image"), false);
            } else if (intent.getExtras().containsKey("news-id")) {
                handleNewIntent("news-id", intent.getExtras().getString("news-id"), false);
            }
        }
    }

    /**
     * icao shows the station details for the matching airport, image and news-id push their
     * fragments with the value as argument, and url does nothing. Every pushed fragment goes on
     * the back stack, and commits allow state loss so they still go through if the state has been
     * saved.
     */
    private void handleNewIntent(String intentKey, String value, boolean commitAllowingStateLoss) {
        FragmentTransaction fragmentTransaction;
        switch (intentKey) {
            case "icao":
                Airport airport = DBHelper.getInstance(this).getAirportByICAO(value);
                // A lookup with no title triggers a refresh of the airport data and a second
                // lookup; if that still has no title, no screen is shown. The result is used
                // directly, so this relies on getAirportByICAO always returning an object.
                if (airport.getTitle() == null) {
                    FirebaseAirportData.updateData(this, new ResponseCallback<Void>() {
                        @Override
                        public void onResult(Void result) {
                            Airport airport = DBHelper.getInstance(MainActivity.this).getAirportByICAO(value);
                            if (airport.getTitle() == null) {
                                return;
                            }
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.main_container, StationDetails.newInstance(airport.getTitle(), false, "", false)).addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();
                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                    return;
                }
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_container, StationDetails.newInstance(airport.getTitle(), false, "", false)).addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "url":
                break;
            case "image":
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_container, ImageViewFragment.newInstance(value)).addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "news-id":
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_container, NewsDetailFragment.newInstance(value)).addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Runs on every change to the user's node. The upload is tried only while the stored flag says
     * favorites have not been uploaded yet and the node holds a user.
     */
    @Override
    public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
        mUser = dataSnapshot.getValue(User.class);
        if (!SharedPreferenceHelper.getInstance().isUploadFavToCloud()) {
            if (mUser != null) {
                uploadFavourite();
            }
        }
    }

    @Override
    public void onCancelled(@NonNull final DatabaseError databaseError) {

    }

    /**
     * An empty favorites list marks the upload as done without sending anything. After a
     * successful upload the favorite screens are reloaded before the flag is set; on an error the
     * flag stays unset, so the next data change tries again.
     */
    private void uploadFavourite() {
        ArrayList<Airport> list = DBHelper.getInstance(MainActivity.this).getAllFavorites();
        if (list.size() == 0) {
            SharedPreferenceHelper.getInstance().setUploadFavToCloud(true);
            return;
        }
        FireBaseUsersData.uploadFavouriteItems(mAuth.getCurrentUser(), list, new ResponseCallback<Void>() {
            @Override
            public void onResult(Void result) {
                refreshFavorites();
                SharedPreferenceHelper.getInstance().setUploadFavToCloud(true);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Only fragments held directly by the activity's manager are checked, so a FavoriteFragment
     * nested in a child manager is not reloaded.
     */
    private void refreshFavorites() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if(fragment instanceof FavoriteFragment) {
                ((FavoriteFragment) fragment).loadFavoriteItems();
            }
        }
    }

    /**
     * Returns null when no user is signed in, and fails if called before onCreate has set mAuth.
     */
    public FirebaseUser getCurrentUser() {
        return mAuth.getCurrentUser();
    }

    /**
     * Starts the airport data refresh with a null callback, so its result is not handled here.
     */
    private void loadDataFromFirebase() {
        FirebaseAirportData.updateData(this, null);
    }

    /**
     * Assigned in onResume and passed to the ads helper there.
     */
    private AdView adview = null;

    /**
     * The fragment interaction interfaces require this callback; the activity takes no action on
     * it.
     */
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Required by a fragment interaction interface; its body is empty.
     */
    public void onListFragmentInteraction(Uri uri) {

    }
}
