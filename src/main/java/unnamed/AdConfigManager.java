/*
 * Keeps one process-wide state object that settings, ads and feed code read from; getInstance
 * creates it on first use, and get and getConfig return the same one. load reads the default
 * preferences and then the bundled JSON, each only once, prepare adopts the last stored remote
 * config, and loadRemoteConfig fetches a new one on the shared executor and hands it to the main
 * thread. Every config lookup prefers the remote object over the local one, and applyConfig copies
 * the looked-up values into the public fields and parses the ads config. Daily ad counts live in
 * the preferences, keyed by a day number, and the remote-config listener is held weakly.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.android.gms.ads.MobileAds;

/**
 * The app's config (also called AdsManager in older code): the preferences it depends on, the
 * local config shipped in assets/app_config.json, the remote config fetched from the app's server
 * (GET &lt;server_url&gt;/config), the ad settings and daily ad limits, the shared executor and the
 * HTTP client. The server address is the preference "server_url", by default the local config's
 * serverUrl; the score server and the push-registration server derive from it.
 */
public class AdConfigManager {

    private static final String TAG = "AdConfigManager";
    public static final String LOCAL_CONFIG = "app_config.json";
    /** The remote config is fetched again on app start when older than this. */
    public static final long REMOTE_CONFIG_MAX_AGE = 12 * 60 * 60 * 1000L;
    /** A limit or offset of this value means "no limit". */
    public static final int NO_LIMIT = -100;

    /**
     * Created lazily under the class lock by getInstance and never set back to null, so its fields
     * last as long as the process.
     */
    private static AdConfigManager instance;

    /**
     * Holds the application context whenever one is available, so the singleton does not keep an
     * activity alive.
     */
    public Context context;
    public SharedPreferences preferences;
    public JSONObject localConfig;
    public JSONObject remoteConfig;
    /**
     * Milliseconds since the epoch of the remote config in use, or 0 when there is none;
     * onAppStart compares its age with REMOTE_CONFIG_MAX_AGE, which is 43,200,000 ms.
     */
    public long remoteConfigTime;
    /**
     * Set while a fetch task is queued or running, so a second loadRemoteConfig returns at once
     * instead of starting another request.
     */
    public boolean remoteConfigLoading;
    /**
     * setUrlBlacklist replaces this list as a whole rather than editing it.
     */
    public List<String> urlBlacklist = new ArrayList<>();

    public boolean adsInitialized;
    /**
     * Set by initAdSdk to its enabled argument; initAdListeners sets adListenersReady to true.
     */
    public boolean adSdkReady;
    public boolean adListenersReady;
    /** Ad mode forced by the config (key AdsOverride), or null. */
    public String adsOverride;
    /** The ads config (JSON text of config key AdsConfig) and the one the running ads were started with. */
    public String adsConfig;
    public String runningAdsConfig;
    /** Id of the ads config, sent with ad events. */
    public String adConfig;
    /**
     * updateAdsConfig keeps this equal to adConfig.
     */
    public String g_strConfig;
    /**
     * The three lists and four ints below are rewritten together by updateAdsConfig; a key missing
     * from the ads config sets its field back to an empty list, NO_LIMIT or true.
     */
    public ArrayList<Integer> interstitialThresholds = new ArrayList<>();
    public ArrayList<Integer> newsAdSlots = new ArrayList<>();
    public ArrayList<Integer> articleAdSlots = new ArrayList<>();
    public int newsAdsOffset = NO_LIMIT;
    public int articleAdsOffset = NO_LIMIT;
    public int dailyBannerLimit = NO_LIMIT;
    public int dailyInterstitialLimit = NO_LIMIT;
    public boolean nativeAdsEnabled = true;

