/*
 * Turns the dismissal intent into a one-off WorkManager job that carries the article's extras, and
 * ends the service in the same call, so the service itself does no work.
 */
package it.lannorio.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import it.lannorio.jobs.NotificationCancelWorker;

import unnamed.AdLogger;

/**
 * Started by the delete intent of the popular-article notification (Notifications.sendNotification):
 * hands the dismissed article (extras link, newsfeed, title) to NotificationCancelWorker as item_id,
 * item_brand and item_name, then stops.
 */
public class NotificationCancelService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a restart with nothing pending, skips the job but still stops the
        // service.
        if (intent != null) {
            AdLogger.debug("NotificationCancelService", "Notification dismissed " + intent.getAction());
            Data.Builder data = new Data.Builder();
            // An absent extra goes into the Data as a null value.
            data.putString("item_id", intent.getStringExtra("link"));
            data.putString("item_brand", intent.getStringExtra("newsfeed"));
            data.putString("item_name", intent.getStringExtra("title"));
            WorkManager.getInstance(getApplicationContext()).enqueue(
                    new OneTimeWorkRequest.Builder(NotificationCancelWorker.class)
                            .setInputData(data.build())
                            .build());
        }
        // Stopping by startId leaves the service running if a newer start arrived in the meantime.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
