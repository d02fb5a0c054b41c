package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Leaving a settings screen. Both finish the activity, so the result already set reaches the
 * caller.
 */
public abstract class ActivityUtils {

    /**
     * Goes back to the calling screen, as the back key does.
     */
    public static void goBack(Activity activity) {
        activity.finish();
    }

    /**
     * Finishes the activity, running its return transition when it has one, and so returns to the
     * caller.
     */
    public static void finishAndReturn(Activity activity) {
        // Falls back to a plain finish where the platform has no activity transitions.
        ActivityCompat.finishAfterTransition(activity);
    }
}
