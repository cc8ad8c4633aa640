// Stand-in for the Maps SDK's marker icon: keeps the drawable resource id, where a run can see which icon a marker has.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
