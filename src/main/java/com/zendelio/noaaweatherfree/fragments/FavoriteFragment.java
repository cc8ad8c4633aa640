/*
 * Shows the signed-in user's favourite airports in a list whose rows can be dragged and swiped.
 * The list is rebuilt from the Firebase path Users/<uid>/Items on every resume and whenever the
 * ACTION_AIRPORT_UPDATED broadcast arrives. Each child marked isFavorite is looked up by its ICAO
 * key in the local DBHelper database and given its stored favoriteDate. Tapping a row opens
 * StationDetails for that airport, and removing a row clears the favourite flag both in Firebase
 * and locally. The receiver lives from onCreate to onDestroy, while the list and progress bar it
 * relies on exist only after onViewCreated.
 */
package com.zendelio.noaaweatherfree.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.adapters.FavoriteAdapter;
import com.zendelio.noaaweatherfree.adapters.FavoriteItemClickListener;
import com.zendelio.noaaweatherfree.data.FireBaseUsersData;
import com.zendelio.noaaweatherfree.models.models.Airport;
import com.zendelio.noaaweatherfree.models.models.FavouriteItem;
import com.zendelio.noaaweatherfree.utils.DBHelper;
import com.zendelio.noaaweatherfree.utils.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment implements FavoriteItemClickListener {

    private RecyclerView mFavRecycleView;
    private DBHelper mDBHelper;
    private Context mContext;
    private ProgressBar mProgressBar;
    private ArrayList<Airport> listAirports = new ArrayList<>();

    private FavoriteAdapter mFavoriteAdapter;

    public static FavoriteFragment newInstance(String fromName) {
        FavoriteFragment favoriteFragment = new FavoriteFragment();
        Bundle b = new Bundle();
        b.putString("fromNameKey", fromName);
        favoriteFragment.setArguments(b);
        return favoriteFragment;
    }

    /**
     * Needs an attached activity, which is why it runs from onCreate; mContext is used later to
     * build the progress bar.
     */
    private void initClass() {
        mContext = getActivity();
        mDBHelper = DBHelper.getInstance(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initClass();
        // Registered with the activity for the fragment's whole lifetime, so onDestroy must
        // unregister it from that same activity.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.zendelio.noaaweatherfree.ACTION_AIRPORT_UPDATED"));
        setHasOptionsMenu(true);
    }

    /**
     * Any broadcast with the airport-updated action triggers a full reload from Firebase.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFavoriteItems();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_favorites, container, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        loadFavoriteItems();
    }

    private void createProgress() {
        // The progress bar must exist before showPB runs; onViewCreated creates it right after
        // finding the list view, which is what loadFavoriteItems checks.
        mProgressBar = new ProgressBar(mContext);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#619CCB"), PorterDuff.Mode.SRC_IN);
    }

    private void showPB(boolean isVisible) {
        mProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFavRecycleView = view.findViewById(R.id.list_fragment_favorites);
        createProgress();
        setRCView();
    }

    private void setRCView() {
        mFavoriteAdapter = new FavoriteAdapter(getActivity(), new ArrayList<Airport>());
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(mFavoriteAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        mFavRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFavRecycleView.setAdapter(mFavoriteAdapter);
        touchHelper.attachToRecyclerView(mFavRecycleView);
        mFavoriteAdapter.setFavoriteItemClickListener(this);
    }

    public void loadFavoriteItems() {

        // Returns early when no user is signed in, or before onViewCreated has found the list
        // view; passing this check also means the progress bar has been created.
        if (FirebaseAuth.getInstance().getCurrentUser() == null || mFavRecycleView == null) {
            return;
        }
        showPB(true);
        //Get user id from firebase auth
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A single read, not a live listener, so later changes in Firebase show up only on the
        // next resume or broadcast.
        FirebaseDatabase.getInstance().getReference("Users").child(userId).child("Items").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listAirports = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    String key = postSnapshot.getKey();
                    // A missing favoriteDate child becomes the text "null".
                    String favoriteDate = String.valueOf(postSnapshot.child("favoriteDate").getValue());
                    // A missing isFavorite becomes "null" and parses as false; a stored true, or
                    // the string "TRUE" in any case, counts as a favourite.
                    boolean isFavorite = Boolean.parseBoolean(String.valueOf(postSnapshot.child("isFavorite").getValue()));
                    if (isFavorite && !TextUtils.isEmpty(key)) {
                        // The lookup result is used without a null check, so every favourite key
                        // must exist in the local airport table.
                        Airport airport = mDBHelper.getAirportByICAO(key);
                        airport.setFavoriteDate(favoriteDate);
                        listAirports.add(airport);
                    }

                }

                // The adapter gets the list only after every child has been processed, as one
                // batch.
                mFavoriteAdapter.addAll(listAirports);
                showPB(false);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                showPB(false);
            }
        });

    }

    @Override
    public void itemClick(int position, Airport airport) {
        // The trimmed title is passed as the airport code. The back-stack entry lets Back return
        // to this list, and commitAllowingStateLoss lets the switch happen even after the activity
        // has saved its state.
        String airportCode = airport.getTitle().trim();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.main_container, StationDetails.newInstance(airportCode, false, "Favorites", false))
                .addToBackStack("SelectAnAirport")
                .commitAllowingStateLoss();

    }

    @Override
    public void onPositionChanged(int position, Airport airport) {
        FavouriteItem item = new FavouriteItem(0L, true);
        item.setCode(airport.getCodeICAO());
        item.setPosition(position);
    }

    @Override
    public void onRemove(int position, Airport airport) {
        // Marks the code as not favorite in Firebase and in the local database, then drops the row
        // without waiting for the write.
        FireBaseUsersData.setFavoriteItem(false, airport.getCodeICAO());
        // The local record carries only the code and the cleared flag, with zero as the first
        // constructor argument.
        FavouriteItem toSave = new FavouriteItem(0, false);
        toSave.setCode(airport.getCodeICAO());
        mDBHelper.updateFav(toSave);
        mFavoriteAdapter.remove(position);
    }


}
