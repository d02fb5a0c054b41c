package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for firebase-messaging's FirebaseMessagingService (the real library needs Play services and
 * androidx newer than Debian's aapt allows). Started with action "com.google.firebase.messaging.NEW_TOKEN"
 * and extra "token" it calls onNewToken; started with any other intent (MESSAGING_EVENT) it turns the
 * extras into a RemoteMessage and calls onMessageReceived. Like the library it keeps the token it delivered
 * last (preferences file "com.google.firebase.messaging"), which {@link #lastToken} answers.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /** The token delivered last, or null while none has been delivered. */
    public static String lastToken(Context context) {
        return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).getString("token", null);
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                getSharedPreferences("com.google.firebase.messaging", MODE_PRIVATE).edit()
                        .putString("token", intent.getStringExtra("token")).commit();
                onNewToken(intent.getStringExtra("token"));
            } else {
                Bundle extras = intent.getExtras();
                // Runs on the main thread, unlike the library, which calls onMessageReceived on a
                // background thread.
                onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
