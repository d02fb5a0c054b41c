/*
 * Turns Firebase Cloud Messaging callbacks into one-time WorkManager jobs. Each incoming message,
 * except one whose data carries the uninstall-tracking key, first enqueues a receipt-report worker
 * stamped with the send time. It then may enqueue the notification job, depending on its data
 * payload. A refreshed token is handed to a registration worker as its "token" input, and this
 * class keeps no state of its own.
 */
package it.lannorio;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.lannorio.jobs.CheckAndRegisterTokenWorker;
import it.lannorio.jobs.NotificationJob;
import it.lannorio.jobs.NotificationReceivedWorker;

import java.util.Map;

import unnamed.AdLogger;

public class FCMService extends FirebaseMessagingService {
    public FCMService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a uninstall tracking event
        if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {
            // Uninstall-tracking pings return before anything is enqueued or logged, so they
            // produce neither a receipt report nor a notification job.
            return;
        }
        // The sent time, in milliseconds since the epoch, is passed as "TS" to both workers so
        // they carry the same timestamp; "TAG" marks FCM as the source.
        long timeSent = remoteMessage.getSentTime();
        // Report the received message
        OneTimeWorkRequest messageReceivedWork =
                new OneTimeWorkRequest.
                        Builder(NotificationReceivedWorker.class).
                        setInputData((new Data.Builder()).putString("TAG", "FCM").
                                putLong("TS", timeSent).
                                build()).build();
        // The receipt report is enqueued for every message that reaches this point, whether or not
        // a notification job follows.
        WorkManager.getInstance(getApplicationContext()).
                enqueue(messageReceivedWork);
        AdLogger.log("FCMService", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            AdLogger.log("FCMService", "Message data payload: " + data.toString());
            // With an "action" key, only the value "check_popular_art" starts the notification
            // job, and any other action is logged and dropped. Without an "action" key, any
            // non-empty data payload starts it, so a payload such as {"x":"1"} triggers the job
            // too.
            if (data.containsKey("action")) {
                if ("check_popular_art".equals(data.get("action"))) {
                    // Start notification job
                    WorkManager.getInstance(getApplicationContext()).enqueue(
                            new OneTimeWorkRequest.Builder(NotificationJob.class).
                                    setInputData((new Data.Builder()).putString("TAG", "FCM").
                                            putLong("TS", timeSent).
                                            build()).build());
                }
            } else {
                // Start notification job
                WorkManager.getInstance(getApplicationContext()).enqueue(
                        new OneTimeWorkRequest.Builder(NotificationJob.class).
                                setInputData((new Data.Builder()).putString("TAG", "FCM").
                                        putLong("TS", timeSent).
                                        build()).build());
            }
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged; this method neither shows it nor enqueues
            // anything for it.
            AdLogger.log("FCMService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Called when there's a new token for the Firebase Cloud Messaging
     * service. The app should register it against the server.
     *
     * @param refreshedToken the new FCM token.
     */
    @Override
    public void onNewToken(String refreshedToken) {
        /* Log */
        AdLogger.info("FCMService", "Refreshed token received");

        // Registration runs as a worker that receives the new token as its "token" input; nothing
        // is stored here, so the worker is the token's only consumer.
        WorkManager.getInstance(getApplicationContext()).enqueue(
                new OneTimeWorkRequest.Builder(CheckAndRegisterTokenWorker.class).
                        setInputData((new Data.Builder()).putString("token", refreshedToken).
                                build()).build());
    }
}
