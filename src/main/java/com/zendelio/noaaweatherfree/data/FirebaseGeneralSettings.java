/*
 * Reads the General node into a GeneralSettings object, hands it to the callback and then stores
 * it through SharedPreferenceHelper.
 */
package com.zendelio.noaaweatherfree.data;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zendelio.noaaweatherfree.models.models.GeneralSettings;

public class FirebaseGeneralSettings {

    public static void fetchGeneralSettings(final Context context, final ResponseCallback<GeneralSettings> responseCallback) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("General");
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // If General is absent, settings is null, and that null goes both to the callback
                // and to setGeneralSettings.
                GeneralSettings settings = dataSnapshot.getValue(GeneralSettings.class);
                if (responseCallback != null) responseCallback.onResult(settings);
                SharedPreferenceHelper.getInstance().setGeneralSettings(settings);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (responseCallback != null) responseCallback.onError(databaseError.getMessage());
            }
        };

        // The listener is never removed, so every later change to General runs onDataChange again
        // and calls the callback and stores the settings each time.
        databaseReference.addValueEventListener(valueEventListener);
    }
}
