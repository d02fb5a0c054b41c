/*
 * Keeps the push token registered with a server and schedules a periodic background job that shows
 * one article from a scoring server as a system notification. scheduleNotificationJob cancels any
 * tagged work first. It then either hands the token to checkAndRegisterToken, which registers only
 * when the token, the setting or the time of day has moved, or falls back to
 * scheduleNotificationWork, which enqueues the periodic NotificationJob. sendTopNotification,
 * which returns a worker result, asks getScoredPlaces for scored items of the enabled feeds, sorts
 * them and passes the first unread, not yet notified one to sendNotification. Shared state lives
 * in the default SharedPreferences: the stored token, setting and time of day, the notification
 * setting string, the enabled feeds and the theme color.
 */
package it.lannorio.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import it.lannorio.jobs.NotificationJob;
import it.lannorio.newsengine.LannorioRssReaderActivity;
import it.lannorio.services.NotificationCancelService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import unnamed.ColorRes;
import unnamed.AnalyticsTracker;
import unnamed.DrawableRes;
import unnamed.TokenCallback;
import unnamed.ColorResources;
import unnamed.AdLogger;
import unnamed.BoolResIds;
import unnamed.NewsItem;
import unnamed.FeedRegistry;
import unnamed.ScoredPlace;
import unnamed.SentNotifications;
import unnamed.ReadStateManager;
import unnamed.PushRegistration;
import unnamed.AdConfigManager;

/**
 * Abstract static methods about Notifications
 */

public abstract class Notifications {

    /**
     * Registers only when something changed since the last registration, never forced.
     */
    public static void registerToken(Context context, String fcmToken, int resultNotificationSetting) {

        checkAndRegisterToken(context, fcmToken, resultNotificationSetting, false);

    }

    /**
     * Compares the new token, the setting and the current minute of the day with the values saved
     * in preferences, and calls PushRegistration.register only when one differs. The old token and
     * the preferences go along with it, and register receives everything it needs to store the new
     * values.
     */
    public static void checkAndRegisterToken(Context context, String fcmToken, int notifSetting, boolean forceRegister) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        Calendar cal = Calendar.getInstance();
        // Minutes since midnight, e.g. 14:30 gives 14 * 60 + 30 = 870; against a stored 780 the
        // gap is 90, above 75, so the token is registered again.
        int minTimeOfDay = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

        // These defaults lie outside the real ranges: no stored time gives at least a 200 minute
        // gap and no stored token fails equals, so the first call always registers. Times are
        // compared as plain minutes with no wrap at midnight, so 23:50 (1430) against 00:10 (10)
        // counts as a change.
        int oldNotifSetting = sp.getInt("PUSH_not", -2);
        int oldTime = sp.getInt("PUSH_time_of_day", -200);
        String oldToken = sp.getString("PUSH_token", null);

        AdLogger.debug("chkregtoken", "checkAndRegisterToken " + fcmToken + " old token " + oldToken);

