package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The articles already sent as notifications (by link), so the notification job does not send the
 * same article twice. Kept for the life of the process.
 */
public class SentNotifications {

    private static SentNotifications instance;

    private final Set<String> links = new LinkedHashSet<>();

    public static synchronized SentNotifications getInstance() {
        if (instance == null)
            instance = new SentNotifications();
        return instance;
    }

    public synchronized void add(NewsItem item) {
        if (item != null && item.link != null)
            links.add(item.link);
    }

    public synchronized boolean contains(String link) {
        return links.contains(link);
    }
}
