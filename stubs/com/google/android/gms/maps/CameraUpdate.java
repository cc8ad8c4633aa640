// Stand-in for the Maps SDK's camera move: the stand-in map has no camera to move.
package com.google.android.gms.maps;

public class CameraUpdate {
}
