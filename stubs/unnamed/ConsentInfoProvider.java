package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's UserMessagingPlatform (Google's com.google.android.ump is not
 * served): the consent information and the consent form, see ConsentStatus and ConsentForm.
 */
public class ConsentInfoProvider {

    public static ConsentStatus getConsentInformation(Context context) {
        // The SDK hands out one shared instance; this stub makes a new one per call.
        return new ConsentStatus(context.getApplicationContext());
    }

    /** Shows the form only while consent is required, else tells the listener at once. */
    public static void showFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() == ConsentStatus.REQUIRED) {
            ConsentForm.show(activity, listener);
        } else {
            dismiss(listener, null);
        }
    }

    /** Shows the form again, e.g. to renew an old answer. */
    public static void showConsentForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentForm.show(activity, listener);
    }

    /** Lets the user change the answer, where the GDPR applies. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getPrivacyOptionsRequirementStatus() == ConsentStatus.RequirementStatus.REQUIRED) {
            ConsentForm.show(activity, listener);
        } else {
            dismiss(listener, new FormError(FormError.INVALID_OPERATION, "Privacy options form is not required."));
        }
    }

    static void dismiss(final ConsentForm.OnConsentFormDismissedListener listener, final FormError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(error);
            }
        });
    }
}