        // Register again when forced, or when token, setting or time of day (more than 75 minutes) changed
        if( forceRegister
                || !fcmToken.equals(oldToken)
                || oldNotifSetting != notifSetting
                || Math.abs(oldTime - minTimeOfDay) > 75) {
            PushRegistration.register(context, "FCM", fcmToken, notifSetting, oldToken, minTimeOfDay, sp);

        }
    }

    /**
     * Same as scheduleNotificationJob, but registration still happens only on a change.
     */
    public static void ensureNotificationJob(Context context) {
        scheduleNotificationJob(context, false);
    }

    public static void scheduleNotificationJob(Context context, boolean forceRegister) {
        // Read once and made final so that both callback paths below use the same value.
        final int notifSetting = getNotificationSetting(context);

        AdLogger.debug("Token", "EnsureNotificationJob");

        // Cancel any previously scheduled notification job
        try {
            // Cancelling by tag first keeps at most the requests enqueued by this call, since
            // scheduleNotificationWork uses a plain enqueue.
            WorkManager.getInstance(context).cancelAllWorkByTag("NotificationJob");
        } catch (IllegalStateException ex) {
            // Scheduler not initialized yet
            WorkManager.initialize(context, new Configuration.Builder().build());
            WorkManager.getInstance(context).cancelAllWorkByTag("NotificationJob");
        }

        AdConfigManager mgr = AdConfigManager.getInstance();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);

        // With a push service configured, local periodic work is enqueued only when no token can
        // be obtained; a non-empty token goes to registration instead, and an empty one does
        // neither.
        if( mgr.getPushService() != null ) {

            tracker.getToken(context, new TokenCallback() {
                @Override
                public void onFailure() {
                    AdLogger.debug("Token", "GetTokenCallback onFailure");

                    scheduleNotificationWork(context, notifSetting);
                }

                @Override
                public void onSuccess(String token) {
                    AdLogger.debug("Token", "GetTokenCallback onSuccess " + token);

                    if( !"".equals(token) )
                        checkAndRegisterToken(context, token, notifSetting, forceRegister);

                }
            });

        } else
            scheduleNotificationWork(context, notifSetting);
    }

    public static int getNotificationSetting(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        int result = 0;
        try {
            // The setting is stored as a string, e.g. "8" gives 8; text that does not parse leaves
            // 0, and a negative value such as "-1" later stops scheduleNotificationWork from
            // enqueuing anything.
            String entry = sp.getString("NotificationSetting", "0");
            if( entry != null )
                result = Integer.parseInt(entry);
        } catch (NumberFormatException ex1) {
            // Keep the default setting
        }

        return result;
    }

    /**
     * Builds one GET request to the score server from the enabled feeds, blocks on it and turns
     * every object in the returned JSON array that has a "score" into a ScoredPlace. The list
     * comes back empty when an argument is null, the configured address does not start with
     * "http", or the call fails before parsing.
     */
    public static ArrayList getScoredPlaces(Context context, OkHttpClient httpClient, FeedRegistry placesList, String enabledFeeds, long ts) {

        ArrayList results = new ArrayList();

        if( httpClient != null && placesList != null && placesList.feedInfo != null && enabledFeeds != null) {

            AdConfigManager config = AdConfigManager.getInstance();
            // The configuration is loaded here because the score server address comes from it.
            config.load(context);
            String url = config.getScoreServerUrl();
            if( url == null || !url.startsWith("http") ) {
                AdLogger.debug("getScoredPlaces", "Wrong address received from config " + url);
                return results;
            }

            // Gives e.g. "<server>/pa?app=<package>&f=<feed1>&f=<feed2>", with one "f" per usable
            // feed key.
            StringBuilder sb = new StringBuilder(url + "/pa?app=");

            sb.append(context.getPackageName());

            int index = 0;
            String feedParam;
            // enabledFeeds is a comma-separated list of keys into placesList.feedInfo. Keys with no
            // entry or an empty address at index 1 add no "f" parameter.
            for( String enabledFeed : enabledFeeds.split(",")) {

                String placeRow[] = placesList.feedInfo.get(enabledFeed);
                if( placeRow != null && placeRow[1] != null && !placeRow[1].isEmpty() ) {
                    feedParam = placeRow[1];

                    if( feedParam.startsWith("http")
                            || feedParam.startsWith("/feedapp") ) {
                        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(feedParam);

                        if( sanitizer.hasParameter("url") )
                            feedParam = sanitizer.getValue("url");
                        else {
                            int start = feedParam.indexOf("feedapp?url=");
                            if( start > 0 ) {

                                feedParam = feedParam.substring(start + 12);
                            }
                        }
                    }

                    try {
                        // Each feed is URL-encoded so that characters such as & or = in a feed
                        // address don't split the query.
                        sb.append("&f=")
                                .append(URLEncoder.encode(feedParam, "UTF-8"));
                    } catch (UnsupportedEncodingException ex) {

                        // The single-argument encode uses the platform default charset.
                        sb.append("&f=")
                                .append(URLEncoder.encode(feedParam));

                    }
                }

            }

            AdLogger.debug("NotificationJob", "getScoredPlaces Url " + sb.toString());


            try {
                Request request = new Request.Builder()
                        .url(sb.toString())
                        .build();
                // execute is synchronous, so this method must run off the main thread, as in a
                // worker. The body is read whatever the HTTP status.
                ResponseBody response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request)).body();

                if( response != null ) {
                    String responseStr = response.string();
                    // The body is read fully into a string before closing, so the connection is
                    // released before parsing.
                    response.close();

                    JSONArray jsonList = new JSONArray(responseStr);

                    long date;

                    for(index = 0; index < jsonList.length(); index++) {
                        JSONObject item = jsonList.getJSONObject(index);
                        if( item.has("date")) {
                            date = item.getLong("date");
                            if( date < ts )
                                ts = date;
                        }
                        if( item.has("score")) {
                            // Every ScoredPlace receives the whole enabledFeeds string along with
                            // its score and the raw JSON object, which sendTopNotification later
                            // reads for "link".
                            results.add(new ScoredPlace(enabledFeeds, item.getInt("score"), item));
                        }
                    }
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }

        }

        return results;

    }

    /**
     * Returns success only when one notification was sent, and failure when no candidate was left,
     * the feed list was missing or an item could not be handled. The timestamp argument is used
     * only as the notification id and extra, not for the time checks.
     */
    static public ListenableWorker.Result sendTopNotification(Context context, OkHttpClient httpClient, long timestamp) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

                // Dates in the feed JSON are epoch seconds, e.g. 1700000000 becomes 1700000000000
                // ms.
                return new Date(json.getAsJsonPrimitive().getAsLong() * 1000);
            }
        });
        // CharSequence fields of NewsItem are an interface type Gson can't build by itself, so
        // they are read as plain strings.
        gsonBuilder.registerTypeAdapter(CharSequence.class, new JsonDeserializer() {
            @Override
            public CharSequence deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

                return json.getAsJsonPrimitive().getAsString();
            }
        });

        Gson gson = gsonBuilder.create();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // With no enabled feeds stored, getScoredPlaces returns an empty list and the method ends
        // with failure.
        String enabledFeeds = sp.getString("EnabledFEEDS", null);
        FeedRegistry placesList = new FeedRegistry(context);

        // This is epoch seconds. The reference date below multiplies it back to milliseconds.
        long topTimestamp = new Date().getTime() / 1000;

        ArrayList scoredPlaces = Notifications.getScoredPlaces(context, httpClient, placesList, enabledFeeds, topTimestamp);

        if( scoredPlaces.size() > 0 ) {

            ReadStateManager readStateMgr = ReadStateManager.getInstance();
            // Sets the date that ReadStateManager uses as its reference for the isRead checks
            // below.
            readStateMgr.setReferenceDate(new Date(topTimestamp * 1000));

            SentNotifications mgr = SentNotifications.getInstance();

            // Uses the natural order of ScoredPlace; the loop takes the first eligible item in
            // that order.
            Collections.sort(scoredPlaces);

            for(int index = 0; index < scoredPlaces.size(); index++) {

                JSONObject item = ((ScoredPlace) scoredPlaces.get(index)).item;

                // Items without "link" are skipped.
                if( item.has("link")) {
                    try {
                        String link = item.getString("link");

                        // Send only the best scored article not read and not already notified
                        if( !readStateMgr.isRead(link) && !mgr.contains(context, link) ) {
                            NewsItem newsitem = gson.fromJson(item.toString(), NewsItem.class);
                            AdLogger.info("NotificationJob", "Send Notification score " + ((ScoredPlace) scoredPlaces.get(index)).score + " url " + link);
                            Notifications.sendNotification(context, newsitem, timestamp);

                            return ListenableWorker.Result.success();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return ListenableWorker.Result.failure();
                    }
                }
            }
        }

        return ListenableWorker.Result.failure();
    }

    /**
     * Records the item as sent, builds the open and dismiss intents, and posts the notification,
     * either at once with a text style or after a background image download. With an image
     * download the method returns before the notification appears.
     */
    public static void sendNotification(Context context, NewsItem lannorioItem, final long timestamp) {

        // Recorded before anything is shown, so later runs skip this link even if the notification
        // never appears.
        SentNotifications.getInstance().add(context, lannorioItem);

        AdLogger.info("NotificationJob", "sendNotification " + lannorioItem.link);

        Intent intentActivity = new Intent(context, LannorioRssReaderActivity.class);
        // The link as action makes intents for different articles differ when the system compares
        // PendingIntents, so their extras do not mix.
        intentActivity.setAction(lannorioItem.link);
        intentActivity.putExtra("link", lannorioItem.link);
        intentActivity.putExtra("title", lannorioItem.title);
        intentActivity.putExtra("newsfeed", lannorioItem.newsfeed);
        intentActivity.putExtra("ts", timestamp);
        if( lannorioItem.feedName != null && !lannorioItem.feedName.isEmpty() )
            intentActivity.putExtra("nfname", lannorioItem.feedName);
        if( lannorioItem.mobileLink != null)
            intentActivity.putExtra("mlink", lannorioItem.mobileLink);
        intentActivity.putExtra("SOURCE", "notification");

        // FLAG_ONE_SHOT lets each PendingIntent fire once; FLAG_IMMUTABLE exists only from API 23,
        // hence the version check.
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags = flags | PendingIntent.FLAG_IMMUTABLE;

        // The cast keeps only the low 32 bits; the same int serves as the request code and the
        // notification id, so a repeated timestamp replaces the earlier notification.
        int topTimestampInt = (int) timestamp;

        PendingIntent pendingIntent = PendingIntent.getActivity(context, topTimestampInt, intentActivity, flags);

        Intent intentService = new Intent(context, NotificationCancelService.class);
        // Request code 0 is shared by every dismiss intent, so the timestamp in the action keeps
        // them apart.
        intentService.setAction("Cancel: " + timestamp);
        intentService.putExtra("title", lannorioItem.title);
        intentService.putExtra("link", lannorioItem.link);
        intentService.putExtra("newsfeed", lannorioItem.newsfeed);
        if( lannorioItem.feedName != null && !lannorioItem.feedName.isEmpty() )
            intentService.putExtra("nfname", lannorioItem.feedName);


        PendingIntent pendingIntentDelete = PendingIntent.getService(context, 0, intentService, flags);

        // Channels exist only from Android O; the builder below posts to the "popular_article"
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            NotificationJob.createNotificationChannel(context);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // The stored value is used as a color resource id; -1 or lower means none was saved, and
        // the theme's colorPrimaryDark is resolved instead, else a fixed color.
        int primaryDarkColor = sp.getInt("ThemePrimaryDarkColor", -1);
        if (primaryDarkColor <= -1) {
            TypedValue typedValue = new TypedValue();
            if (context.getTheme().resolveAttribute(ColorRes.colorPrimaryDark, typedValue, true)) {
                primaryDarkColor = typedValue.resourceId;
            } else {
                primaryDarkColor = ColorResources.lightColorPrimary;

            }
        }

        String contentTitle;
        // The feed name becomes the title when present, with the article title as the text;
        // otherwise the article title fills both.
        if( lannorioItem.feedName != null && !lannorioItem.feedName.isEmpty() )
            contentTitle = lannorioItem.feedName;
        else
            contentTitle = lannorioItem.title.toString();

        final String finalContentTitle = contentTitle;
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "popular_article")
                .setSmallIcon(DrawableRes.ic_notification)
                .setContentTitle(contentTitle)
                .setContentText(lannorioItem.title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(pendingIntentDelete)
                .setColor(ContextCompat.getColor(context, primaryDarkColor));

        final NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Without a NotificationManager nothing is shown, though the item stays recorded as sent.
        if( notifyMgr == null ) {
            AdLogger.debug("Notification", "Notify Manager is null");
        } else {
            // Only http and https image URLs are downloaded; anything else gets the launcher icon
            // and a text style and is shown at once.
            if( lannorioItem.imageUrl == null || (!lannorioItem.imageUrl.startsWith("http://") && !lannorioItem.imageUrl.startsWith("https://")) ) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableRes.ic_launcher))
                        .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(finalContentTitle).bigText(lannorioItem.title));
                // After each notify in this method the same "pn_notif_shown" analytics event is
                // logged with the article title.
                notifyMgr.notify(topTimestampInt, builder.build());
                JSONObject extras = new JSONObject();
                try {
                    extras.put("notification", lannorioItem.title);
                    AnalyticsTracker.logEvent(context, "pn_notif_shown", extras, true);
                } catch (NullPointerException | JSONException e) {
                    e.printStackTrace();
                }
            } else {

                Request iRequest = null;
                try {
                    // A malformed URL makes the builder throw, leaving iRequest null and falling
                    // back to the text style below.
                    iRequest = new Request.Builder().url(lannorioItem.imageUrl).build();
                } catch (Exception e) {
                    AdLogger.error("Notifications","Img url error ", e);
                }

                if (iRequest != null) {

                    // Download the image with a short timeout, then show the notification
                    final Call call = AdConfigManager.getInstance().getHttpClient(context).newBuilder()
                            .callTimeout(3, TimeUnit.SECONDS)
                            .build()
                            .newCall(iRequest);

                    // The request runs asynchronously on an OkHttp thread; both callbacks finish
                    // the shared builder and post with the same id. The 3 second callTimeout
                    // covers the whole call.
                    FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                        @Override
                        public void onFailure(Call call2, IOException ef) {
                            // On a network failure or timeout the notification is still shown,
                            // with the launcher icon and a text style.
                            try {
                                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableRes.ic_launcher));

                            } catch (Exception ex) {
                                AdLogger.info("Catched excp", ex.toString());
                            }

                            builder.setStyle(new NotificationCompat.BigTextStyle()
                                    .setBigContentTitle(finalContentTitle)
                                    .bigText(lannorioItem.title));
                            notifyMgr.notify(topTimestampInt, builder.build());

                            JSONObject extras = new JSONObject();
                            try {
                                extras.put("notification", lannorioItem.title);
                                AnalyticsTracker.logEvent(context, "pn_notif_shown", extras, true);
                            } catch (NullPointerException | JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(Call call2, Response response2) {
                            Bitmap bmp = null;

                            ResponseBody nbody = response2.body();

                            // Only a successful response with a body is decoded; otherwise the
                            // text style is used.
                            if (response2.isSuccessful() && nbody != null) {

                                try {
                                    // decodeStream returns null for data it can't decode; the
                                    // picture style then has no picture but is still applied.
                                    bmp = BitmapFactory.decodeStream(nbody.byteStream());
                                    builder.setLargeIcon(bmp);
                                } catch (Exception ex) {
                                    AdLogger.info("Catched excp", ex.toString());
                                }

                                NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
                                if( bmp != null )
                                    pictureStyle.bigPicture(bmp);

                                // A null big large icon hides the large icon while the
                                // notification is expanded, so only the picture shows.
                                pictureStyle.bigLargeIcon(null).setBigContentTitle(finalContentTitle);
                                builder.setStyle(pictureStyle);
                            } else {
                                try {
                                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableRes.ic_launcher));
                                } catch (Exception ex) {
                                    AdLogger.info("Catched excp", ex.toString());
                                }
                                builder.setStyle(new NotificationCompat.BigTextStyle()
                                        .setBigContentTitle(finalContentTitle)
                                        .bigText(lannorioItem.title));
                            }
                            // The body is closed, so its connection is released.
                            if (nbody != null) {
                                nbody.close();
                            }
                            // Posted only after the image attempt, so the notification appears up
                            // to the call timeout after sendNotification returned.
                            notifyMgr.notify(topTimestampInt, builder.build());

                            JSONObject extras = new JSONObject();
                            try {
                                extras.put("notification", lannorioItem.title);
                                AnalyticsTracker.logEvent(context, "pn_notif_shown", extras, true);
                            } catch (NullPointerException | JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Reached when the image URL could not be turned into a request.
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableRes.ic_launcher))
                            .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(finalContentTitle).bigText(lannorioItem.title));
                    notifyMgr.notify(topTimestampInt, builder.build());
                    JSONObject extras = new JSONObject();
                    try {
                        extras.put("notification", lannorioItem.title);
                        AnalyticsTracker.logEvent(context, "pn_notif_shown", extras, true);
                    } catch (NullPointerException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void scheduleNotificationWork(Context context, int notificationSetting) {

        TimeUnit u = TimeUnit.HOURS;
        // Work runs only with a connected network, since the job fetches scores and images.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest.Builder builder24h;

        final boolean notificationsEnabled = context.getResources().getBoolean(BoolResIds.enableNotifications);
        // The enableNotifications boolean resource or a negative setting turns scheduling off; as
        // scheduleNotificationJob cancelled earlier work, no job remains.
        if( !notificationsEnabled || notificationSetting < 0 )
            return;

        // Supported intervals in hours; any other value falls back to once a day
        if( notificationSetting == 24
                || notificationSetting == 8
                || notificationSetting == 48
                || notificationSetting == 4
                || notificationSetting == 12)
            WorkManager.getInstance(context).enqueue(
                new PeriodicWorkRequest.Builder(NotificationJob.class,
                        notificationSetting, u,
                        1, u)
                            .setConstraints(constraints)
                            .addTag("NotificationJob")
                            .build());
        else {
            // The interval is in hours with a one hour flex, so the job runs within the last hour
            // of each period, e.g. between hours 23 and 24 for the daily default. A setting of 6
            // lands here and gives 24.
            builder24h = new PeriodicWorkRequest.Builder(NotificationJob.class, 24, u, 1, u);
            WorkManager.getInstance(context).enqueue(
                    builder24h
                            .setConstraints(constraints)
                            .addTag("NotificationJob")
                            .build());
        }
    }

    /**
     * Called with the answer to the notification permission request: as on start, but the token is
     * registered again even when unchanged (forced when asked), so the push server learns whether
     * notifications may be shown.
     */
    public static void onPermissionResult(Context context, boolean forceRegister) {
        // With the application context, the token callback and WorkManager hold no reference to an
        // Activity.
        scheduleNotificationJob(context.getApplicationContext(), forceRegister);
    }

}
