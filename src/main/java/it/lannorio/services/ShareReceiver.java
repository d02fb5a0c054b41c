package it.lannorio.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdLogger;
import unnamed.AnalyticsTracker;

/**
 * Hears which app the user picked in the share chooser (it.lannorio.share.SHARE_ACTION, sent by the
 * chooser's IntentSender) and records it as the event named in the intent ("article:share:sent",
 * "sidebar:share:sent") with the article's source and where it was browsed from.
 */
public class ShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String eventName = intent.getStringExtra("eventName");
        // Null when the chooser sent no component; app is then null.
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        String app = chosen != null ? chosen.getPackageName() : null;
        AdLogger.debug("ShareReceiver", eventName + " to " + app);
        // Logged even without an event name, but then nothing is sent.
        if (eventName == null) {
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            // org.json drops the key when app is null, so the event then has no app.
            payload.put("app", app);
            // Extras that were never put are left out of the payload.
            if (intent.hasExtra("source")) {
                payload.put("source", intent.getStringExtra("source"));
            }
            if (intent.hasExtra("browsed_from")) {
                payload.put("browsed_from", intent.getStringExtra("browsed_from"));
            }
            AnalyticsTracker.sendEvent(context, eventName, payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
