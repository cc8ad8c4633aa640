// Stand-in for Firebase Instance ID: one generated token per process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    /**
     * New each process; Firebase keeps the token across restarts.
     */
    private final String mToken = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) sInstance = new FirebaseInstanceId();
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.<InstanceIdResult>forResult(() -> mToken);
    }
}
