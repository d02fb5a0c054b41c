/*
 * Runs as a WorkManager job that asks Notifications to send the top notification for a timestamp,
 * using the source chosen by AdConfigManager, and returns that call's Result as its own. A static
 * helper registers the "popular_article" channel at high importance, with cyan lights and
 * vibration off.
 */
package it.lannorio.jobs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import it.lannorio.notifications.Notifications;

import java.util.Date;

import unnamed.AdConfigManager;
import unnamed.AppStringResourceIds;
import unnamed.NotificationChannels;

public class NotificationJob extends Worker {

    public boolean enabled = false;

    public NotificationJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Name and description come from localized string resources; creating a channel whose id
     * already exists does not add a second channel.
     */
    public static void createNotificationChannel(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = context.getString(AppStringResourceIds.notification_channel_name);
        String description = context.getString(AppStringResourceIds.notification_channel_description);
        int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
        NotificationChannel mChannel = NotificationChannels.create("popular_article", name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.CYAN);
        mChannel.enableVibration(false);
        // getSystemService can return null; then no channel is registered and the method returns
        // quietly.
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public ListenableWorker.Result doWork() {

        // A missing or non-positive "TS" falls back to now, e.g. TS = 0 becomes the current time
        // in milliseconds since the epoch.
        long timeStamp = getInputData().getLong("TS", 0);
        if (timeStamp <= 0) {
            timeStamp = new Date().getTime();
        }
        return Notifications.sendTopNotification(getApplicationContext(), AdConfigManager.getInstance().getNotificationSource(getApplicationContext()), timeStamp);
    }
}
