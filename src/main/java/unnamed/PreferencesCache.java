package unnamed;

import java.util.HashMap;

/**
 * The preferences as they were when the settings screen last resumed or after its last change, so
 * each change made there can be reported with its old value.
 */
public class PreferencesCache {

    private static PreferencesCache instance;

    private HashMap<String, ?> values;

    public static synchronized PreferencesCache getInstance() {
        // Made on first use; synchronized, so all callers get one instance.
        if (instance == null) {
            instance = new PreferencesCache();
        }
        return instance;
    }

    /** Keeps this copy of the preferences, replacing the one stored before. */
    public synchronized void store(HashMap<String, ?> values) {
        // Keeps the map itself, not a copy: a later change to it also shows in get.
        this.values = values;
    }

    /** The stored copy, or null before the first store. */
    public synchronized HashMap<String, ?> get() {
        return values;
    }
}
