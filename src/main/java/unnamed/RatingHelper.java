/*
 * Counts launches in its own prefs file and decides, at each launch, whether the rating dialog is
 * due. Each button writes to the same prefs, and that controls the next check. The rating path
 * first tries Play's in-app review and falls back to the store link.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import it.lannorio.newsengine.R;

/**
 * Counts the app's launches and, after enough launches and days, asks once whether the user will rate
 * the app: "Rate now" opens Google Play's review (or the store page), "Remind me later" asks again some
 * days later, "No, thanks" never again.
 */
public class RatingHelper {
    private static final String PREFS_NAME = "RatingHelper";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_DONT_SHOW = "dont_show_again";
    /**
     * The prompt needs both conditions: at least 7 launches and at least 3 days since
     * first_launch.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final long DAYS_UNTIL_PROMPT = 3L;

    /**
     * Returns 0 until init has run once.
     */
    public static long getLaunchCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_LAUNCH_COUNT, 0L);
    }

    /** Counts this launch; shows the rating dialog when it is due. */
    public static void init(Activity activity, String appName) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The count includes the launch being handled now.
        long launchCount = preferences.getLong(KEY_LAUNCH_COUNT, 0L) + 1;
        long now = System.currentTimeMillis();
        long firstLaunch = preferences.getLong(KEY_FIRST_LAUNCH, 0L);
        SharedPreferences.Editor editor = preferences.edit().putLong(KEY_LAUNCH_COUNT, launchCount);
        // 0 means no first launch is recorded yet, so the time is stamped only once, unless
        // "Remind me later" overwrites it.
        if (firstLaunch == 0L) {
            firstLaunch = now;
            editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
        }
        editor.apply();
        // Three days is 3*24*60*60*1000 = 259,200,000 ms; DAYS_UNTIL_PROMPT is a long, so the
        // product cannot overflow int. Example: the 7th launch on day 4 shows the dialog. Until a
        // button is pressed, every later launch shows it again. Closing it with back writes
        // nothing, so it returns next time.
        if (!preferences.getBoolean(KEY_DONT_SHOW, false) && launchCount >= LAUNCHES_UNTIL_PROMPT
                && now >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
            showRateDialog(activity, appName, preferences);
        }
    }

    private static void showRateDialog(Activity activity, String appName, SharedPreferences preferences) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.RateAppTitle, appName))
                .setMessage(activity.getString(R.string.RateAppText, appName))
                .setPositiveButton(R.string.RateAppNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The flag is set before rating starts, so a failed review flow never
                        // brings the prompt back.
                        preferences.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                        rate(activity);
                    }
                })
                .setNeutralButton(R.string.RateAppLater, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only the day clock restarts; the count is already 7 or more, so the
                        // dialog returns on the first launch at least three days later.
                        preferences.edit().putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton(R.string.RateAppNever, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        preferences.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                    }
                })
                .show();
    }

    private static void rate(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // The outcome of the review flow is not checked; Play decides whether a review
                    // form actually appears.
                    manager.launchReviewFlow(activity, task.getResult());
                } else {
                    AdLogger.debug("RatingHelper", "no in-app review: " + task.getException());
                    // When no review info is available, the store page from config_app_market_link
                    // opens instead.
                    openStorePage(activity);
                }
            }
        });
    }

    private static void openStorePage(Activity activity) {
        try {
            // If no installed app can open the link, the error is caught and logged, and nothing
            // else happens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.config_app_market_link))));
        } catch (ActivityNotFoundException e) {
            AdLogger.error("RatingHelper", "no store app", e);
        }
    }
}
