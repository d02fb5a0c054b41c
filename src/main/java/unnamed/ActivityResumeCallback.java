/*
 * Holds one activity and, when zza receives an Application.ActivityLifecycleCallbacks, calls its
 * onActivityResumed with that activity, so that callback sees the resume of the stored activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.internal.ads.zzavr;

public final class ActivityResumeCallback implements zzavr {
    public final Activity activity;

    public ActivityResumeCallback(ActivityCallbacksRegistry activityCallbacksRegistry, Activity activity) {

        this.activity = activity;
    }

    @Override
    public final void zza(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {

        activityLifecycleCallbacks.onActivityResumed(activity);
    }
}
