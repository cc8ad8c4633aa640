// Stand-in for Firebase Realtime Database Query: a path in FirebaseDatabase's tree, optionally ordered by a child.
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase mDatabase;
    final String mPath;
    final String mOrderBy;

    Query(FirebaseDatabase database, String path, String orderBy) {
        mDatabase = database;
        mPath = String.join("/", FirebaseDatabase.split(path));
        mOrderBy = orderBy;
    }

    /**
     * A second orderByChild replaces the first here; Firebase throws IllegalArgumentException.
     */
    public Query orderByChild(String path) {
        return new Query(mDatabase, mPath, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.mListeners.removeIf(e -> e.getValue() == listener && e.getKey().mPath.equals(mPath));
    }
}
