// Stand-in for the Maps SDK's marker options.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
