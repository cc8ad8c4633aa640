// Stand-in for Firebase Realtime Database DatabaseError: the in-process tree never fails, so none is made.
package com.google.firebase.database;

public class DatabaseError {

    private final String mMessage;

    DatabaseError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
