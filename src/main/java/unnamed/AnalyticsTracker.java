/*
 * Collects analytics through one lazily built singleton that wraps FirebaseAnalytics; most methods
 * are static and reach it through getInstance. Names and parameters pass through eventName and
 * toBundle before Firebase sees them. Bundle events go out at once, while trackEvent puts JSON
 * events on a static queue that flush drains, on request or when an activity pauses. logEvent and
 * trackEvent check the remote tracking flags first. The set-up in getInstance or setup must come
 * before start, startSession, prepare and the other instance methods that call analytics without a
 * null check.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's analytics (also called Analytics in older code): events, user properties and
 * breadcrumbs go to Firebase Analytics; JSON events (sendEvent, trackEvent) are queued and sent on
 * flush, sendEventNow sends at once. Remote values come from AdConfigManager. User properties are
 * kept in the preferences file "analytics_user_properties" and sent again on each start.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";
    /**
     * Cap of the breadcrumb trail; at this size the oldest entry is dropped for each new one.
     */
    private static final int MAX_BREADCRUMBS = 50;
    /**
     * Longest text a JSON parameter keeps in toBundle; longer values are cut to this many
     * characters.
     */
    private static final int MAX_PARAM_LENGTH = 100;

    private static AnalyticsTracker instance;
    /**
     * Shared by every thread; each access locks on the deque itself.
     */
    private static final ArrayDeque<String> breadcrumbs = new ArrayDeque<>();
    /**
     * Queued JSON events as {name, params} pairs, guarded by synchronizing on the list; flush
     * empties it.
     */
    private static final List<Object[]> pendingEvents = new ArrayList<>();

    public Context context;
    public FirebaseAnalytics analytics;
    public Application application;
    public Activity currentActivity;
    public boolean personalizedAds;
    /**
     * Wall-clock milliseconds, set only by startSession.
     */
    public long sessionStart;

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        // Set-up runs only while analytics is unset and a context is given, so getInstance(null)
        // may return a tracker whose analytics is still null.
        if (instance.analytics == null && context != null) {
            instance.setup(context);
        }
        return instance;
    }

    public static AnalyticsTracker get(Context context) {
        return getInstance(context);
    }

    // ---- set-up (CrashWrapperApp) ----

    public void setup(Context context) {
        // The application context is kept when there is one, so the long-lived singleton does not
        // hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        analytics = FirebaseAnalytics.getInstance(this.context);
    }

    public void registerApplication(Application application) {
        this.application = application;
    }

    public void start(Application application) {
        analytics.setAnalyticsCollectionEnabled(isTrackingEnabled());
        // The null params become an empty Bundle in toBundle.
        logEvent(application, "app_start", (Object) null);
    }

    /** Sends the stored user properties again. */
    public void prepare(Context context) {
        // Every stored value is sent as its String.valueOf text; setUserProperty only stores
        // strings.
        for (Map.Entry<String, ?> entry : userPropertyStore(context).getAll().entrySet()) {
            analytics.setUserProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    private static SharedPreferences userPropertyStore(Context context) {
        return context.getSharedPreferences("analytics_user_properties", Context.MODE_PRIVATE);
    }

    // ---- activity ----

    public void attach(Activity activity) {
        currentActivity = activity;
    }

    public static void initialize(Activity activity) {
        AnalyticsTracker tracker = getInstance(activity);
        tracker.attach(activity);
        Bundle params = new Bundle();
        params.putString("screen_name", activity.getClass().getSimpleName());
        tracker.analytics.logEvent("screen_view", params);
    }

    public static void syncUserProperties(Context context) {
        getInstance(context).prepare(context);
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityPaused(Activity activity) {
        // Pausing drains the queue, so JSON events queued on this screen are sent when it leaves
        // the foreground.
        flushEvents(activity);
    }

    public void startSession() {
        sessionStart = System.currentTimeMillis();
        analytics.logEvent("session_start", null);
    }

    // ---- user properties ----

    public void setUserProperty(Context context, String name, String value) {
        // The value is saved before it is sent, so prepare can send it again after a restart.
        userPropertyStore(context).edit().putString(name, value).apply();
        analytics.setUserProperty(name, value);
    }

    public void setPersonalizedAds(boolean personalized) {
        personalizedAds = personalized;
        analytics.setUserProperty("ads_personalized", personalized ? "T" : "F");
    }

    public static void savePersonalizedAds(Context context, boolean personalized) {
        // Only writes the default preferences key PersonalizedAds; it neither sets the
        // personalizedAds field nor sends the user property.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PersonalizedAds", personalized).apply();
    }

    // ---- events ----

    public static boolean isTrackingEnabled() {
        return AdConfigManager.getInstance().getConfigBoolean("TrackingEnabled", true);
    }

    public static boolean isEventTrackingEnabled() {
        // Both flags must be true; true is passed as the default for each.
        return isTrackingEnabled() && AdConfigManager.getInstance().getConfigBoolean("EventTrackingEnabled", true);
    }

    /** Logs an event whose parameters are a Bundle, a JSONObject or null. */
    public static void logEvent(Context context, String name, Object params) {
        // Only the general flag is checked here; EventTrackingEnabled applies to the queued JSON
        // events alone.
        if (!isTrackingEnabled()) {
            return;
        }
        AnalyticsTracker tracker = getInstance(context);
        if (tracker.analytics != null) {
            tracker.analytics.logEvent(eventName(name), toBundle(params));
        }
    }

    /** now: sent at once, else queued until the next flush. */
    public static void logEvent(Context context, String name, JSONObject params, boolean now) {
        // The context and the Firebase-facing path are not used: the event goes through
        // trackEvent, so EventTrackingEnabled also applies.
        trackEvent(name, params, now);
    }

    public static void logEvent(String name, JSONObject params) {
        trackEvent(name, params, false);
    }

    public static void logJsonEvent(Context context, String name, JSONObject params) {
        logEvent(context, name, params);
    }

    public static void logEventToActivity(Activity activity, String name, JSONObject params) {
        Bundle bundle = toBundle(params);
        if (activity != null) {
            // Added after the conversion, so it replaces any screen_name key that came in params.
            bundle.putString("screen_name", activity.getClass().getSimpleName());
        }
        if (isTrackingEnabled()) {
            getInstance(activity).analytics.logEvent(eventName(name), bundle);
        }
    }

    public static void trackEvent(String name, JSONObject params, boolean now) {
        if (!isEventTrackingEnabled()) {
            return;
        }
        synchronized (pendingEvents) {
            // params may be null; toBundle then sends an empty Bundle.
            pendingEvents.add(new Object[]{name, params});
        }
        if (now) {
            // A flush sends the whole queue in insertion order, including events queued earlier
            // without now.
            flush();
        }
    }

    public static void track(Context context, String name, JSONObject params) {
        trackEvent(name, params, false);
    }

    public static void sendEvent(Context context, String name, JSONObject params) {
        trackEvent(name, params, false);
    }

    public static void sendEventNow(Context context, String name, JSONObject params) {
        trackEvent(name, params, true);
    }

    /** Sends the queued JSON events. */
    public static void flush() {
        List<Object[]> events;
        synchronized (pendingEvents) {
            // The queue is copied and cleared under the lock, so logging runs outside it and
            // concurrent trackEvent calls wait only for the copy.
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        // The taken events are not put back, so those drained while no tracker is set up are not
        // kept.
        if (instance == null || instance.analytics == null) {
            return;
        }
        for (Object[] event : events) {
            instance.analytics.logEvent(eventName((String) event[0]), toBundle(event[1]));
        }
    }

    public void flushEvents(Context context) {
        flush();
    }

    /** A user action with an optional label. */
    public void trackAction(Context context, String action, String label) {
        Bundle params = new Bundle();
        // Without a label the event is sent with an empty Bundle.
        if (label != null) {
            params.putString("label", label);
        }
        // A Bundle passes through toBundle as the same object, so its values are not cut to
        // MAX_PARAM_LENGTH.
        logEvent(context, action, params);
    }

    public static void logPaidEvent(Activity activity, String adSource, String adFormat, String adUnitId,
                                    Currency currency, double value, int precision) {
        Bundle params = new Bundle();
        params.putString("ad_platform", "AdMob");
        params.putString("ad_source", adSource);
        params.putString("ad_format", adFormat);
        params.putString("ad_unit_name", adUnitId);
        params.putString("currency", currency.getCurrencyCode());
        params.putDouble("value", value);
        params.putInt("precision", precision);
        logEvent(activity, "ad_impression", params);
    }

    /** Revenue of a native ad (Firebase's ad_impression event). */
    public static void logPaidEvent(NativeAd ad, String adUnitId, AdValue value) {
        ResponseInfo info = ad.getResponseInfo();
        Bundle params = new Bundle();
        params.putString("ad_platform", "AdMob");
        params.putString("ad_source", info != null ? info.getMediationAdapterClassName() : null);
        params.putString("ad_format", "Native");
        params.putString("ad_unit_name", adUnitId);
        params.putString("currency", value.getCurrencyCode());
        // Micros to currency units, e.g. 1500000 micros gives 1.5.
        params.putDouble("value", value.getValueMicros() / 1000000.0);
        params.putInt("precision", value.getPrecisionType());
        // getInstance(null) does no set-up; if the tracker was never set up its context is null,
        // logEvent finds no analytics and nothing is sent.
        logEvent(getInstance(null).context, "ad_impression", params);
    }

    /** Revenue of a native ad as a JSON event. */
    public static void trackPaidEvent(Activity activity, NativeAd ad, String adUnitId, AdValue value) {
        JSONObject params = new JSONObject();
        try {
            params.put("ad_id", adUnitId);
            params.put("value_micros", value.getValueMicros());
            params.put("currency", value.getCurrencyCode());
            params.put("precision", value.getPrecisionType());
            // A JSONException stops the remaining puts, but the event is still queued with the
            // keys put so far.
            params.put("ad_config", AdConfigManager.getInstance().adConfig);
        } catch (org.json.JSONException e) {
            AdLogger.error(TAG, "paid event", e);
        }
        // Queued under this name; eventName turns it into "ad_paid" on flush.
        trackEvent("ad:paid", params, false);
    }

    /**
     * The ads controller for the activity: AdMob serves every ad model; personalization is 1
     * (non-personalized) or 2 (personalized).
     */
    public static AdsBaseController createAdsController(Activity activity, Handler handler, int personalization) {
        return new AdMobAdsManager(activity, handler, personalization);
    }

    // ---- breadcrumbs and exceptions ----

    public static void breadcrumb(String message) {
        synchronized (breadcrumbs) {
            if (breadcrumbs.size() >= MAX_BREADCRUMBS) {
                // Drops the oldest entry: the 51st breadcrumb removes the first, so the trail
                // always holds the newest 50.
                breadcrumbs.removeFirst();
            }
            breadcrumbs.addLast(message);
        }
        AdLogger.verbose(TAG, "breadcrumb " + message);
    }

    /** Logs the exception with the breadcrumbs that led to it. */
    public static void logException(Throwable error) {
        StringBuilder trail = new StringBuilder();
        synchronized (breadcrumbs) {
            for (Iterator<String> it = breadcrumbs.iterator(); it.hasNext(); ) {
                // Joins the trail oldest first with " > " and no trailing separator, e.g. "open >
                // tap > load".
                trail.append(it.next()).append(it.hasNext() ? " > " : "");
            }
        }
        AdLogger.error(TAG, "exception after " + trail, error);
        // The trail only goes to logcat; the Firebase event carries only the exception text.
        if (instance != null && instance.analytics != null) {
            Bundle params = new Bundle();
            // String.valueOf gives the throwable's class name and message, or "null" when error is
            // null.
            params.putString("exception", String.valueOf(error));
            instance.analytics.logEvent("app_exception", params);
        }
    }

    // ---- remote values (AdConfigManager) ----

    public static String getRemoteString(Context context, String key) {
        return getRemoteStringWithDefault(context, key, "");
    }

    public static String getRemoteStringWithDefault(Context context, String key, String defaultValue) {
        AdConfigManager config = AdConfigManager.getInstance();
        // load runs before every read; the value then comes from AdConfigManager with the given
        // default.
        config.load(context);
        return config.getConfigString(key, defaultValue);
    }

    public static long getRemoteLong(Context context, String key, long defaultValue) {
        AdConfigManager config = AdConfigManager.getInstance();
        config.load(context);
        return config.getConfigLong(key, defaultValue);
    }

    public static String getPrefString(Context context, String key) {
        // Null when the key has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static boolean isInviteEnabled() {
        return AdConfigManager.getInstance().getConfigBoolean("InviteEnabled", false);
    }

    /** Config key InviteMessage, else the share message. */
    public static String getInviteMessage(Context context) {
        return getRemoteStringWithDefault(context, "InviteMessage",
                context.getString(AppStringResourceIds.shareMessage));
    }

    /**
     * The push token: the one the messaging service delivered last; fails while it has delivered none.
     */
    public void getToken(Context context, TokenCallback callback) {
        String token = FirebaseMessagingService.lastToken(context);
        if (token == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(token);
        }
    }

    // ---- helpers ----

    /** Firebase event names: letters, digits and underscores, at most 40 characters. */
    static String eventName(String name) {
        // Every other character becomes an underscore, e.g. "ad:paid" becomes "ad_paid".
        String clean = name.replaceAll("[^A-Za-z0-9_]", "_");
        // Names longer than 40 characters are cut to their first 40.
        return clean.length() > 40 ? clean.substring(0, 40) : clean;
    }

    static Bundle toBundle(Object params) {
        if (params instanceof Bundle) {
            // Returned as the same object, not copied, so the caller's Bundle is sent as it is.
            return (Bundle) params;
        }
        Bundle bundle = new Bundle();
        if (params instanceof JSONObject) {
            JSONObject json = (JSONObject) params;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.opt(key);
                if (value instanceof Number) {
                    // Every number is sent as a double, so an int 3 arrives as 3.0.
                    bundle.putDouble(key, ((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    // Booleans become the strings "true" and "false".
                    bundle.putString(key, ((Boolean) value) ? "true" : "false");
                } else if (value != null && value != JSONObject.NULL) {
                    String text = value.toString();
                    bundle.putString(key, text.length() > MAX_PARAM_LENGTH ? text.substring(0, MAX_PARAM_LENGTH) : text);
                }
            }
        }
        return bundle;
    }
}
