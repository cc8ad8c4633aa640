/*
 * Drives MainActivity through the location permission flow in one run: a placed fix, the
 * explaining dialog on the nearest tab, the permission request, results handed to
 * onRequestPermissionsResult by hand, and the settings dialog shown on a lasting denial. The
 * stages share one activity and must run in this order. Each dialog is read through
 * ShadowDialog.getLatestDialog, so every check sees the dialog opened by the step just before it.
 */
package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class LocationPermissionTest extends AppTestBase {
    /**
     * The one permission the activity should request; the same array is passed back to
     * onRequestPermissionsResult so it matches the request.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void locationIsReadAndThePermissionAskedForExplainedAndSentToSettingsWhenDeniedForGood() {
        Application app = RuntimeEnvironment.getApplication();
        locate(40.64, -73.78);
        MainActivity main = startApp(null).get();
        assertNull(main.getLastLocation());    // not allowed yet: nothing is read

        // The nearest tab explains first; Cancel asks nothing, OK asks for fine location.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Request Permission", title(ask));
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getLastRequestedPermission());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Leaving for another tab and returning to tab 1 makes the nearest tab show its explaining
        // dialog again after Cancel.
        tabs.getTabAt(2).select();
        tabs.getTabAt(1).select();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(FINE, request.requestedPermissions);

        // Denied for good: the settings dialog opens the app's settings page.
        main.onRequestPermissionsResult(0, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permissions Required", title(settings));
        click(settings, DialogInterface.BUTTON_POSITIVE);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        assertEquals("package:" + app.getPackageName(), open.getDataString());

        // Denied while the system may still ask again: no settings dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE[0], true);
        main.onRequestPermissionsResult(0, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame proves no new dialog appeared: the latest one is still the dialog from the
        // lasting denial.
        assertSame(settings, ShadowDialog.getLatestDialog());

        // Allowed: the fix is read; location turned on in the settings dialog reads it again.
        shadowOf(app).grantPermissions(FINE);
        main.onRequestPermissionsResult(0, FINE, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling the main looper lets the queued location read finish before the stored latitude
        // and the shown longitude are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40.64", PreferenceManager.getDefaultSharedPreferences(app).getString("lat", ""));
        assertEquals("-73.78", main.getLongitudeText());
        locate(41.07, -73.71);
        // A RESULT_OK result for request code 1000 makes the activity read the fix again, so the
        // latitude moves from 40.64 to 41.07.
        shadowOf(main).callOnActivityResult(1000, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("41.07", main.getLatitudeText());
    }

    private static void click(AlertDialog dialog, int button) {
        // Idles after the click so that work the button posts, such as a new dialog or a started
        // activity, has run before the caller checks it.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(AlertDialog dialog) {
        // Reads the title through the AppCompat alertTitle view, because AlertDialog offers no
        // getter for the title.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }
}
