// Stand-in for the Maps SDK's map controls settings: the stand-in map shows no controls.
package com.google.android.gms.maps;

public class UiSettings {
    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
