/*
 * Registers a device's push token by posting a form to the push-registration server. Nothing is
 * saved before the answer arrives, so the prefs hold only registrations the server accepted.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the push token to the app's push-registration server (AdConfigManager.getPushService) with
 * the notification setting, the time of day (minutes) and whether notifications may be shown. Once
 * the server accepts it, prefs PUSH_token, PUSH_not and PUSH_time_of_day keep what was registered.
 */
public abstract class PushRegistration {

    public static void register(Context context, String service, final String token, final int notifSetting,
                                String oldToken, final int minTimeOfDay, final SharedPreferences sp) {
        AdConfigManager config = AdConfigManager.getInstance();
        String url = config.getPushService();
        // The check covers http and https. Any other address, or none, returns before any request
        // is made, and the prefs are left as they were.
        if (url == null || !url.startsWith("http")) {
            AdLogger.debug("PushRegistration", "Wrong address received from config " + url);
            return;
        }

        // The enabled flag reflects whether notifications are allowed at the moment of this call.
        FormBody.Builder form = new FormBody.Builder()
                .add("app", context.getPackageName())
                .add("service", service)
                .add("token", token)
                .add("not", Integer.toString(notifSetting))
                .add("tod", Integer.toString(minTimeOfDay))
                .add("enabled", NotificationManagerCompat.from(context).areNotificationsEnabled() ? "1" : "0");
        // The old token is added only when the caller passes one.
        if (oldToken != null)
            form.add("old", oldToken);

        Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue returns at once; the callbacks run later on an OkHttp thread, not the caller's.
        config.getHttpClient(context).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only logs, so the previously saved registration stays in
                // place.
                AdLogger.error("PushRegistration", "Registration failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a 2xx answer is saved; a refusal is logged and the prefs are left alone.
                if (response.isSuccessful()) {
                    sp.edit().putString("PUSH_token", token)
                            .putInt("PUSH_not", notifSetting)
                            .putInt("PUSH_time_of_day", minTimeOfDay)
                            .apply();
                    AdLogger.debug("PushRegistration", "Token registered");
                } else {
                    AdLogger.debug("PushRegistration", "Registration refused " + response.code());
                }
                // Closing the response releases its connection back to OkHttp.
                response.close();
            }
        });
    }
}