    /**
     * Null, not false, when the config has no usable MostRecentEnabled value.
     */
    public Boolean mostRecentDefault;
    public String mostRecentDefaultFeeds;
    public boolean mostRecentEnabled;
    public String mostRecentFeeds;
    /** Preference MRFeeds and config key MRFeeds. */
    public String mrFeedsSetting;
    /**
     * applyConfig gives this the same value as mostRecentDefaultFeeds.
     */
    public String mrFeedsConfig;
    public String remoteImagePosition;

    /**
     * Recomputed by updateDarkMode from the theme preference or from the system night mode.
     */
    public boolean darkMode;

    public AnalyticsTracker tracker;
    /**
     * Weak, so a registered activity can still be collected, after which tellListener does
     * nothing.
     */
    public WeakReference<RemoteConfigListener> remoteConfigListener;

    private ExecutorService executor;
    private OkHttpClient httpClient;

    public static synchronized AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    public static AdConfigManager get() {
        return getInstance();
    }

    public static AdConfigManager getConfig() {
        return getInstance();
    }

    // ---- set-up ----

    public void setContext(Context context) {
        if (context != null) {
            // When getApplicationContext gives null, the given context is kept; a null argument
            // leaves the stored context unchanged.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Makes sure preferences and local config are loaded. */
    public void load(Context context) {
        setContext(context);
        // Each part loads only while it is still null, so repeated calls are cheap; nothing loads
        // until a non-null context has been seen.
        if (preferences == null && this.context != null) {
            loadPreferences(this.context, PreferenceManager.getDefaultSharedPreferences(this.context));
        }
        if (localConfig == null && this.context != null) {
            loadLocalConfig(this.context);
        }
    }

    public void init(Context context, RemoteConfigListener listener) {
        load(context);
        if (listener != null) {
            // A null listener keeps the one already registered rather than clearing it.
            remoteConfigListener = new WeakReference<>(listener);
        }
    }

    public void initialize(Context context) {
        load(context);
    }

    public void initialize(Context context, RemoteConfigListener listener) {
        init(context, listener);
    }

    /** Reads the preferences again (after settings changed). */
    public void refresh(Context context, RemoteConfigListener listener) {
        setContext(context);
        if (this.context != null) {
            // Reloads unconditionally, unlike load, so changed theme and MRFeeds settings take
            // effect.
            loadPreferences(this.context, PreferenceManager.getDefaultSharedPreferences(this.context));
        }
        init(context, listener);
    }

    public void loadPreferences(Context context, SharedPreferences preferences) {
        setContext(context);
        this.preferences = preferences;
        mrFeedsSetting = preferences.getString("MRFeeds", null);
        // Theme preference "D" forces night mode, "L" forces day mode, and any other value or none
        // follows the system; with CanChangeColorTheme false, the night mode setting is left
        // untouched here.
        if (canChangeColorTheme(context)) {
            String theme = preferences.getString("appColorTheme", null);
            if ("D".equals(theme)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else if ("L".equals(theme)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
        }
        // darkMode is derived by the same "D", "L" or system rules, so it is recomputed on every
        // preference load.
        updateDarkMode(context);
    }

    /**
     * Takes the last fetched remote config (preference RemoteConfigCache) as the current one, so
     * its values hold until the next fetch.
     */
    public void prepare() {
        // Cleared first, so a missing or unreadable cache leaves no config and a time of 0; the
        // next onAppStart then fetches, because any current time exceeds 0 by more than twelve
        // hours.
        remoteConfig = null;
        remoteConfigTime = 0L;
        String cached = preferences != null ? preferences.getString("RemoteConfigCache", null) : null;
        if (cached != null) {
            try {
                remoteConfig = new JSONObject(cached);
                remoteConfigTime = preferences.getLong("RemoteConfigTime", 0L);
            } catch (JSONException e) {
                AdLogger.error(TAG, "cached remote config unreadable", e);
            }
        }
    }

    public void loadLocalConfig(Context context) {
        setContext(context);
        // Try-with-resources closes the asset stream on both paths; the 4096-byte loop copies the
        // whole file because a single read may return only part of it.
        try (InputStream in = context.getAssets().open(LOCAL_CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            localConfig = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            AdLogger.error(TAG, "local config unreadable", e);
            // A missing or malformed asset becomes an empty object, so lookups fall back to their
            // defaults instead of failing on null.
            localConfig = new JSONObject();
        }
        // Applied at once, so the local values reach the fields even before any remote config
        // exists.
        applyConfig();
    }

    /**
     * Fetches &lt;server_url&gt;/config on the executor. On success the values are stored (memory and
     * preference RemoteConfigCache), applied, and the listener is told on the main thread; a
     * failure keeps the values there were and tells the listener too.
     */
    public void loadRemoteConfig(Context context) {
        load(context);
        String server = getServerUrl();
        // Checked after load, so the preferences holding server_url are in place; a fetch already
        // under way makes this call a no-op with no listener callback.
        if (remoteConfigLoading) {
            return;
        }
        // A missing address, or one not starting with "http" (a test that also admits "https"),
        // skips the request but still tells the listener the current config time.
        if (server == null || !server.startsWith("http")) {
            notifyRemoteConfig(remoteConfigTime);
            return;
        }
        remoteConfigLoading = true;
        final Context appContext = this.context;
        // getServerUrl has already stripped trailing slashes, so this appends exactly one.
        final Request request = new Request.Builder().url(server + "/config").build();
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The response is closed by try-with-resources; its body text is read and parsed
                // here, on the worker thread.
                try (Response response = getHttpClient(appContext).newCall(request).execute()) {
                    // A non-2xx status keeps the current config and only notifies the listener.
                    if (!response.isSuccessful() || response.body() == null) {
                        AdLogger.debug(TAG, "remote config not fetched: " + response.code());
                        notifyRemoteConfig(remoteConfigTime);
                        return;
                    }
                    final JSONObject fetched = new JSONObject(response.body().string());
                    final long time = new Date().getTime();
                    // Storing and applying happen on the main thread, where the listener is also
                    // called, so the fields change only there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onRemoteConfig(fetched, time);
                        }
                    });
                } catch (IOException | JSONException e) {
                    AdLogger.error(TAG, "remote config not fetched", e);
                    notifyRemoteConfig(remoteConfigTime);
                } finally {
                    // Cleared when the worker task ends, whatever the outcome.
                    remoteConfigLoading = false;
                }
            }
        });
    }

    /**
     * Runs on the main thread. The fetched object fully replaces the remote config, so a key it
     * lacks falls back to the local config, not to the previous remote value.
     */
    void onRemoteConfig(JSONObject fetched, long time) {
        remoteConfig = fetched;
        remoteConfigTime = time;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit()
                    .putString("RemoteConfigCache", fetched.toString())
                    .putLong("RemoteConfigTime", time);
            // Written on every fetch: the fetched MostRecentEnabled when present, otherwise the
            // app's boolean resource default.
            editor.putBoolean("MostRecentFromRemoteConfig", fetched.has("MostRecentEnabled")
                    ? fetched.optBoolean("MostRecentEnabled") : context.getResources().getBoolean(BoolResIds.enableMRByDefault));
            // These two are written only when present, so an older stored value survives a fetch
            // that lacks them.
            if (fetched.has("MRFeeds")) {
                editor.putString("MRFeedsDefaultFromRemoteConfig", fetched.optString("MRFeeds"));
            }
            if (fetched.has("ImagePosDefault")) {
                editor.putString("ImagePosDefaultFromRemoteConfig", fetched.optString("ImagePosDefault"));
            }
            // apply writes asynchronously; the in-memory fields were already set above.
            editor.apply();
        }
        applyConfig();
        tellListener(time);
    }

    private void tellListener(long time) {
        // The referent may have been collected, leaving no one to tell.
        RemoteConfigListener listener = remoteConfigListener != null ? remoteConfigListener.get() : null;
        if (listener != null) {
            listener.onRemoteConfigCallback(time);
        }
    }

    /** Tells the listener on the main thread of the config there is (stored, or kept after a failed fetch). */
    private void notifyRemoteConfig(final long time) {
        // Posted to the main looper, so callbacks arrive on the UI thread from either thread; even
        // when called from the main thread, the call runs later, not inline.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tellListener(time);
            }
        });
    }

    /** Takes the config values (remote over local) into the fields. */
    public void applyConfig() {
        // A JSON true comes back as "true" through toString, so Boolean.valueOf reads it
        // correctly; any text other than "true", ignoring case, gives false.
        String mr = getConfigString("MostRecentEnabled");
        mostRecentDefault = mr == null || mr.isEmpty() ? null : Boolean.valueOf(mr);
        mostRecentDefaultFeeds = emptyToNull(getConfigString("MRFeeds"));
        mrFeedsConfig = mostRecentDefaultFeeds;
        remoteImagePosition = emptyToNull(getConfigString("ImagePosDefault"));
        adsOverride = emptyToNull(getConfigString("AdsOverride"));
        String ads = getConfigString("AdsConfig");
        // Parsed only when the text differs from the last one parsed; a config that failed to
        // parse never becomes adsConfig, so it is tried again on the next apply.
        if (ads != null && !ads.equals(adsConfig)) {
            // Passes a null context, which updateAdsConfig does not read.
            updateAdsConfig(null, ads);
        }
    }

    private static String emptyToNull(String value) {
        // The literal text "null" is treated like an absent value too.
        return value == null || value.isEmpty() || "null".equals(value) ? null : value;
    }

    // ---- config values ----

    /** A config value as text: remote first, then local; null when neither has it. */
    public String getConfigString(String key) {
        Object value = null;
        // A key present in the remote config wins even when its value is JSON null, which then
        // yields null without consulting the local config.
        if (remoteConfig != null && remoteConfig.has(key)) {
            value = remoteConfig.opt(key);
        } else if (localConfig != null && localConfig.has(key)) {
            value = localConfig.opt(key);
        }
        // Non-string values come back as their JSON text: 5 gives "5" and true gives "true".
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public String getConfigString(String key, String defaultValue) {
        String value = getConfigString(key);
        return value != null ? value : defaultValue;
    }

    public long getConfigLong(String key, long defaultValue) {
        String value = getConfigString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Whitespace is trimmed, so " 12 " gives 12, while "1.5" or "abc" gives the default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getConfigBoolean(String key, boolean defaultValue) {
        String value = getConfigString(key);
        // Only "true", in any case, reads as true; "1" or "yes" read as false rather than as the
        // default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /** The app's server: preference server_url, else the local config's serverUrl. */
    public String getServerUrl() {
        String url = null;
        if (preferences != null) {
            // A non-empty preference overrides the local config's serverUrl; the remote config is
            // not consulted for the address.
            url = preferences.getString("server_url", null);
        }
        if (url == null || url.isEmpty()) {
            url = localConfig != null ? localConfig.optString("serverUrl", null) : null;
        }
        // Strips every trailing slash, so a value ending in "//" loses both.
        while (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public String getScoreServerUrl() {
        return getServerUrl();
    }

    /** Address push tokens are registered at. */
    public String getPushService() {
        String server = getServerUrl();
        // pushPath comes from the config, remote over local, and defaults to "/push"; a null
        // server gives null rather than a relative path.
        return server == null ? null : server + getConfigString("pushPath", "/push");
    }

    /** The URL blacklist (a JSON array of URL parts) from config key urls_blacklist. */
    public void setUrlBlacklist(Context context, String json) {
        List<String> list = new ArrayList<>();
        if (json != null && !json.isEmpty()) {
            try {
                JSONArray array = new JSONArray(json);
                // If an element fails to read, the elements added so far are kept and still
                // replace the old list.
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                AdLogger.error(TAG, "urls_blacklist unreadable", e);
            }
        }
        // A null or empty argument clears the blacklist.
        urlBlacklist = list;
    }

    public ExecutorService getExecutor() {
        // Synchronized, so concurrent first callers share one pool of four threads.
        synchronized (this) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(4);
            }
            return executor;
        }
    }

    public OkHttpClient getHttpClient(Context context) {
        synchronized (this) {
            // Built once: the context of the first call decides the cache directory, and contexts
            // passed later are ignored.
            if (httpClient == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS);
                Context ctx = context != null ? context : this.context;
                if (ctx != null) {
                    // A 10 MiB disk cache in the "http" folder under the cache directory; with no
                    // context at all, the client has no cache.
                    builder.cache(new Cache(new File(ctx.getCacheDir(), "http"), 10L * 1024 * 1024));
                }
                httpClient = builder.build();
            }
            return httpClient;
        }
    }

    /** The client notification jobs fetch with. */
    public OkHttpClient getNotificationSource(Context context) {
        // Loads first, so a caller holding only a job's context still gets the preferences and
        // local config read.
        load(context);
        return getHttpClient(context);
    }

    // ---- app and activity ----

    public void setMainActivity(Activity activity) {
        setContext(activity);
        // Only an activity implementing RemoteConfigListener is registered; any other activity
        // leaves the previous listener in place.
        if (activity instanceof RemoteConfigListener) {
            remoteConfigListener = new WeakReference<>((RemoteConfigListener) activity);
        }
    }

    public void attachAnalytics(Activity activity, AnalyticsTracker tracker) {
        this.tracker = tracker;
        // The user property is set only once an ads config with an id has been applied.
        if (adConfig != null) {
            tracker.setUserProperty(activity, "ad_config", adConfig);
        }
    }

    /**
     * On app start the remote config is fetched again when it is older than REMOTE_CONFIG_MAX_AGE;
     * while it is fresh the listener hears of the stored one.
     */
    public void onAppStart(Activity activity) {
        // Age in milliseconds: a config fetched 13 hours ago gives 46,800,000, which exceeds
        // 43,200,000, so a fetch starts; at 11 hours the stored time is reported instead.
        if (new Date().getTime() - remoteConfigTime > REMOTE_CONFIG_MAX_AGE) {
            loadRemoteConfig(activity);
        } else {
            notifyRemoteConfig(remoteConfigTime);
        }
    }

    /** Keeps the last article opened: preferences LastReadArticle and LastReadArticleDate. */
    public void markArticleRead(String link, long date) {
        if (preferences != null) {
            // Nothing is stored before load has read the preferences.
            preferences.edit().putString("LastReadArticle", link).putLong("LastReadArticleDate", date).apply();
        }
    }

    public SessionTracker startSession() {
        // Each call starts a separate tracker at the current time.
        return new SessionTracker(new Date());
    }

    public void updateDarkMode(Context context) {
        // The theme preference counts only while CanChangeColorTheme allows it.
        String theme = preferences != null && canChangeColorTheme(context) ? preferences.getString("appColorTheme", null) : null;
        if ("D".equals(theme)) {
            darkMode = true;
        } else if ("L".equals(theme)) {
            darkMode = false;
        } else {
            // Otherwise the night bits of the current resources configuration decide.
            int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            darkMode = night == Configuration.UI_MODE_NIGHT_YES;
        }
    }

    public boolean canChangeColorTheme(Context context) {
        return getConfigBoolean("CanChangeColorTheme", true);
    }

    public boolean showReadLaterSnackbars() {
        return getConfigBoolean("ShowReadLaterSnackbars", true);
    }

    public boolean showFavoriteSnackbars() {
        return getConfigBoolean("ShowFavoriteSnackbars", true);
    }

    /** The "new" badge on the drawer icon: preference NewBadge, by default config key NewBadge. */
    public boolean hasNewBadge(Context context) {
        load(context);
        boolean byDefault = getConfigBoolean("NewBadge", false);
        // Once the user has a stored NewBadge value, it overrides the config default.
        return preferences != null ? preferences.getBoolean("NewBadge", byDefault) : byDefault;
    }

    public void setNewBadge(Context context, boolean value) {
        load(context);
        if (preferences != null) {
            preferences.edit().putBoolean("NewBadge", value).apply();
        }
    }

    // ---- ads ----

    public void initMobileAds(Context context) {
        MobileAds.initialize(context);
    }

    public void initAdSdk(Context context, boolean enabled) {
        load(context);
        adSdkReady = enabled;
    }

    public void initAdListeners(Context context) {
        adListenersReady = true;
    }

    public boolean hasAdsConfig() {
        return adsConfig != null;
    }

    /** The ads config text from the config (key AdsConfig). */
    public String fetchAdsConfig(Context context) {
        load(context);
        return getConfigString("AdsConfig");
    }

    /**
     * Takes an ads config: {"id", "interstitialThresholds": [articles read], "newsAdSlots",
     * "articleAdSlots", "newsAdsOffset", "articleAdsOffset", "dailyBannerLimit",
     * "dailyInterstitialLimit", "nativeAds"}; -100 is "no limit".
     */
    public void updateAdsConfig(Context context, String config) {
        // A null text changes nothing.
        if (config == null) {
            return;
        }
        try {
            // Only this constructor can throw, because the opt calls below never do, so a parse
            // failure leaves every field as it was, adsConfig included.
            JSONObject json = new JSONObject(config);
            interstitialThresholds = intList(json.optJSONArray("interstitialThresholds"));
            newsAdSlots = intList(json.optJSONArray("newsAdSlots"));
            articleAdSlots = intList(json.optJSONArray("articleAdSlots"));
            newsAdsOffset = json.optInt("newsAdsOffset", NO_LIMIT);
            articleAdsOffset = json.optInt("articleAdsOffset", NO_LIMIT);
            dailyBannerLimit = json.optInt("dailyBannerLimit", NO_LIMIT);
            dailyInterstitialLimit = json.optInt("dailyInterstitialLimit", NO_LIMIT);
            nativeAdsEnabled = json.optBoolean("nativeAds", true);
            // Null when the config has no id.
            adConfig = json.optString("id", null);
            g_strConfig = adConfig;
            // Stored last, so it only ever holds text that parsed.
            adsConfig = config;
        } catch (JSONException e) {
            AdLogger.error(TAG, "ads config unreadable", e);
        }
    }

    private static ArrayList<Integer> intList(JSONArray array) {
        ArrayList<Integer> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // An element that is not a number becomes 0.
                list.add(array.optInt(i));
            }
        }
        return list;
    }

    public int newsAdsOffset(Context context) {
        return newsAdsOffset;
    }

    public int articleAdsOffset(Context context) {
        return articleAdsOffset;
    }

    public boolean isAdsEnabled() {
        return getConfigBoolean("AdsEnabled", true);
    }

    public boolean isAdsEnabled(Context context) {
        load(context);
        return isAdsEnabled();
    }

    public boolean isNativeEnabled(Context context) {
        return isAdsEnabled(context) && nativeAdsEnabled;
    }

    /** Before ads restart: the running ads config is forgotten. */
    public void resetAdState() {
        runningAdsConfig = null;
    }

    public void clearAdCache() {
        AdLogger.debug(TAG, "ad cache cleared");
    }

    /**
     * Personalized ads: allowed where GDPR does not apply (IABTCF_gdprApplies != 1), else when the
     * TCF purposes 1, 3 and 4 are consented (IABTCF_PurposeConsents).
     */
    public boolean personalizedAdsAllowed(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key reads as 0, so personalized ads are allowed when no consent data is
        // stored.
        if (sp.getInt("IABTCF_gdprApplies", 0) != 1) {
            return true;
        }
        String purposes = sp.getString("IABTCF_PurposeConsents", "");
        // Characters 0, 2 and 3 stand for purposes 1, 3 and 4: "1011" allows personalized ads,
        // "1101" does not, and a string shorter than four characters never does.
        return purposes.length() >= 4 && purposes.charAt(0) == '1' && purposes.charAt(2) == '1'
                && purposes.charAt(3) == '1';
    }

    // ---- daily ad limits (preferences, counted per day) ----

    private static int today() {
        Calendar calendar = Calendar.getInstance();
        // Gives a number unique to each calendar day: day 45 yields year*1000+45, and DAY_OF_YEAR
        // never exceeds 366.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private static int countToday(SharedPreferences sp, String key) {
        // A count stored on an earlier day reads as 0, so counters reset at the change of day
        // without any clearing step.
        return sp.getInt(key + "Day", -1) == today() ? sp.getInt(key, 0) : 0;
    }

    private static void addToday(SharedPreferences sp, String key) {
        // Writes today's number together with the count plus one, so a stored count of 5 from
        // yesterday becomes 1.
        sp.edit().putInt(key + "Day", today()).putInt(key, countToday(sp, key) + 1).apply();
    }

    /** Interstitials still allowed today, or -100 when there is no daily limit. */
    public int getInterstitialsLeftToday(Context context) {
        if (dailyInterstitialLimit == NO_LIMIT) {
            return NO_LIMIT;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // With a limit of 3 and one shown today, 2 remain; a lowered limit can make this negative.
        return dailyInterstitialLimit - countToday(sp, "AdsInterstitialsToday");
    }

    public boolean canShowInterstitialToday(Context context, SharedPreferences sp) {
        int remaining = getInterstitialsLeftToday(context);
        return remaining == NO_LIMIT || remaining > 0;
    }

    public boolean canShowInterstitial(Context context, SharedPreferences sp) {
        return isAdsEnabled() && canShowInterstitialToday(context, sp);
    }

    public void recordInterstitialShown(Context context) {
        addToday(PreferenceManager.getDefaultSharedPreferences(context), "AdsInterstitialsToday");
    }

    /**
     * Articles still to read before the next interstitial (pref prefNumArticleRead against the
     * thresholds), or -100 without thresholds.
     */
    public int getInterstitialsRemaining(Context context, SharedPreferences sp) {
        if (interstitialThresholds == null || interstitialThresholds.isEmpty()) {
            return NO_LIMIT;
        }
        // The article count applies only when prefDateLastInterstitialShown equals today's
        // DAY_OF_YEAR; otherwise it counts as 0.
        int read = sp.getInt("prefDateLastInterstitialShown", -1) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                ? sp.getInt("prefNumArticleRead", 0) : 0;
        // Finds the distance to the nearest threshold not yet passed: thresholds [3, 8] with 5
        // read skip 3 and return 3; if every threshold is below the count, 100 is returned.
        int next = 100;
        for (Integer threshold : interstitialThresholds) {
            if (threshold >= read && threshold - read < next) {
                next = threshold - read;
            }
        }
        return next;
    }

    public boolean hasBannerQuota(Context context, SharedPreferences sp) {
        // With a limit of 2, a third banner is refused once two have been counted today.
        return dailyBannerLimit == NO_LIMIT || countToday(sp, "AdsBannersToday") < dailyBannerLimit;
    }

    public boolean canShowBannerToday(Context context, SharedPreferences sp) {
        return hasBannerQuota(context, sp);
    }

    public void recordBannerImpression(Context context, SharedPreferences sp) {
        // Counted in the preferences passed in, while interstitials always use the default
        // preferences.
        addToday(sp, "AdsBannersToday");
    }

    /** A native ad impression counts against the banner quota. */
    public void recordImpression(Context context) {
        recordBannerImpression(context, PreferenceManager.getDefaultSharedPreferences(context));
    }
}
