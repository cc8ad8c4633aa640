// Stand-in for Maps Utils' cluster item: a thing placed on a map by its position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
