/*
 * Handles a tap on a pushed notification, which arrives as a broadcast carrying the message's data
 * fields as extras. If a url extra is present, it opens that address with a view intent. Otherwise
 * it forwards every extra to MainActivity when a task based on it is running, or to SplashActivity
 * to start the app. Any exception is swallowed, so a malformed URL or a failed launch makes the
 * tap do nothing.
 */
package com.zendelio.noaaweatherfree.fcm;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendelio.noaaweatherfree.MainActivity;
import com.zendelio.noaaweatherfree.SplashActivity;

public class FCMNotificationBroadcast extends BroadcastReceiver {


    public FCMNotificationBroadcast() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast without extras opens nothing at all.
            if (intent.getExtras() != null) {
                if (!intent.getExtras().containsKey(NotificationType.URL)) {
                    if (isActivityRunning(context, MainActivity.class)) {
                        Intent i = new Intent(context, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        // A new-task flag is needed because the start comes from a receiver
                        // context, not from an activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent.getExtras() != null) {
                            i.putExtras(intent.getExtras());
                        }
                        context.startActivity(i);
                    } else {
                        Intent i = new Intent(context, SplashActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent.getExtras() != null) {
                            i.putExtras(intent.getExtras());
                        }
                        context.startActivity(i);
                    }
                } else {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(intent.getExtras().getString(NotificationType.URL)));
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(viewIntent);
                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * Compares the class name with the base activity of each task that ActivityManager reports. It
     * is true only when the given activity is at the root of a task, not when it sits above
     * another one.
     */
    private Boolean isActivityRunning(Context context, Class activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
            if (activityClass.getName().equals(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }
}
