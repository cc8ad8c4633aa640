/*
 * Feeds tab-separated report lines through server.add and checks how station details render them,
 * starting each test from the nearest station at the JFK coordinates. The METAR test covers the
 * empty-state text, one report's decoded rows, and the cap of five reports after more are served.
 * The TAF test covers the search for the nearest station with a TAF, opening that station in
 * place, its decoded forecast rows, and the search stopping when offline.
 */
package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zendelio.noaaweatherfree.fragments.StationDetails;

import org.junit.Test;

import java.util.List;

public class MetarTafTest extends StationTestBase {

    @Test
    public void metarListShowsUpToFiveReportsOnPullAndTheNoMetarTextWhenNone() throws Exception {
        StationDetails d = openNearest(40.64, -73.78);
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.no_metar_textview).getVisibility());

        server.add("METAR\tKJFK\tnow-10\traw_text=KJFK 1\ttemp_c=20.5\twind_speed_kt=12.7\tflight_category=MVFR");
        pull(d.getView().findViewById(R.id.swiperefresh));
        assertEquals(View.GONE, d.getView().findViewById(R.id.no_metar_textview).getVisibility());
        List<String> rows = rows(d);
        assertEquals("METAR 1 |KJFK 1", rows.get(0));
        // 20.5 °C is shown together with its Fahrenheit value: 20.5 × 9 / 5 + 32 = 68.90.
        assertTrue(rows.contains("Air Temperature : |20.5℃ / 68.90℉"));
        // 12.7 knots is shown as 12 kts, so the speed is cut to its integer part, not rounded.
        assertTrue(rows.contains("Wind speed : |12 kts"));
        assertTrue(rows.contains("Flight category : |MVFR"));

        // Five more reports follow, each ten minutes older than the one before; after the pull the
        // list still holds at most five METAR rows.
        for (int i = 2; i <= 6; i++) server.add("METAR\tKJFK\tnow-" + i * 10 + "\traw_text=KJFK " + i);
        pull(d.getView().findViewById(R.id.swiperefresh));
        rows = rows(d);
        assertTrue(rows.contains("METAR 5 |KJFK 5"));
        assertEquals(5, rows.stream().filter(r -> r.startsWith("METAR")).count());
    }

    @Test
    public void tafListOrTheNearestStationWithATafOpenedInPlace() {
        String taf = "\tnow-60\traw_text=TAF X\tforecast\tfcst_time_from=now-50\tchange_indicator=FM"
                + "\tsky_condition=BKN 1500\tforecast\tfcst_time_from=now+60\twind_speed_kt=7";
        StationDetails d = openNearest(40.64, -73.78);
        click(d, R.id.details_taf_button);
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.taf_offer_container).getVisibility());
        View spinner = main.findViewById(R.id.progress_bar);
        click(d, R.id.button_get_taf);    // no airport has a TAF: the search ends
        // The spinner can stay visible across a few looper passes, so up to five idles let the
        // fruitless search end before the check.
        for (int i = 0; i < 5 && spinner.getVisibility() == View.VISIBLE; i++) idle();
        assertEquals(View.GONE, spinner.getVisibility());

        server.add("TAF\tKHPN" + taf);    // Westchester: LaGuardia, Teterboro and Newark are nearer JFK
        server.add("TAF\tKALB" + taf);
        click(d, R.id.button_get_taf);
        assertEquals("KHPN", text(d, R.id.details_airport_item_icao));
        assertEquals("41.07N, 73.71W", text(d, R.id.details_airport_item_d_lat_lng));
        click(d, R.id.details_airport_layout);
        Fragment found = d.getChildFragmentManager().findFragmentById(R.id.details_list_container);
        assertEquals("Westchester County Airport", text(found, R.id.details_airport_name));
        click(found, R.id.details_taf_button);
        List<String> rows = rows(found);
        assertEquals("TAF 1 |TAF X", rows.get(0));
        assertTrue(rows.contains("Change Indicator : |FM: Rapidly change"));
        assertTrue(rows.contains("Sky cover : |BKN broken at 1500.0 feet AGL"));
        // The second forecast block, starting at now+60 and holding only wind, supplies the last
        // row, so blocks are shown in their given order.
        assertEquals("Wind speed : |7 kts", rows.get(rows.size() - 1));

        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(d, R.id.button_get_taf);    // offline: the search stops
        assertEquals(View.GONE, spinner.getVisibility());
    }

}
