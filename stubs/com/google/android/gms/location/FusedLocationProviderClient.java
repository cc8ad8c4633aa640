// Stand-in for Google Play services' fused location client (a device service): hands on LocationManager's last
// known fix (GPS, then network); an update request delivers that fix once, on the given looper, when there is one.
// Without a location permission both calls throw a SecurityException, as the service does.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FusedLocationProviderClient {
    private final Context context;
    private final List<LocationCallback> callbacks = new ArrayList<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    private Location lastFix() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return fix != null ? fix : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastFix());
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Location fix = lastFix();
        if (fix == null)
            return;
        callbacks.add(callback);
        new Handler(looper).post(() -> {
            if (callbacks.contains(callback))
                callback.onLocationResult(new LocationResult(Collections.singletonList(fix)));
        });
    }

    public void removeLocationUpdates(LocationCallback callback) {
        callbacks.remove(callback);
    }
}
