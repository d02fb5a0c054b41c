package unnamed;

import it.lannorio.newsengine.R;

/**
 * Holds the ids of the app's string arrays (R.array) as public static int fields, set once in the static block
 * from the generated R. Like the other holders, the fields are not final: compare them with if and ==.
 */
public abstract class ArrayRes {
    public static int AdModels;
    public static int AdModelsValues;
    public static int ads_bl;
    public static int supportedLanguagesValues;
    public static int supportedLocalizationsFeeds;

    static {
        // These are resource ids, not the arrays. Read the strings with
        // getResources().getStringArray(id).
        AdModels = R.array.AdModels;
        AdModelsValues = R.array.AdModelsValues;
        ads_bl = R.array.ads_bl;
        supportedLanguagesValues = R.array.supportedLanguagesValues;
        supportedLocalizationsFeeds = R.array.supportedLocalizationsFeeds;
    }
}
