/*
 * Records that a notification was dismissed. It reads the item id, brand and name from the work
 * input and sends them three ways: a UrlUtils "ncancel" action, a "My_Notif_Cancel" event through
 * the AnalyticsTracker instance and, only when event tracking is on, a "pn_notif_cancel" JSON
 * event. Values missing from the input are left out of the bundle and the JSON instead of being
 * stored as null.
 */
package it.lannorio.jobs;

import android.content.Context;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdLogger;
import unnamed.AnalyticsTracker;
import unnamed.UrlUtils;

public class NotificationCancelWorker extends Worker {

    public NotificationCancelWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {

        Data dData = getInputData();

        String itemId = dData.getString("item_id");
        String itemBrand = dData.getString("item_brand");
        String itemTitle = dData.getString("item_name");

        // Only non-null values are added, so input holding just item_id gives a bundle with one
        // entry.
        Bundle bundle = new Bundle();
        if (itemId != null)
            bundle.putString("item_id", itemId);
        if (itemBrand != null)
            bundle.putString("item_brand", itemBrand);

        if (itemTitle != null)
            bundle.putString("item_name", itemTitle);

        UrlUtils.trackAction(getApplicationContext(), "ncancel", itemId, null, null, itemBrand, null, itemTitle, null);
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(getApplicationContext());
        tracker.logEvent(getApplicationContext(), "My_Notif_Cancel", bundle);

        // A failure while building or sending the JSON event is printed and does not change the
        // job's result.
        if (AnalyticsTracker.isEventTrackingEnabled()) {
            JSONObject data = new JSONObject();
            try {
                if (itemId != null )
                    data.put("link", itemId);
                if (itemTitle != null)
                    data.put("notificaiton", itemTitle);
                AnalyticsTracker.trackEvent("pn_notif_cancel", data, true);
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        }

        AdLogger.debug("LANNORIO", "Notif cancel" + bundle.toString());
        // The job always reports success, so WorkManager does not retry it.
        return ListenableWorker.Result.success();
    }
}
