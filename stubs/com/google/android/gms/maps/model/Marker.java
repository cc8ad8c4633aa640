// Stand-in for the Maps SDK's marker: keeps its position and icon, where a run can read them.
package com.google.android.gms.maps.model;

public class Marker {
    public final LatLng position;
    public BitmapDescriptor icon;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
