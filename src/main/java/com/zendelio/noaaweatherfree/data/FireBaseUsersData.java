/*
 * Keeps a signed-in user's record under /Users/<uid> in the Firebase Realtime Database in step
 * with the device. Most writers first read the stored record once, by attaching a value listener
 * and detaching it on its first onDataChange. They then change a few fields and write back only
 * the keys of User.toMap() with updateChildren. addOrUpdateToken first resolves a device id
 * through getDeviceId, which uses the id cached in SharedPreferenceHelper or fetches the
 * advertising id on a new thread. Favourite items are written as code-keyed maps under
 * /Users/<uid>/Items.
 */
package com.zendelio.noaaweatherfree.data;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zendelio.noaaweatherfree.models.models.Airport;
import com.zendelio.noaaweatherfree.models.models.FavouriteItem;
import com.zendelio.noaaweatherfree.models.models.User;
import com.zendelio.noaaweatherfree.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FireBaseUsersData {

    private static final String TAG = FireBaseUsersData.class.getSimpleName();

    private final SimpleDateFormat DATE_TIME_FORMATTER = new SimpleDateFormat("d/M/yy, hh:mm a", Locale.getDefault());

    /**
     * The callback gets the merged user once the write completes, even if that write failed; if
     * the device id can't be got, or the read is cancelled, nothing is written and the callback
     * never runs.
     */
    public static void addOrUpdateToken(final Context context, final String token, final FirebaseUser firebaseUser, final ResponseCallback<User> callback) {
        getDeviceId(context, new ResponseCallback<String>() {
            @Override
            public void onResult(final String result) {
                final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Users");
                databaseReference.child(firebaseUser.getUid()).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Detaching here turns the listener into a one-shot read, so the write
                        // below, which changes the record, doesn't fire this handler again and
                        // write again in a loop.
                        databaseReference.child(firebaseUser.getUid()).removeEventListener(this);
                        User _user = dataSnapshot.getValue(User.class);
                        // With no stored record a new User is built, and its registration time is
                        // then set below because it starts at 0.
                        if (_user == null) {
                            _user=new User();
                        }
                        _user.setFcmToken(token);
                        _user.setDeviceId(result);
                        SimpleDateFormat offsetFormat = new SimpleDateFormat("Z", Locale.getDefault());
                        String utcOffset = offsetFormat.format(Calendar.getInstance().getTime());
                        // The "Z" pattern gives an offset like "+0530" or "-0700"; dropping the
                        // last two characters keeps only the hours, giving "UTC+05" or "UTC-07",
                        // so the minutes of an offset are not kept.
                        utcOffset = "UTC"+utcOffset.substring(0, utcOffset.length() - 2);
                        _user.setTimezone(utcOffset);
                        // Registration time is set only while it is still 0, so it keeps the time
                        // of the first write; last visit is refreshed on every call.
                        if(_user.getRegistrationtime()==0)
                            _user.setRegistrationtime(new Date().getTime());
                        _user.setLastvisit(new Date().getTime());
                        Map<String, Object> childUpdates = new HashMap<>();
                        // Only the fields of toMap() are written under /Users/<uid>, so the stored
                        // Items and News stay.
                        childUpdates.putAll(_user.toMap());
                        final User user = _user;
                        FirebaseDatabase.getInstance().getReference("Users/" + firebaseUser.getUid()).updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError error, DatabaseReference ref) {
                                if (callback != null) callback.onResult(user);
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }

            @Override
            public void onError(String err) {

            }
        });
    }

    public static void updateFavouriteItems(final Context context, final FirebaseUser firebaseUser, final List<Airport> favouriteItems, final ResponseCallback<Void> callback) {
        getDeviceId(context, new ResponseCallback<String>() {
            @Override
            public void onResult(final String result) {


            }

            @Override
            public void onError(String err) {

            }
        });
    }

    /**
     * Replaces the whole Items node with one entry per airport, each marked favourite and keyed by
     * ICAO code; a later airport with the same code overwrites an earlier one in the map.
     */
    public static void uploadFavouriteItems(FirebaseUser firebaseUser, List<Airport> favouriteItems, ResponseCallback<Void> callback) {
        List<FavouriteItem> items = new ArrayList<>();
        for (Airport item : favouriteItems) {
            // The favorite date string is parsed to a Date and its milliseconds are divided by
            // 1000, so 90,500 ms becomes 90 seconds, with the remainder dropped.
            FavouriteItem favouriteItem = new FavouriteItem(Utils.stringToDate(item.getFavoriteDate()).getTime() / 1000L, true);
            favouriteItem.setCode(item.getCodeICAO());
            items.add(favouriteItem);
        }
        Map<String, Object> childUpdates = new HashMap<>();
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (FavouriteItem item : items) {
            map.put(item.getCode(), item.toMap());
        }
        // A value set at a path in updateChildren replaces everything under that path, so stored
        // items missing from the list are removed.
        childUpdates.put("/Users/" + firebaseUser.getUid() + "/Items/", map);
        // A failed write goes to onError, so the caller can tell it from success.
        FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates, (err, ref) -> {
            if (callback != null && err != null) callback.onError(err.getMessage());
            else if (callback != null) callback.onResult(null);
        });
    }


    /**
     * Writes or overwrites one item only, leaving its siblings. The timestamp here is in
     * seconds, as uploadFavouriteItems writes it.
     */
    public static void setFavoriteItem(boolean isFav, String itemCode) {
        String uid = FirebaseAuth.getInstance().getUid();
        long currentTime = System.currentTimeMillis() / 1000L;
        FavouriteItem item = new FavouriteItem(currentTime, isFav);
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/Users/" + uid + "/Items/" + itemCode, item.toMap());
        // Errors are only logged; no caller learns of a failed write.
        FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates, (err, ref) -> {
            if (err != null)
                Log.e(TAG, err.toString());
        });
    }

    /**
     * When a cached id exists, the callback runs at once on the calling thread; otherwise the
     * advertising id is fetched, cached and delivered on a new thread, so callers can't assume
     * which thread the callback runs on.
     */
    public static void getDeviceId(Context context, ResponseCallback<String> responseCallback) {
        if (SharedPreferenceHelper.getInstance().getDeviceId() == null) {
            // getAdvertisingIdInfo blocks, so it runs off the caller's thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
                        String adId = adInfo.getId();
                        SharedPreferenceHelper.getInstance().setDeviceId(adId);
                        responseCallback.onResult(adId);
                    } catch (Exception e) {
                        // Any failure reaches onError with the exception's message, which may be
                        // null.
                        responseCallback.onError(e.getMessage());
                    }
                }
            }).start();
        } else {
            responseCallback.onResult(SharedPreferenceHelper.getInstance().getDeviceId());
        }
    }

    /**
     * Stores the given coordinates in the user's record; if no record exists yet, it returns
     * without writing or calling back.
     */
    public static void updateCurrentPosition(final Context context, final FirebaseUser firebaseUser, double lat, double lon, final ResponseCallback<User> callback) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Users");
        databaseReference.child(firebaseUser.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                databaseReference.child(firebaseUser.getUid()).removeEventListener(this);

                User user = dataSnapshot.getValue(User.class);

                if (user == null) {
                    return;
                }
                user.setLatitude(lat);
                user.setLongitude(lon);

                Map<String, Object> childUpdates = new HashMap<>();
                // All toMap() fields are written back with the values just read, so only latitude
                // and longitude change unless another client wrote in between.
                childUpdates.putAll(user.toMap());

                FirebaseDatabase.getInstance().getReference("Users/" + firebaseUser.getUid()).updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                        // Runs after the write whatever its outcome; error is not checked.
                        if (callback != null) callback.onResult(user);
                    }
                });


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Sets lastvisit to datetime's milliseconds using the same one-shot read and write-back as
     * updateCurrentPosition, and also skips users with no record.
     */
    public static void updateLastUsingTime(final Context context, final FirebaseUser firebaseUser, final Date datetime, final ResponseCallback<User> callback) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Users");
        databaseReference.child(firebaseUser.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                databaseReference.child(firebaseUser.getUid()).removeEventListener(this);
                User user = dataSnapshot.getValue(User.class);
                if (user == null) {
                    return;
                }
                user.setLastvisit(datetime.getTime());
                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.putAll(user.toMap());
                FirebaseDatabase.getInstance().getReference("Users/" + firebaseUser.getUid()).updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                        if (callback != null) callback.onResult(user);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
