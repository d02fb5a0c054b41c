package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

/**
 * Stand-in for the consent SDK's ConsentForm (Google's com.google.android.ump is not served; the
 * code also knows it as ConsentDialog). There is no form page to show: the form takes the user's
 * answer from {@link #answer}, stores it in the IAB TCF preferences as the SDK's form does (purpose
 * and vendor bits, vendor 755 being Google, and a TC string with its creation time), then tells the
 * listener on the main thread. With no network connection the SDK cannot load its form: the
 * listener gets a FormError and nothing is stored.
 */
public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public enum Answer {
        /** Consent to every purpose: personalised ads. */
        PERSONALISED,
        /** Consent to storing on the device only, legitimate interest for the rest: non-personalised ads. */
        NON_PERSONALISED,
        /** Nothing consented to. */
        DECLINED
    }

    /** The answer the user gives to the next form shown. */
    public static Answer answer = Answer.DECLINED;

    static final String BASE64URL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    /**
     * Unlike the SDK's form, which appears and waits for the user, this stub shows nothing and
     * stores the static answer at once.
     */
    public static void show(Activity activity, final OnConsentFormDismissedListener listener) {
        final boolean online = ConsentStatus.isOnline(activity);
        if (online) {
            store(PreferenceManager.getDefaultSharedPreferences(activity), answer, System.currentTimeMillis());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(online ? null : new FormError(FormError.INTERNET_ERROR, "No network connection."));
            }
        });
    }

    static void store(SharedPreferences preferences, Answer answer, long now) {
        String purposeConsents;
        String purposeLegitimateInterests;
        boolean vendor;
        if (answer == Answer.PERSONALISED) {
            purposeConsents = "1111111111";
            purposeLegitimateInterests = "0100001011";
            vendor = true;
        } else if (answer == Answer.NON_PERSONALISED) {
            purposeConsents = "1000000000";
            purposeLegitimateInterests = "0100001011";
            vendor = true;
        } else {
            purposeConsents = "0000000000";
            purposeLegitimateInterests = "0000000000";
            vendor = false;
        }
        StringBuilder vendors = new StringBuilder();
        for (int i = 1; i <= 755; i++) {
            vendors.append(vendor && i == 755 ? '1' : '0');
        }
        // TC string: version 2, then Created and LastUpdated in deciseconds, 36 bits each
        String created = sixBitChars(now / 100, 6);
        preferences.edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_TCString", "C" + created + created)
                .putString("IABTCF_PurposeConsents", purposeConsents)
                .putString("IABTCF_PurposeLegitimateInterests", purposeLegitimateInterests)
                .putString("IABTCF_VendorConsents", vendors.toString())
                .putString("IABTCF_VendorLegitimateInterests", vendors.toString())
                .apply();
    }

    static String sixBitChars(long value, int count) {
        char[] chars = new char[count];
        for (int i = count - 1; i >= 0; i--) {
            chars[i] = BASE64URL.charAt((int) (value & 63));
            value >>= 6;
        }
        return new String(chars);
    }
}
