package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.zendelio.noaaweatherfree.data.SharedPreferenceHelper;
import com.zendelio.noaaweatherfree.models.models.FavouriteItem;
import com.zendelio.noaaweatherfree.utils.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import localapi.WeatherApiServer;

/** Shared by the tests: fresh static state, the local weather server, and the app's start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected WeatherApiServer server;

    @Before
    public void resetAndStartServer() throws Exception {
        for (Class<?> c : new Class<?>[]{DBHelper.class, SharedPreferenceHelper.class, FirebaseDatabase.class, FirebaseAuth.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        server = WeatherApiServer.start(0, null);
        System.setProperty("metar.base.url", server.baseUrl());
        System.setProperty("weather.base.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches SplashActivity as the launcher does, with extras, then the MainActivity it starts. */
    protected ActivityController<MainActivity> startApp(Intent extras) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        if (extras != null) launch.putExtras(extras);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue("the splash goes on to MainActivity", splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** A favourite kept on the phone, as the details screen keeps one. */
    protected static void favourite(String code) {
        FavouriteItem item = new FavouriteItem(1600000000L, true);
        item.setCode(code);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).updateFav(item);
    }

    /** The device's location fix. */
    protected static void locate(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** A pull to refresh: the widget calls its listener when the spinner's animation ends, and Robolectric draws no frames. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
    }

    /** Runs the main looper until work posted from other threads (HTTP answers) has arrived. */
    protected static void idle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
