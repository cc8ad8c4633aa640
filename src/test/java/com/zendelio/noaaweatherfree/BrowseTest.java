/*
 * Walks the browse tab from country to region to airport to station details, then back out with
 * the back button. It also checks a country whose airports appear without a region step. The app
 * starts with GPS off and no favourites. The helpers read rows as their concatenated texts and tap
 * them through the ListView's item-click path. The expected names and counts come from the
 * airports already in the phone's database.
 */
package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zendelio.noaaweatherfree.fragments.StationDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BrowseTest extends AppTestBase {
    /** The texts of a list's rows, one row per line. */
    static String rows(MainActivity main, int listId) {
        // Only the rows currently laid out are read, because ListView children are the visible
        // rows and not every adapter item.
        ListView list = main.findViewById(listId);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) s.append(texts(list.getChildAt(i))).append('\n');
        return s.toString();
    }

    static String texts(View v) {
        // Each TextView adds its text plus a space, and groups add their children in order. A row
        // therefore reads like "Albany International Airport 42.75N, 73.80W KALB ".
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    static void tapRow(MainActivity main, int listId, int position) {
        ListView list = main.findViewById(listId);
        // Uses the child at the same index as the position, which holds only while the list is
        // scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    @Test
    public void countryRegionAirportDetailsAndBackAndACountryWithoutRegions() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = startApp(null).get();
        // no favourites, GPS off: the browse tab comes first
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab index 2, the third tab, is selected.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("near select_hl", MainScreenTest.icon(tabs, 1) + " " + MainScreenTest.icon(tabs, 2));
        assertEquals("Select A Country", main.getSupportActionBar().getTitle());
        assertEquals("France \nGermany \nItaly \nUnited Kingdom \nUnited States \n", rows(main, R.id.country_list));

        // Row 4 of the alphabetical list is United States.
        tapRow(main, R.id.country_list, 4);
        assertEquals("United States", main.getSupportActionBar().getTitle());
        assertEquals("California \nIllinois \nNew Jersey \nNew York \n", rows(main, R.id.region_list));
        // Row 3 is New York.
        tapRow(main, R.id.region_list, 3);
        assertEquals("United States", main.getSupportActionBar().getTitle());
        // Row 1 of this list is KJFK, the row tapped next.
        assertTrue(rows(main, R.id.airport_list).startsWith("Albany International Airport 42.75N, 73.80W KALB \n"
                + "John F Kennedy International Airport 40.64N, 73.78W KJFK \n"));
        tapRow(main, R.id.airport_list, 1);
        StationDetails details = (StationDetails) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals("KJFK", ((TextView) details.getView().findViewById(R.id.details_icao)).getText().toString());
        assertEquals("Station details", main.getSupportActionBar().getTitle());

        // Each press pops one screen: details, then airports, then regions, ending on the country
        // list.
        main.onBackPressed();
        idle();
        assertEquals("United States", main.getSupportActionBar().getTitle());
        main.onBackPressed();
        idle();
        main.onBackPressed();
        idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        // The title's case differs from the one shown at first start ("Select A Country").
        assertEquals("Select a country", main.getSupportActionBar().getTitle());

        // Germany has no regions: its airports come at once
        tapRow(main, R.id.country_list, 1);
        assertEquals("Germany", main.getSupportActionBar().getTitle());
        // No region list view exists for Germany.
        assertEquals(null, main.findViewById(R.id.region_list));
        // getCount counts adapter items, not only laid-out rows.
        assertEquals(6, ((ListView) main.findViewById(R.id.airport_list)).getCount());
    }
}
