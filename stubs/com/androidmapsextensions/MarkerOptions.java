// Stand-in for Android Maps Extensions' marker options, with the data a marker carries.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;
    Object data;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String markerTitle) {
        title = markerTitle;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }

    public MarkerOptions data(Object markerData) {
        data = markerData;
        return this;
    }
}
