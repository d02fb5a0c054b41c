package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The countries (or languages) the app has feeds for: string-array supportedLanguagesValues less
 * its first entry, named in their own language. Choosing one stores it as the preference Language
 * and resets the enabled feeds to its feed array.
 */
public class CountrySettings {
    public Context context;
    /**
     * Names shown for the values, in the order of supportedLanguagesValues.
     */
    public ArrayList<String> countries = new ArrayList<>();
    /**
     * The values themselves (e.g. "en", "it"), index for index with countries.
     */
    public ArrayList<String> locales = new ArrayList<>();

    public CountrySettings(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        String[] values = resources.getStringArray(ArrayRes.supportedLanguagesValues);
        // Decides whether displayName gives country names or language names.
        boolean byCountry = resources.getBoolean(BoolResIds.countries_instead_of_languages);
        // The first value stands for "detect from the device" and is not a country to choose.
        for (int i = 1; i < values.length; i++) {
            // locales and countries are filled together, so index i means the same value in both.
            locales.add(values[i]);
            countries.add(displayName(values[i], byCountry));
        }
    }

    /**
     * Stores the country's value as the preference Language and resets the feeds to its own.
     */
    public void saveCountry(String country) {
        // Looks the country up by its shown name and takes the first match. An unknown name leaves
        // the preferences unchanged.
        int index = countries.indexOf(country);
        if (index < 0) {
            return;
        }
        // The language is stored before the feeds are reset.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putString("Language", locales.get(index)).commit();
        resetFeeds(country);
    }

    /**
     * Enables every feed of the country's array, in its order, as EnabledFEEDS and as the
     * localization's own order.
     */
    public void resetFeeds(String country) {
        int index = countries.indexOf(country);
        // An unknown country, or one with no localization, falls back to the key RSSFEEDS (and to
        // feedsInfo_no_loc in feeds).
        LocaleDetector.Entry localization = index < 0 ? null : LocaleDetector.find(context, locales.get(index));
        String preferenceKey = localization != null ? localization.preferenceKey : "RSSFEEDS";
        String[] feeds = feeds(country);
        // With no feeds, the preferences are left untouched.
        if (feeds.length == 0) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        String joined = feeds[0];
        editor.putBoolean(feeds[0], true);
        // Steps by three, so only keys are taken. For example, 9 entries give the keys at 0, 3 and
        // 6.
        for (int i = 3; i < feeds.length; i += 3) {
            joined = joined + "," + feeds[i];
            editor.putBoolean(feeds[i], true);
        }
        editor.putString(preferenceKey, joined);
        // The localization's key and EnabledFEEDS get the same list.
        editor.putString("EnabledFEEDS", joined);
        editor.commit();
        AdLogger.debug("LocaleDet", "Feeds reset to " + country + ": " + joined);
    }

    /**
     * The country's feeds in groups of three (key, name, url): the array of its localization, or
     * feedsInfo_no_loc when it has none.
     */
    public String[] feeds(String country) {
        int index = countries.indexOf(country);
        LocaleDetector.Entry localization = index < 0 ? null : LocaleDetector.find(context, locales.get(index));
        String arrayName = localization != null ? localization.arrayName : "feedsInfo_no_loc";
        int identifier = context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
        // getIdentifier returns 0 when no array has that name; this gives an empty array.
        return identifier == 0 ? new String[0] : context.getResources().getStringArray(identifier);
    }

    /**
     * "it" gives "Italiano"; with byCountry "it_IT" gives "Italia" and a lone "IT" the country in
     * the device's language. A value Locale cannot name is shown as it is.
     */
    public static String displayName(String value, boolean byCountry) {
        // Splits on "_" or "-", so "it_IT" and "it-IT" both give a language and a country. Any
        // further parts are ignored.
        String[] parts = value.split("[_-]");
        Locale locale;
        if (parts.length > 1) {
            locale = new Locale(parts[0], parts[1]);
        } else if (byCountry) {
            locale = new Locale("", value);
        } else {
            locale = new Locale(value);
        }
        String name = byCountry ? locale.getDisplayCountry(locale) : locale.getDisplayLanguage(locale);
        // Locale hands back the code itself when it cannot name it; the code is then returned as
        // it is.
        if (name == null || name.isEmpty() || name.equalsIgnoreCase(value)) {
            return value;
        }
        // The first letter is capitalised by the rules of the named locale. name is not empty at
        // this point.
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
