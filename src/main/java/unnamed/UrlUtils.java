package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import java.lang.reflect.Array;
import java.net.URI;
import java.util.Date;

import it.lannorio.newsengine.R;

/**
 * Static helpers: URLs and intents (open a page, the store, the contact mail), connectivity,
 * config values, result flags, theme attributes, cache clearing and the reports of user actions.
 */
public abstract class UrlUtils {

    private static final String TAG = "UrlUtils";

    /** a followed by b, as an array of a's type. */
    public static Object concat(Object[] a, Object[] b) {
        // The result has a's element type. Every element of b must be assignable to it, or an
        // ArrayStoreException is thrown.
        Object[] result = (Object[]) Array.newInstance(a.getClass().getComponentType(), a.length + b.length);
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /** An intent in one line, for the log. */
    public static String describe(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("action=").append(intent.getAction()).append(" data=").append(intent.getDataString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            sb.append(" extras={");
            // Each pair is followed by a space, as in "extras={a=1 b=2 }".
            for (String key : extras.keySet()) {
                sb.append(key).append('=').append(extras.get(key)).append(' ');
            }
            sb.append('}');
        }
        return sb.toString();
    }

    public static String getConfigString(Context context, String key) {
        AdConfigManager config = AdConfigManager.getInstance();
        // The config is loaded on every call.
        config.load(context);
        return config.getConfigString(key);
    }

    public static boolean hasFlag(int value, int flag) {
        // True only when all bits of flag are set. For value 6, flag 2 is true and flag 3 is
        // false. A flag of 0 is always true.
        return (value & flag) == flag;
    }

    public static boolean isOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // No connectivity service, or no active network, counts as offline.
        return info == null || !info.isConnected();
    }

    /**
     * True when the country is in the comma-separated countries or the language in the
     * comma-separated languages; "*" matches any.
     */
    public static boolean matchesLocale(String country, String language, String countries, String languages) {
        return listContains(countries, country) || listContains(languages, language);
    }

    private static boolean listContains(String list, String value) {
        // A null or blank list matches nothing, even with "*".
        if (list == null || list.trim().isEmpty() || value == null) {
            return false;
        }
        for (String item : list.split(",")) {
            String entry = item.trim();
            // Entries are trimmed and compared case-insensitively, so "IT, fr" matches "it" and
            // "FR".
            if ("*".equals(entry) || entry.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public static void openUrl(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The store page of a package: the market app, else the web page. */
    public static void openStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Used when no app handles market links.
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /** A mail to the contact address (config key contactEmail) about this app. */
    public static void openContact(Context context) {
        String address = getConfigString(context, "contactEmail");
        // Without a configured address, the mail opens with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address != null ? address : "")));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(AppStringResourceIds.app_name));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.core_no_email_app, Toast.LENGTH_LONG).show();
        }
    }

    public static void openContactUs(Context context) {
        openContact(context);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(AppStringResourceIds.errorActivityNotFoundMessage, intent.getData()), Toast.LENGTH_LONG).show();
        }
    }

    /** The resource a theme attribute points at (e.g. a colour), 0 when it has none. */
    public static int resolveThemeAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        // 0 also when the attribute holds a literal value rather than a resource.
        return value.resourceId;
    }

    /** url as is when absolute, else resolved against base (the feed server). */
    public static String buildUrl(String url, String base) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || base == null) {
            return url;
        }
        try {
            // A slash is added to base for a relative url. With base ".../feeds", "a.rss" gives
            // ".../feeds/a.rss"; without the slash it would replace "feeds". A url starting with
            // "/" resolves against the host root.
            return URI.create(base.endsWith("/") || url.startsWith("/") ? base : base + "/").resolve(url).toString();
        } catch (IllegalArgumentException e) {
            AdLogger.error(TAG, "bad url " + url, e);
            // An unparsable url is returned unchanged.
            return url;
        }
    }

    /** Clears the web view's cache, cookies and web storage, and the app's HTTP cache. */
    public static void clearCache(SharedPreferences preferences, Context context, WebView webView) {
        webView.clearCache(true);
        webView.clearHistory();
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        try {
            AdConfigManager.getInstance().getHttpClient(context).cache().evictAll();
        } catch (Exception e) {
            AdLogger.error(TAG, "http cache not cleared", e);
        }
        // The clear time is recorded even when the HTTP cache could not be emptied.
        preferences.edit().putLong("LastCacheClear", new Date().getTime()).apply();
    }

    /**
     * Reports a user action on an item (share, notification opened/cancelled ...) as an analytics
     * event: action, then the item's url (id), image, AMP url, source (brand), feed, title and time.
     */
    public static void reportEvent(Context context, String action, String url, String imageUrl, String ampUrl,
                                   String source, String feedName, CharSequence title, Long timestamp) {
        Bundle params = new Bundle();
        putShort(params, "item_id", url);
        putShort(params, "item_image", imageUrl);
        putShort(params, "item_amp", ampUrl);
        putShort(params, "item_brand", source);
        putShort(params, "item_category", feedName);
        putShort(params, "item_name", title != null ? title.toString() : null);
        if (timestamp != null) {
            params.putLong("item_time", timestamp);
        }
        // The event name is "report_" plus the action, for example "report_share".
        AnalyticsTracker.logEvent(context, "report_" + action, params);
    }

    public static void trackAction(Context context, String action, String url, String imageUrl, String ampUrl,
                                   String source, String feedName, CharSequence title, Long timestamp) {
        reportEvent(context, action, url, imageUrl, ampUrl, source, feedName, title, timestamp);
    }

    public static void reportNotification(Context context, String action, String url, String imageUrl, String ampUrl,
                                          String source, String feedName, CharSequence title, Long timestamp) {
        reportEvent(context, action, url, imageUrl, ampUrl, source, feedName, title, timestamp);
    }

    /** Reports a user action on an article (see reportEvent). */
    public static void reportArticle(Context context, String action, NewsArticle article) {
        reportEvent(context, action, article.url, article.imageUrl, article.ampUrl, article.source, article.feedName,
                article.title, article.date != null ? article.date.getTime() : null);
    }

    private static void putShort(Bundle params, String key, String value) {
        if (value != null) {
            // Values are cut to 100 characters: a 150-character title keeps its first 100. Null
            // values leave the key out.
            params.putString(key, value.length() > 100 ? value.substring(0, 100) : value);
        }
    }
}
