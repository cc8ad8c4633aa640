// Stand-in for Android Maps Extensions' marker: keeps its options' position, title, icon and data; never a
// cluster, as the stand-in map does not cluster.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class Marker {
    public final LatLng position;
    public final String title;
    public BitmapDescriptor icon;
    private final Object data;

    Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
        data = options.data;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getData() {
        return data;
    }

    public boolean isCluster() {
        return false;
    }
}
