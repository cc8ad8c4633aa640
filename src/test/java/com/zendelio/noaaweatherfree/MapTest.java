/*
 * Exercises the app's two maps through the test map objects, reading their markers and listener
 * fields directly. The first test opens the airport map tab and checks marker icons through
 * highlighting, marking a favourite, and a reload after a new airport is put into the Cloud store
 * and FirebaseAirportData.updateData runs. The second opens the single-marker map inside a
 * station's details and checks its one marker, its info window, and that the map goes away when
 * METAR is chosen. Both start from openNearest at the JFK coordinates.
 */
package com.zendelio.noaaweatherfree;

import static com.zendelio.noaaweatherfree.Cloud.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.google.android.material.tabs.TabLayout;
import com.zendelio.noaaweatherfree.data.FirebaseAirportData;
import com.zendelio.noaaweatherfree.fragments.MapOfAirports;
import com.zendelio.noaaweatherfree.fragments.StationDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


public class MapTest extends StationTestBase {

    @Test
    public void mapTabMarksEveryAirportOpensDetailsFromTheInfoWindowAndReloadsOnUpdate() {
        openNearest(40.64, -73.78);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idle();
        assertEquals("Map", main.getSupportActionBar().getTitle());
        // One-element array so the async callback lambda can hand the map out, since a lambda
        // cannot assign a local variable.
        GoogleMap[] map = new GoogleMap[1];
        // The map fragment is found among the activity's fragments, not by id; the MapOfAirports
        // found passes its map into map[0].
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapOfAirports) ((MapView) f.getView().findViewById(R.id.map)).getExtendedMapAsync(m -> map[0] = m);
        }
        // Idling before the first read lets getExtendedMapAsync deliver the map to the callback.
        idle();
        assertEquals(33, map[0].markers.size());
        map[0].onMapClickListener.onMapClick(null);    // nothing highlighted yet
        Marker jfk = marker(map[0], "John F Kennedy International Airport");
        assertEquals(R.drawable.marker, jfk.icon.resourceId);
        // The click listener returns false; the highlighted icon is checked only after
        // getInfoContents has built the window.
        assertFalse(map[0].onMarkerClickListener.onMarkerClick(jfk));
        View window = map[0].infoWindowAdapter.getInfoContents(jfk);
        assertEquals("KJFK", ((TextView) window.findViewById(R.id.txtIcao)).getText().toString());
        // A negative longitude is shown as its absolute value followed by W: -73.78 becomes
        // 73.78W.
        assertEquals("73.78W", ((TextView) window.findViewById(R.id.txtDLng)).getText().toString());
        assertEquals(R.drawable.marker_hl, jfk.icon.resourceId);

        map[0].onInfoWindowClickListener.onInfoWindowClick(jfk);
        idle();
        Fragment details = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals("KJFK", text(details, R.id.details_icao));
        // Marking KJFK as a favourite here is what gives its reloaded marker the marker_fav icon
        // later.
        click(details, R.id.details_fav_button);
        main.onBackPressed();
        idle();
        assertEquals("United States", main.getSupportActionBar().getTitle());    // the airport's country

        Cloud.put("Tests/airports/KFRG", map("title", "Republic Airport", "latitude", 40.7288, "longitude", -73.4134));
        // Adding KFRG and calling updateData rebuilds the markers, 33 before and 34 after, so KJFK
        // is looked up again by title rather than through the old jfk reference.
        FirebaseAirportData.updateData(main, null);
        idle();
        assertEquals(34, map[0].markers.size());
        Marker reloaded = marker(map[0], "John F Kennedy International Airport");
        assertEquals(R.drawable.marker_fav, reloaded.icon.resourceId);
        Marker laGuardia = marker(map[0], "LaGuardia Airport");
        map[0].onMarkerClickListener.onMarkerClick(laGuardia);
        // Highlighting LaGuardia must not take the favourite icon off KJFK, although KJFK was the
        // selected marker before the reload.
        map[0].infoWindowAdapter.getInfoContents(laGuardia);    // the favourite, selected before, keeps its icon
        assertEquals(R.drawable.marker_fav, reloaded.icon.resourceId);
        map[0].onMapClickListener.onMapClick(null);    // clears the highlight
        assertEquals(R.drawable.marker, laGuardia.icon.resourceId);
    }

    @Test
    public void stationMapShowsOneMarkerWithTheFavouriteIconAndItsInfoWindow() {
        StationDetails d = openNearest(40.64, -73.78);
        click(d, R.id.details_fav_button);
        // Denying the permission here checks that the single map still gets its marker without it;
        // the permission is granted again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(d, R.id.details_map_button);
        assertEquals(1, singleMap(d).markers.size());    // set without location permission too
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(d, R.id.details_metar_button);
        click(d, R.id.details_map_button);
        com.google.android.gms.maps.GoogleMap map = singleMap(d);
        assertEquals(1, map.markers.size());
        com.google.android.gms.maps.model.Marker marker = map.markers.get(0);
        assertEquals(R.drawable.marker_fav, marker.icon.resourceId);
        View window = map.infoWindowAdapter.getInfoContents(marker);
        assertEquals("KJFK", ((TextView) window.findViewById(R.id.txtIcao)).getText().toString());
        assertEquals("John F Kennedy International Airport", ((TextView) window.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("40.64N", ((TextView) window.findViewById(R.id.txtDLat)).getText().toString());
        assertEquals(R.drawable.marker_hl, marker.icon.resourceId);
        click(d, R.id.details_map_button);    // tapped again, then METAR: no map stays over the list
        click(d, R.id.details_metar_button);
        assertNull(d.getChildFragmentManager().findFragmentById(R.id.swiperefresh_container));
    }

    private static Marker marker(GoogleMap map, String title) {
        // Linear search by title; a title that is not found fails the test, with the title as the
        // message.
        for (Marker m : map.markers) if (title.equals(m.title)) return m;
        throw new AssertionError(title);
    }

    /**
     * Finds the map fragment in the station's child fragment manager and idles so getMapAsync can
     * deliver its map.
     */
    private static com.google.android.gms.maps.GoogleMap singleMap(StationDetails d) {
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        Fragment f = d.getChildFragmentManager().findFragmentById(R.id.swiperefresh_container);
        ((com.google.android.gms.maps.MapView) f.getView().findViewById(R.id.single_marker_map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }
}
