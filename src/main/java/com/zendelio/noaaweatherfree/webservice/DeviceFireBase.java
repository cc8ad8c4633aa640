/*
 * Keeps a context for DBHelper and reads favourites with a one-time Firebase listener. Each child
 * snapshot becomes a FavouriteItem, gets its key as the code, and goes to DBHelper.updateFav. The
 * callback is told once, after the loop ends.
 */
package com.zendelio.noaaweatherfree.webservice;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zendelio.noaaweatherfree.data.ResponseCallback;
import com.zendelio.noaaweatherfree.models.models.FavouriteItem;
import com.zendelio.noaaweatherfree.utils.DBHelper;

/**
 * Brings the signed-in user's favourites from Users/<uid>/Items into the local database, the
 * counterpart of FireBaseUsersData.uploadFavouriteItems.
 */
public class DeviceFireBase {

    /**
     * Used only inside the listener to reach DBHelper, so it must still be usable when the answer
     * arrives.
     */
    private Context mContext;

    public DeviceFireBase(Context context) {
        mContext = context;
    }

    /**
     * Reads the items once; each key is an ICAO code. With nobody signed in nothing is read.
     */
    public void getFavouriteItems(final ResponseCallback<Void> callback) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Returning here also means the callback is never called, with neither a result nor an
        // error.
        if (user == null) return;
        FirebaseDatabase.getInstance().getReference("Users").child(user.getUid()).child("Items").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DBHelper dbHelper = DBHelper.getInstance(mContext);
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Firebase maps the stored keys onto the FavouriteItem fields with matching
                    // names. The code is not stored among them, so it is taken from the key.
                    FavouriteItem item = ds.getValue(FavouriteItem.class);
                    item.setCode(ds.getKey());
                    dbHelper.updateFav(item);
                }
                if (callback != null) callback.onResult(null);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (callback != null) callback.onError(databaseError.getMessage());
            }
        });
    }
}
