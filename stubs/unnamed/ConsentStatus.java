package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the consent SDK's ConsentInformation (Google's com.google.android.ump is not
 * served). Everything lives in the IAB TCF preferences a consent form stores: unknown until the
 * first update, which stores IABTCF_gdprApplies; where the GDPR applies, consent is required
 * until a form has stored IABTCF_TCString, and obtained after. The SDK asks a server where the
 * user is; this stand-in takes the country of the app's locale (EEA, United Kingdom, Switzerland).
 */
public class ConsentStatus {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    public enum RequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public final Context context;

    public ConsentStatus(Context context) {
        this.context = context;
    }

    /** Whether the device has a network connection, without which the SDK reaches neither its server nor its form. */
    static boolean isOnline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Works out whether the GDPR applies, stores it, and answers on the main thread as the SDK does;
     * with no network connection the SDK cannot reach its server and the update fails.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         final OnConsentInfoUpdateSuccessListener successListener,
                                         final OnConsentInfoUpdateFailureListener failureListener) {
        if (!isOnline(context)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    failureListener.onConsentInfoUpdateFailure(new FormError(FormError.INTERNET_ERROR, "No network connection."));
                }
            });
            return;
        }
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        boolean gdprApplies = GDPR_COUNTRIES.contains(country.toUpperCase());
        preferences().edit().putInt("IABTCF_gdprApplies", gdprApplies ? 1 : 0).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    public int getConsentStatus() {
        SharedPreferences preferences = preferences();
        int gdprApplies = preferences.getInt("IABTCF_gdprApplies", -1);
        if (gdprApplies == -1) {
            return UNKNOWN;
        }
        if (gdprApplies == 0) {
            return NOT_REQUIRED;
        }
        // Unlike the SDK, which keeps its own status, this stub only checks whether a TC string is
        // stored.
        return preferences.getString("IABTCF_TCString", null) == null ? REQUIRED : OBTAINED;
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == NOT_REQUIRED || status == OBTAINED;
    }

    /** Where the GDPR applies, the user must be able to change the answer later. */
    public RequirementStatus getPrivacyOptionsRequirementStatus() {
        int status = getConsentStatus();
        if (status == UNKNOWN) {
            return RequirementStatus.UNKNOWN;
        }
        return status == NOT_REQUIRED ? RequirementStatus.NOT_REQUIRED : RequirementStatus.REQUIRED;
    }
}
