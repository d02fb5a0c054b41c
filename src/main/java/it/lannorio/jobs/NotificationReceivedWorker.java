/*
 * Marks a notification as received under its "TAG" input value through NotificationTags. When
 * event tracking is enabled it then sends an empty "pn_notif_received" event, and it always
 * reports success.
 */
package it.lannorio.jobs;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.NotificationTags;

public class NotificationReceivedWorker extends Worker {

    public NotificationReceivedWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {

        Data dData = getInputData();

        String tag = dData.getString("TAG");
        // The tag is null when the input has no "TAG" and is passed on unchecked.
        NotificationTags.markReceived(getApplicationContext(), tag);

        if (AnalyticsTracker.isEventTrackingEnabled()) {
            JSONObject data = new JSONObject();
            try {
                AnalyticsTracker.trackEvent("pn_notif_received", data, true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return ListenableWorker.Result.success();
    }
}
