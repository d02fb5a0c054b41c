package unnamed;

import android.app.NotificationChannel;

/**
 * Creates the notification channels the app posts on (API 26+); the caller sets the rest of the
 * channel's settings and registers it with the NotificationManager.
 */
public abstract class NotificationChannels {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        // NotificationChannel exists from API 26 only; callers check the SDK level first.
        return new NotificationChannel(id, name, importance);
    }
}
