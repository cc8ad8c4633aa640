// Stand-in for Android Maps Extensions' map-ready callback.
package com.androidmapsextensions;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
