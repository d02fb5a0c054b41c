package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Finds the feed localization for a language. The string-array supportedLocalizationsFeeds names
 * the feed arrays, one per localization, as feedsInfo_&lt;locale&gt; (e.g. feedsInfo_en); each
 * localization keeps its order of feed keys in the preference RSSFEEDS_&lt;locale&gt;.
 */
public class LocaleDetector {
    public static final String ARRAY_PREFIX = "feedsInfo_";

    public static class Entry {
        public String localeName;
        public String arrayName;
        public String preferenceKey;
    }

    public static class Result {
        public String localeName;
        public String feedArrayName;
        public String feedsKey;
    }

    /**
     * The localization of name: a locale ("en", "en_US", "en-US") or a feed array's name. A locale
     * with a country falls back to its language. Null when no localization matches.
     */
    public static Entry find(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Resources resources = context.getResources();
        // getIdentifier gives 0 when the app defines no such array; then no localization is found.
        int identifier = resources.getIdentifier("supportedLocalizationsFeeds", "array", context.getPackageName());
        if (identifier == 0) {
            return null;
        }
        String[] arrays = resources.getStringArray(identifier);
        // "feedsInfo_en" becomes "en", and "en-US" becomes "en_US".
        String locale = name.startsWith(ARRAY_PREFIX) ? name.substring(ARRAY_PREFIX.length()) : name.replace('-', '_');
        Entry entry = match(arrays, locale);
        int separator = locale.indexOf('_');
        // "en_US" with no feedsInfo_en_US tries feedsInfo_en. Requiring separator > 0 keeps "_US"
        // from matching an empty language.
        if (entry == null && separator > 0) {
            entry = match(arrays, locale.substring(0, separator));
        }
        return entry;
    }

    /**
     * The localization for the language preference (its first language when it lists several,
     * separated by ";"), else for the device's locale. Null when neither has one.
     */
    public static Result detect(Context context, String language) {
        Entry entry = null;
        if (language != null && !language.isEmpty()) {
            // For "fr;en" only "fr" is tried. If it has no feeds, the device locale comes next,
            // not "en".
            entry = find(context, language.split(";")[0]);
        }
        if (entry == null) {
            Locale locale = Locale.getDefault();
            // A locale with no country gives "en_", which matches no array and then falls back to
            // "en".
            entry = find(context, locale.getLanguage() + "_" + locale.getCountry());
        }
        if (entry == null) {
            return null;
        }
        Result result = new Result();
        result.localeName = entry.localeName;
        result.feedArrayName = entry.arrayName;
        result.feedsKey = entry.preferenceKey;
        return result;
    }

    private static Entry match(String[] arrays, String locale) {
        for (String array : arrays) {
            // Case is ignored, but the names are taken from the array as written: "en_us" finds
            // feedsInfo_en_US and gives locale en_US.
            if (array.equalsIgnoreCase(ARRAY_PREFIX + locale)) {
                Entry entry = new Entry();
                entry.arrayName = array;
                entry.localeName = array.substring(ARRAY_PREFIX.length());
                // The preference key takes the array's case, so "en_us" and "en_US" share
                // RSSFEEDS_en_US.
                entry.preferenceKey = "RSSFEEDS_" + entry.localeName;
                return entry;
            }
        }
        return null;
    }
}
