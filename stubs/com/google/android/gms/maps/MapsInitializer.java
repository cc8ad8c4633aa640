// Stand-in for the Maps SDK's initializer (a renderer): nothing to start here.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static void initialize(Context context) {
    }
}
