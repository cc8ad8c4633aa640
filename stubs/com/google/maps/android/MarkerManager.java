// Stand-in for Maps Utils' marker manager: made for the map and otherwise unused.
package com.google.maps.android;

import com.google.android.gms.maps.GoogleMap;

public class MarkerManager {
    public MarkerManager(GoogleMap map) {
    }
}
