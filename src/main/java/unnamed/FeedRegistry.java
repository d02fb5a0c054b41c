package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Every feed the app knows: the feeds of all localizations (the arrays supportedLocalizationsFeeds
 * names, and feedsInfo_no_loc), each array in groups of three: key, name, url. feedInfo maps a key
 * to {name, url}.
 */
public class FeedRegistry {
    public ArrayList<String> feedKeys = new ArrayList<>();
    public HashMap<String, String[]> feedInfo = new HashMap<>();
    // true when any feed is known
    public boolean hasFeeds;
    // true with more than one localization: a feed removed can be added back from its country
    public boolean removable;

    public FeedRegistry(Context context) {
        Resources resources = context.getResources();
        ArrayList<String> arrays = new ArrayList<>();
        int identifier = resources.getIdentifier("supportedLocalizationsFeeds", "array", context.getPackageName());
        if (identifier != 0) {
            arrays.addAll(Arrays.asList(resources.getStringArray(identifier)));
        }
        // Counted before feedsInfo_no_loc is added, so the fallback array never makes feeds
        // removable.
        removable = arrays.size() > 1;
        arrays.add("feedsInfo_no_loc");
        // The first array that defines a key wins; the same key in a later array is ignored.
        for (String array : arrays) {
            int arrayId = resources.getIdentifier(array, "array", context.getPackageName());
            // An array name with no matching resource is skipped.
            if (arrayId == 0) {
                continue;
            }
            String[] feeds = resources.getStringArray(arrayId);
            // An incomplete trailing group of fewer than three entries is skipped.
            for (int i = 0; i + 2 < feeds.length; i += 3) {
                if (!feedInfo.containsKey(feeds[i])) {
                    feedKeys.add(feeds[i]);
                    feedInfo.put(feeds[i], new String[]{feeds[i + 1], feeds[i + 2]});
                }
            }
        }
        hasFeeds = !feedKeys.isEmpty();
    }

    /**
     * Takes key out of the enabled feeds (preference EnabledFEEDS) and returns the keys left,
     * comma-joined; null when key was not enabled.
     */
    public static String removeFeed(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String enabled = preferences.getString("EnabledFEEDS", null);
        // With no stored list, every key counts as not enabled.
        if (enabled == null) {
            return null;
        }
        ArrayList<String> keys = new ArrayList<>(Arrays.asList(enabled.split(",")));
        // Only the first occurrence of key is removed.
        if (!keys.remove(key)) {
            return null;
        }
        // Removing the last key stores an empty string, not null.
        String remaining = TextUtils.join(",", keys);
        preferences.edit().putString("EnabledFEEDS", remaining).commit();
        return remaining;
    }
}
