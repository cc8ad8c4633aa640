// Stand-in for Firebase Authentication: email and password accounts kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, FirebaseUser> mUsers = new HashMap<>();
    private volatile FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) sInstance = new FirebaseAuth();
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public String getUid() {
        FirebaseUser user = mCurrentUser;
        return user == null ? null : user.getUid();
    }

    /**
     * Any password is accepted here, unlike Firebase, which rejects one under six characters; a
     * taken email fails with a plain Exception, not FirebaseAuthUserCollisionException.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (mPasswords.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        mPasswords.put(email, password);
        mUsers.put(email, new FirebaseUser(UUID.randomUUID().toString().replace("-", "")));
        return signInWithEmailAndPassword(email, password);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(mPasswords.get(email))) {
            return Tasks.forException(new Exception("There is no account with this email and password."));
        }
        mCurrentUser = mUsers.get(email);
        return Tasks.forResult(new AuthResult() {
        });
    }
}
