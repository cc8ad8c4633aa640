// Stand-in for Firebase Realtime Database DatabaseReference: a path in FirebaseDatabase's tree that can be written.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(mDatabase, mPath + "/" + path);
    }

    // Each key is a path under this one; its value replaces that node, null deletes it.
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        mDatabase.update(mPath, update);
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null, this));
    }
}
