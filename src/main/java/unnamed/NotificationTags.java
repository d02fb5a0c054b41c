package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records the push messages received, per tag (e.g. "FCM"): how many and when the last one came,
 * in the prefs file "NotificationTags".
 */
public abstract class NotificationTags {

    public static void markReceived(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences("NotificationTags", Context.MODE_PRIVATE);
        // A new tag starts at 0. For "FCM" the keys are FCM_count and FCM_last, the last in
        // wall-clock milliseconds.
        sp.edit()
                .putInt(tag + "_count", sp.getInt(tag + "_count", 0) + 1)
                .putLong(tag + "_last", System.currentTimeMillis())
                .apply();
        AdLogger.debug("NotificationTags", "Received " + tag);
    }
}
