/*
 * Sends messages into MyFirebaseMessagingService and taps the resulting notifications by sending
 * their content intents. post delivers a message with a fixed title and one data pair and returns
 * the newest notification; open sends that notification's intent, idles and returns the activity
 * it started; tap does both. The tests check which activity each data key starts and what that
 * activity then shows, and that a pushed image keeps loading when the screen is recreated.
 */
package com.zendelio.noaaweatherfree;

import static com.zendelio.noaaweatherfree.Cloud.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;
import com.zendelio.noaaweatherfree.fcm.MyFirebaseMessagingService;
import com.zendelio.noaaweatherfree.fragments.ImageViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

public class PushTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTappedNotificationOpensItsLinkOrTheAppOnTheStationOrImageItNames() throws Exception {
        // Two notifications pending: each tap opens its own target.
        Notification station = post("icao", "KJFK");
        // Posted second but opened first, to show that each notification keeps its own extras
        // rather than the latest ones.
        Notification news = post("news-id", "n1");
        assertEquals("n1", open(news).getStringExtra("news-id"));
        assertEquals("KJFK", open(station).getStringExtra("icao"));

        Intent browser = tap("url", "https://example.org/notam");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.org/notam"), browser.getData());

        // Not running: the app starts from the splash; the unknown code syncs airports first.
        Cloud.put("Tests/airports/ZZZZ", map("title", "Test Field", "altimeter", "0.01", "codeIATA", "TST",
                "country", "Testland", "latitude", 10.5, "longitude", 20.5));
        Intent start = tap("icao", "ZZZZ");
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        // The splash intent's extras are handed to startApp, so MainActivity receives the icao
        // extra that the notification carried.
        ActivityController<MainActivity> controller = startApp(new Intent().putExtras(start.getExtras()));
        MainActivity main = controller.get();
        TextView name = main.findViewById(R.id.main_container).findViewById(R.id.details_airport_name);
        assertEquals("Test Field", name.getText().toString());

        // Running: MainActivity comes to the front and shows the image (Picasso's provider, set up by the system).
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A running task whose base activity is MainActivity makes the tap bring MainActivity
        // forward instead of starting the splash.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        Intent front = tap("image", server.baseUrl() + "/chart.png");
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        // newIntent delivers the tap's intent to the existing activity, the path a running app
        // takes.
        controller.newIntent(front);
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(shown instanceof ImageViewFragment);
        assertFalse(main.getSupportActionBar().isShowing());

        // A message with data alone shows nothing.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage(null, Collections.singletonMap("icao", "KJFK")));
        // Five is the number of post calls above, made directly or through tap, so the data-only
        // message added no notification.
        assertEquals(5, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void aPushedImageIsStillLoadedAfterTheScreenTurns() throws Exception {
        // A loopback socket with a backlog of 1 that never accepts keeps the image request
        // pending, so the load cannot finish during the test.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {    // never answers
            ActivityController<MainActivity> controller = startApp(null);
            Robolectric.setupContentProvider(PicassoProvider.class);
            controller.newIntent(new Intent().putExtra("image", "http://127.0.0.1:" + silent.getLocalPort() + "/chart.png"));
            idle();
            // Recreating while the load is still pending checks that the recreated screen still
            // shows the progress bar.
            controller.recreate();
            idle();
            Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.progressBar).getVisibility());
        }
    }

    private Intent tap(String key, String value) throws Exception {
        return open(post(key, value));
    }

    private Notification post(String key, String value) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(
                new RemoteMessage.Notification("Notice", "<b>Read</b> this"), Collections.singletonMap(key, value)));
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The newest notification is last in the manager's list, so it is the one this call
        // posted.
        Notification shown = all.get(all.size() - 1);
        assertEquals("Notice", shown.extras.getString(Notification.EXTRA_TITLE));
        return shown;
    }

    private Intent open(Notification shown) throws Exception {
        // Sending the PendingIntent and then idling lets it start its activity, which the shadow
        // application records as the next started one.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
