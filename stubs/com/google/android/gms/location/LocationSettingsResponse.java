// Stand-in for Google Play services' location settings check result.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
