/*
 * Shared setup for tests on the nearest tab's station details. openNearest grants location, sets
 * the device position and starts MainActivity. It keeps the controller and activity in fields, so
 * a test can later pause, destroy or query them. Small helpers read a TextView, click a view and
 * flush queued work, or flatten the details list.
 */
package com.zendelio.noaaweatherfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendelio.noaaweatherfree.fragments.StationDetails;
import com.zendelio.noaaweatherfree.models.models.MetarData;
import com.zendelio.noaaweatherfree.models.models.TafData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Station details as the nearest tab shows them for a device fix, and their rows. */
public abstract class StationTestBase extends AppTestBase {
    /**
     * Set by openNearest; null until it has run.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    /** Grants location, sets the device's fix, starts the app and returns the nearest tab's details. */
    protected StationDetails openNearest(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before startApp, so the permissions are already held when the activity launches.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locate(lat, lng);
        controller = startApp(null);
        main = controller.get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The nearest tab's fragment is the StationDetails with no arguments. Details opened
            // from search carry arguments, as SearchTest reads, so they are skipped.
            if (f instanceof StationDetails && f.getArguments() == null) return (StationDetails) f;
        }
        throw new AssertionError("no nearest tab");
    }

    protected static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    protected static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    /** The list's rows (header left out) as "name|data". */
    protected static List<String> rows(Fragment f) {
        ListView list = f.getView().findViewById(R.id.station_details_list);
        List<String> rows = new ArrayList<>();
        // Starts after the header views, so index 0 of the result is the first data row. Each row
        // must be MetarData or TafData; any other type fails the cast.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            rows.add(row instanceof MetarData ? ((MetarData) row).getDisplayName() + "|" + ((MetarData) row).getDisplayData()
                    : ((TafData) row).getDisplayName() + "|" + ((TafData) row).getDisplayData());
        }
        return rows;
    }

}
