/*
 * Syncs the local airport database from the Tests/airports node in Firebase with a one-shot read.
 * Each child's key is taken as the ICAO code, and its fields are copied into an Airport. The
 * airport is then deleted from, updated in or added to DBHelper. When the loop ends, the callback
 * runs and ACTION_AIRPORT_UPDATED is broadcast so receivers can reload.
 */
package com.zendelio.noaaweatherfree.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zendelio.noaaweatherfree.models.models.Airport;
import com.zendelio.noaaweatherfree.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAirportData {

    public static final String ACTION_AIRPORT_UPDATED = "com.zendelio.noaaweatherfree.ACTION_AIRPORT_UPDATED";

    public static void updateData(final Context context, final ResponseCallback<Void> responseCallback) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Tests").child("airports");
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Removing the listener on its first data makes this a single read, so later edits
                // to the airports node don't run the sync again.
                databaseReference.removeEventListener(this);
                DBHelper dbHelper = DBHelper.getInstance(context);
                List<String> codes = new ArrayList<>();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    String code = ds.getKey();

                    Airport airport = new Airport();
                    airport.setTitle(ds.child("title").getValue(String.class));
                    airport.setAlt(checkAltimeter(ds.child("altimeter").getValue(String.class)));
                    airport.setCodeIATA(ds.child("codeIATA").getValue(String.class));
                    airport.setCountry(ds.child("country").getValue(String.class));
                    airport.setLat(ds.child("latitude").getValue(Double.class));
                    airport.setLatDisplayName(ds.child("latitudeDisplayName").getValue(String.class));
                    airport.setLng(ds.child("longitude").getValue(Double.class));
                    airport.setLngDisplayName(ds.child("longitudeDisplayName").getValue(String.class));
                    airport.setCodeICAO(code);

                    codes.add(code);

                    // An empty or missing title marks the airport for deletion from the local
                    // database.
                    if (TextUtils.isEmpty(airport.getTitle())) {

                        dbHelper.deleteTitle(code);
                        continue;

                    } else if (dbHelper.checkAlreadyExist(code)) {
                        dbHelper.updateFirebase(airport);
                    } else {
                        dbHelper.addAirportFirebase(airport);
                    }

                }

                // The callback runs before the broadcast; on cancellation only onError runs and no
                // broadcast is sent.
                if (responseCallback != null) responseCallback.onResult(null);

                context.sendBroadcast(new Intent(ACTION_AIRPORT_UPDATED));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (responseCallback != null) responseCallback.onError(databaseError.getMessage());
            }
        });
    }

    /**
     * Returns "0.0" for null or empty input; otherwise it removes each "miles" only when " miles"
     * is present and keeps the surrounding spaces, so "12 miles" becomes "12 " and "5miles" is
     * left as is.
     */
    public static String checkAltimeter(String altimeterValue) {
        if(TextUtils.isEmpty(altimeterValue)) return  "0.0";
        String altimeter = altimeterValue;
        if(altimeterValue.contains(" miles")) {
            altimeter = altimeterValue.replaceAll("miles", "");
        }

        return altimeter;
    }
}
