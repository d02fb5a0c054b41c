package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The articles already sent as notifications (by link), so the notification job does not send the
 * same article twice. Kept in the app's preferences (SentNotifications), so they outlive the process.
 */
public class SentNotifications {

    private static SentNotifications instance;

    public static synchronized SentNotifications getInstance() {
        if (instance == null)
            instance = new SentNotifications();
        return instance;
    }

    public synchronized void add(Context context, NewsItem item) {
        if (item != null && item.link != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The set that SharedPreferences returns must not be modified, so it is copied before
            // the link is added.
            Set<String> links = new LinkedHashSet<>(sp.getStringSet("SentNotifications", new LinkedHashSet<>()));
            links.add(item.link);
            // commit writes synchronously, so the link is stored before add returns.
            sp.edit().putStringSet("SentNotifications", links).commit();
        }
    }

    public synchronized boolean contains(Context context, String link) {
        // The set is only read here, so no copy is made.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("SentNotifications", new LinkedHashSet<>()).contains(link);
    }
}
