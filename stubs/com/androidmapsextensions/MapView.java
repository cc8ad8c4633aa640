// Stand-in for Android Maps Extensions' map view (a renderer): the stand-in map view, handing its own plain
// extended GoogleMap to getExtendedMapAsync's callback in the same way.
package com.androidmapsextensions;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends com.google.android.gms.maps.MapView {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getExtendedMapAsync(OnMapReadyCallback callback) {
        whenReady(callback, () -> callback.onMapReady(map));
    }
}
