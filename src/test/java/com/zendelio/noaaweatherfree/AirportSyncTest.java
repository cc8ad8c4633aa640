/*
 * Checks that airports written under Tests/airports in the cloud tree reach the phone's database
 * only once the General settings allow updates, and that the favourites list and the map then show
 * them. The first test starts the app through AppTestBase, writes settings with Cloud.put and lets
 * the work land with idle() before each check. The second test calls
 * FirebaseAirportData.updateData directly, without an activity, and also checks how checkAltimeter
 * normalises altitude strings.
 */
package com.zendelio.noaaweatherfree;

import static com.zendelio.noaaweatherfree.Cloud.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.zendelio.noaaweatherfree.data.FirebaseAirportData;
import com.zendelio.noaaweatherfree.data.SharedPreferenceHelper;
import com.zendelio.noaaweatherfree.fragments.FavoriteFragment;
import com.zendelio.noaaweatherfree.fragments.MapOfAirports;
import com.zendelio.noaaweatherfree.utils.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class AirportSyncTest extends AppTestBase {
    @Test
    public void airportsSyncOnlyWhenTheSettingsAllowAndTheFavouritesAndMapReload() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Written before the app starts. ZZZZ is not in the phone's database, so its title shows
        // whether a sync added it.
        Cloud.put("Tests/airports", map(
                "KJFK", map("title", "Kennedy Intl", "altimeter", "13 miles", "codeIATA", "JFK", "country", "United States",
                        "latitude", 40.6398, "longitude", -73.7789, "latitudeDisplayName", "40.64N", "longitudeDisplayName", "73.78W"),
                "ZZZZ", map("title", "Test Field", "altimeter", "0.01", "codeIATA", "TST", "country", "Testland",
                        "latitude", 10.5, "longitude", 20.5, "latitudeDisplayName", "10.50N", "longitudeDisplayName", "20.50E")));
        MainActivity main = startApp(null).get();
        DBHelper db = DBHelper.getInstance(main);
        // No General node exists yet, so no settings have been stored. getAirportByICAO still
        // returns an object for an unknown code, and its title is null.
        assertNull(SharedPreferenceHelper.getInstance().getGeneralSettings());
        assertNull(db.getAirportByICAO("ZZZZ").getTitle());
        // KJFK is a favourite in the user's cloud items. The list below stays empty until the
        // airport data has synced, as the first check after the settings shows.
        Cloud.put("Users/" + FirebaseAuth.getInstance().getUid() + "/Items/KJFK", map("favoriteDate", 1600000000L, "isFavorite", true));
        RecyclerView favourites = fragment(main, FavoriteFragment.class).getView().findViewById(R.id.list_fragment_favorites);

        // Settings that arrive later: disabled keeps the local airports as they are.
        Cloud.put("General", map("updateDisabled", true));
        idle();
        assertTrue(SharedPreferenceHelper.getInstance().getGeneralSettings().updateDisabled);
        assertNull(db.getAirportByICAO("ZZZZ").getTitle());
        assertEquals(0, favourites.getAdapter().getItemCount());

        // Enabled: airports are added or updated, then the favourites and the map reload.
        Cloud.put("General/updateDisabled", false);
        idle();
        assertEquals("Test Field", db.getAirportByICAO("ZZZZ").getTitle());
        assertEquals("Kennedy Intl", db.getAirportByICAO("KJFK").getTitle());
        // "13 miles" is stored as "13 ": the word is dropped but the space before it is kept. The
        // second test shows that "5miles", with no space, is left unchanged.
        assertEquals("13 ", db.getAirportByICAO("KJFK").getAlt());

        // A RecyclerView creates its child rows only when it is laid out. Without measure and
        // layout, getChildCount would be 0.
        favourites.measure(0, 0);
        favourites.layout(0, 0, 1080, 1920);
        assertEquals(1, favourites.getChildCount());
        assertEquals("Kennedy Intl", ((TextView) favourites.getChildAt(0).findViewById(R.id.favorite_item_name)).getText().toString());
        // A one-element array, so the callback lambda can hand out the map it receives.
        GoogleMap[] map = {null};
        ((MapView) fragment(main, MapOfAirports.class).getView().findViewById(R.id.map)).getExtendedMapAsync(m -> map[0] = m);
        // Lets the asynchronous map callback run and the markers be added before they are read.
        idle();
        List<String> titles = new ArrayList<>();
        for (Marker marker : map[0].markers) titles.add(marker.title);
        assertTrue(titles.contains("Test Field"));
    }

    @Test
    public void anEmptyTitleDeletesTheAirportAndAltitudesLoseOnlyASpacedMilesUnit() {
        Context app = RuntimeEnvironment.getApplication();
        // A node without a title, met first, does not stop the update.
        Cloud.put("Tests/airports", map("AAAA", map("latitude", 1.0, "longitude", 2.0),
                "EGLL", map("title", "", "latitude", 51.47, "longitude", -0.46)));
        FirebaseAirportData.updateData(app, null);
        idle();
        // The empty title removed EGLL, so looking it up gives an object with a null title.
        assertNull(DBHelper.getInstance(app).getAirportByICAO("EGLL").getTitle());
        // Null and empty input both give "0.0".
        assertEquals("0.0", FirebaseAirportData.checkAltimeter(null));
        assertEquals("0.0", FirebaseAirportData.checkAltimeter(""));
        assertEquals("5miles", FirebaseAirportData.checkAltimeter("5miles"));
    }

    /**
     * Returns the first fragment of the given type held by the activity's fragment manager, or
     * null. Callers call getView() on the result straight away.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }
}
