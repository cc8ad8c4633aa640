// Stand-in for Firebase Authentication FirebaseUser: an account made by FirebaseAuth.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String mUid;

    FirebaseUser(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
