// Stand-in for the Maps SDK's map view (a renderer): a blank view whose getMapAsync hands its one plain GoogleMap
// to the callback on the main looper; a callback already waiting is not queued twice, none is called after onDestroy.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap();
    private final List<Object> waiting = new ArrayList<>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        whenReady(callback, () -> callback.onMapReady(map));
    }

    protected void whenReady(Object callback, Runnable ready) {
        if (waiting.contains(callback))
            return;
        waiting.add(callback);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (waiting.remove(callback))
                ready.run();
        });
    }
}
