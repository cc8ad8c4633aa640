/*
 * Checks the station details that the nearest tab shows for a faked device position. It covers
 * which airport is picked, the header fields, the sync label and the offline toast for a
 * cloud-defined airport. It also checks that the favourite star writes to both the cloud store and
 * the local database, with removal guarded by a confirm dialog. Each test starts the app through
 * openNearest, which stores the controller and activity that later steps use.
 */
package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.zendelio.noaaweatherfree.fragments.StationDetails;
import com.zendelio.noaaweatherfree.utils.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class StationDetailsTest extends StationTestBase {

    @Test
    public void nearestTabShowsTheAirportNearestTheDeviceAndNothingFarFromAll() {
        // When no airport qualifies, the screen shows an empty name rather than failing.
        StationDetails atSea = openNearest(39.0, -71.0);    // no airport within a degree
        assertEquals("", text(atSea, R.id.details_airport_name));
        StationDetails near = openNearest(40.75, -73.95);  // LaGuardia nearer than JFK and Teterboro
        // The position is also saved in the default shared preferences as a string.
        assertEquals("40.75", PreferenceManager.getDefaultSharedPreferences(main).getString("lat", ""));
        assertEquals("LaGuardia Airport", text(near, R.id.details_airport_name));
        assertEquals("KLGA", text(near, R.id.details_icao));
    }

    @Test
    public void headerShowsStationTimesWeatherAndSunAndToastsWhenOffline() {
        Map<String, Object> strip = new HashMap<>();    // a cloud airport with no IATA code, in India
        strip.put("title", "Test Strip");
        strip.put("latitude", 21.1);
        strip.put("longitude", 79.05);
        strip.put("latitudeDisplayName", "21.10N");
        strip.put("longitudeDisplayName", "79.05E");
        strip.put("altimeter", "0.1");
        // The cloud entries and the server line are seeded before openNearest starts the app, so
        // the details are built from them.
        Cloud.put("General/updateDisabled", false);
        Cloud.put("Tests/airports/VAXX", strip);
        server.add("WX\tVAXX\tnow\tlat=21.1\tlon=79.05\tid=500");
        StationDetails d = openNearest(21.2, 79.0);
        assertEquals("Test Strip", text(d, R.id.details_airport_name));
        assertEquals("VAXX", text(d, R.id.details_icao));
        // An entry with no IATA code shows " - " in that field.
        assertEquals(" - ", text(d, R.id.details_iata));
        assertEquals("21.10N", text(d, R.id.details_lat));
        assertEquals("79.05E", text(d, R.id.details_lng));
        // The altimeter value 0.1 is read as miles: 0.1 × 5280 = 528 ft and 0.1 × 1609.3 ≈ 160.9
        // m. This matches parseAltForHeader("1") in UtilsTest.
        assertEquals("160.9 meters / 528 ft", text(d, R.id.details_alt));
        // A position in India gives the +5:30 offset for local time.
        assertTrue(text(d, R.id.localTime).startsWith(" UTC+5:30 "));
        assertTrue(text(d, R.id.currentTime).startsWith("  UTC"));
        ImageView icon = d.getView().findViewById(R.id.weather_icon);
        assertEquals(R.drawable.weather_3, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(text(d, R.id.details_sunrise).matches("\\d\\d:\\d\\d"));
        assertNotEquals(text(d, R.id.details_sunrise), text(d, R.id.details_sunset));
        assertEquals("Now", text(d, R.id.sync_val));
        // The label is refreshed through the main looper, so advancing it 151 seconds moves "Now"
        // to "2 minutes".
        ShadowLooper.idleMainLooper(151, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("2 minutes", text(d, R.id.sync_val));

        // With no active network, the METAR button shows a toast instead of fetching.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(d, R.id.details_metar_button);
        assertEquals(main.getString(R.string.message_no_connection), ShadowToast.getTextOfLatestToast());

        TextView sync = d.getView().findViewById(R.id.sync_val);
        controller.pause().stop().destroy();    // left: the label is no longer updated
        // The label is blanked by hand. If a refresh still ran after destroy, 31 seconds of idling
        // would write it again.
        sync.setText("");
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("", sync.getText().toString());
    }

    @Test
    public void starAddsAFavouriteToCloudAndDatabaseAndRemovesItOnlyAfterYes() {
        StationDetails d = openNearest(40.64, -73.78);
        ImageView star = d.getView().findViewById(R.id.details_fav_button);
        // The favourite flag is kept under the signed-in user's id, per ICAO code.
        String item = "Users/" + FirebaseAuth.getInstance().getUid() + "/Items/KJFK/isFavorite";
        star.performClick();
        idle();
        assertEquals(true, Cloud.get(item));
        assertEquals("KJFK", DBHelper.getInstance(main).getAllFavorites().get(0).getCodeICAO());
        assertEquals(R.drawable.star_hl, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);    // "No" keeps it
        assertEquals(1, DBHelper.getInstance(main).getAllFavorites().size());
        star.performClick();
        // Only the positive button removes the favourite. It sets the cloud flag to false rather
        // than deleting it, and empties the database.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(false, Cloud.get(item));
        assertEquals(0, DBHelper.getInstance(main).getAllFavorites().size());
        assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /**
     * Idles so the confirm dialog is showing, clicks the given button, then idles again so its
     * effects land before the next assertion.
     */
    private static void answer(int button) {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

}
