// Stand-in for Firebase Realtime Database DatabaseError: the in-process tree never fails, so none is made.
package com.google.firebase.database;

public class DatabaseError {

    public String getMessage() {
        return null;
    }
}
