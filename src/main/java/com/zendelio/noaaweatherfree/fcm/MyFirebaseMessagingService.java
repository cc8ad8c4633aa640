/*
 * Turns incoming Firebase messages that have a notification part into a system notification. Its
 * title and body come from that part, and the body is rendered as HTML in the expanded view. The
 * message's data map is copied into the extras of a broadcast to FCMNotificationBroadcast and
 * wrapped in a one-shot pending intent, so a tap hands those fields to that receiver. A static
 * counter gives each notification its own id and request code. On Android O and later, a channel
 * named after the app is created before posting.
 */
package com.zendelio.noaaweatherfree.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zendelio.noaaweatherfree.R;

import java.util.Iterator;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";
    /**
     * Shared by every call in the process; ids run 1, 2, … 2001, and the next call resets the
     * counter to 0 and posts id 1.
     */
    private static int notificationId = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages produce no notification here.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage);
        }
    }

    private void showNotification(String title, String msg, RemoteMessage message) {

        if (notificationId > 2000) {
            notificationId = 0;
        }
        notificationId++;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(Html.fromHtml(msg)))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);


        Intent notifyIntent = new Intent(this, FCMNotificationBroadcast.class);

        Bundle extras = new Bundle();

        Iterator<String> keys = message.getData().keySet().iterator();
        while (keys.hasNext()) {

            String key = keys.next();
            extras.putString(key, message.getData().get(key));

        }

        notifyIntent.putExtras(extras);

        // Using the counter as the request code keeps each pending intent separate, so each
        // notification keeps its own extras.
        PendingIntent notifyPendingIntent =
                PendingIntent.getBroadcast(this, notificationId, notifyIntent, PendingIntent.FLAG_ONE_SHOT);

        mBuilder.setContentIntent(notifyPendingIntent);

        mBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Android O and later need a channel to post; here the channel id and its visible name
        // both come from the app name string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = getString(R.string.app_name);
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);

            mBuilder.setChannelId(id);
        }

        mNotificationManager.notify(notificationId, mBuilder.build());
    }
}
