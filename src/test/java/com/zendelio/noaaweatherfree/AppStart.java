/*
 * The local server is started on a free port, and its address goes into system properties before
 * any activity is built, so the app's clients contact it. The device gets location permission and
 * a last known GPS fix. The launcher activity is built, and the intent it starts is used to build
 * MainActivity. The looper then runs for about three seconds so the HTTP answers arrive. After
 * that the title, tab state and visible texts are printed, and the decor view is drawn to a PNG.
 */
package com.zendelio.noaaweatherfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import localapi.WeatherApiServer;

/**
 * The start command's host (not a test: its name is outside the default run): starts the local
 * METAR/TAF/weather server, gives the device a location, launches the app as the launcher does,
 * prints the first screen and writes a PNG of its window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl() reports the one chosen.
        WeatherApiServer server = WeatherApiServer.start(0, "stubs/weather-reports.tsv");
        System.setProperty("metar.base.url", server.baseUrl());
        System.setProperty("weather.base.url", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // The device: location allowed, with a fix at New York's JFK airport.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.65);
        fix.setLongitude(-73.79);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launch intent's component, so whichever activity the
        // manifest marks as launcher is the one started.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Robolectric does not start the splash's next activity itself. Its intent is taken and
        // used to build MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Thirty rounds, each advancing the looper clock by 100 ms and then sleeping 100 ms in
        // real time, so replies posted from the server threads get run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        System.out.println("Tabs: " + tabs.getTabCount() + ", selected " + tabs.getSelectedTabPosition());
        View window = main.getWindow().getDecorView();
        printTexts(window);
        // The bitmap takes the decor view's size, which follows the w411dp-h891dp qualifiers. The
        // NATIVE graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The start.png system property can override the output path.
        String png = System.getProperty("start.png", "target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png);
        server.stop();
    }

    /**
     * Walks the tree depth first. A view that is not shown, or has no visible area on screen, is
     * skipped together with all of its children. Only TextViews with non-empty text are printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
