/*
 * put writes one value at a slash-separated path through updateChildren on the root. get reads a
 * path once and runs the main looper so the listener fires before it returns. map builds an
 * insertion-ordered map from alternating keys and values.
 */
package com.zendelio.noaaweatherfree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Test data in the Firebase stand-in tree: write a path, read one back, build a map. */
final class Cloud {
    static void put(String path, Object value) {
        // A single-path update replaces only that path and leaves sibling children as they are.
        FirebaseDatabase.getInstance().getReference().updateChildren(Collections.singletonMap(path, value), null);
    }

    static Object get(String path) {
        // A one-element array, so the anonymous listener can store the value it reads.
        Object[] out = {null};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Returns null if the listener has not fired by the time the looper is idle.
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Expects an even number of arguments with String keys. An odd count overruns the array,
        // and a non-String key fails the cast.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
