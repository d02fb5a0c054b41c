/*
 * Decides from the IAB TCF values in the default shared preferences whether ads may be shown, in a
 * non-personalized and a personalized variant. Both checks return true at once when the consent
 * information reports that privacy options are not required. Otherwise they read the purpose and
 * vendor bit strings and test one vendor position with isBitSet. The results go to hasConsentFor
 * for purposes that need consent, and to hasConsentOrLegitimateInterestFor for purposes where
 * legitimate interest also counts. A missing preference reads as an empty string, so every bit
 * tested on it is unset.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ConsentHelper {
    public static String TAG = "ConsentMNGT";

    public static boolean canShowNonPersonalizedAds(Context context) {
        if (isPrivacyOptionsNotRequired(context)) {
            return true;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String purposeConsents = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        String vendorConsents = sharedPreferences.getString("IABTCF_VendorConsents", "");
        String vendorLegitimateInterests = sharedPreferences.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLegitimateInterests = sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "");
        // 755 is the vendor id checked in the TCF vendor bit strings
        boolean hasVendorConsent = isBitSet(vendorConsents, 755);
        boolean hasVendorLegitimateInterest = isBitSet(vendorLegitimateInterests, 755);
        ArrayList consentPurposes = new ArrayList();
        consentPurposes.add(1);
        ArrayList legitimateInterestPurposes = new ArrayList();
        legitimateInterestPurposes.add(2);
        legitimateInterestPurposes.add(7);
        legitimateInterestPurposes.add(9);
        legitimateInterestPurposes.add(10);
        // Purpose 1 needs its consent bit plus vendor consent, while purposes 2, 7, 9 and 10 each
        // need either consent or legitimate interest; the second call only runs when the first
        // returns true, since && short-circuits.
        return hasConsentFor(consentPurposes, purposeConsents, hasVendorConsent) && hasConsentOrLegitimateInterestFor(legitimateInterestPurposes, purposeConsents, purposeLegitimateInterests, hasVendorConsent, hasVendorLegitimateInterest);
    }

    /**
     * Same rules as canShowNonPersonalizedAds, except that purposes 3 and 4 also need consent.
     */
    public static boolean canShowPersonalizedAds(Context context) {
        if (isPrivacyOptionsNotRequired(context)) {
            return true;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String purposeConsents = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        String vendorConsents = sharedPreferences.getString("IABTCF_VendorConsents", "");
        String vendorLegitimateInterests = sharedPreferences.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLegitimateInterests = sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "");
        boolean hasVendorConsent = isBitSet(vendorConsents, 755);
        boolean hasVendorLegitimateInterest = isBitSet(vendorLegitimateInterests, 755);
        ArrayList consentPurposes = new ArrayList();
        consentPurposes.add(1);
        consentPurposes.add(3);
        consentPurposes.add(4);
        ArrayList legitimateInterestPurposes = new ArrayList();
        legitimateInterestPurposes.add(2);
        legitimateInterestPurposes.add(7);
        legitimateInterestPurposes.add(9);
        legitimateInterestPurposes.add(10);
        return hasConsentFor(consentPurposes, purposeConsents, hasVendorConsent) && hasConsentOrLegitimateInterestFor(legitimateInterestPurposes, purposeConsents, purposeLegitimateInterests, hasVendorConsent, hasVendorLegitimateInterest);
    }

    public static boolean isPrivacyOptionsNotRequired(Context context) {
        return ConsentInfoProvider.getConsentInformation(context).getPrivacyOptionsRequirementStatus() == ConsentStatus.RequirementStatus.NOT_REQUIRED;
    }

    // Decodes the six URL-safe base64 characters after the version of the TC string and scales the result by 100
    public static long getConsentDate(Context context) {
        String tcString = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null);
        if (tcString == null) {
            return 0L;
        }
        // The string must be at least seven characters long, or substring throws.
        String substring = tcString.substring(1, 7);
        long timestamp = 0;
        for (int i = 0; i < substring.length(); i++) {
            // Each character is a base-64 digit, most significant first; for example AAAABA gives
            // 1*64 + 0 = 64, returned as 6400.
            timestamp = (timestamp * 64) + "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".indexOf(substring.charAt(i));
        }
        return timestamp * 100;
    }

    public static boolean isBitSet(String bits, int position) {
        // Positions are 1-based, so position 1 reads the first character, and a null string or one
        // shorter than the position yields false; for example isBitSet("0110", 2) is true and
        // isBitSet("0110", 5) is false.
        return bits != null && bits.length() >= position && bits.charAt(position - 1) == '1';
    }

    public static boolean hasConsentFor(List<Integer> purposes, String purposeConsents, boolean hasVendorConsent) {
        AdLogger.log(TAG, "hasVendorConsent: " + hasVendorConsent);
        // Starts from vendor consent and clears it on any missing purpose bit; the loop does not
        // stop early, so every denied purpose is logged even when the vendor check already failed,
        // and an empty purpose list returns hasVendorConsent unchanged.
        boolean granted = hasVendorConsent;
        for (Integer purpose : purposes) {
            if (!isBitSet(purposeConsents, purpose.intValue())) {
                AdLogger.log(TAG, "hasConsentFor: denied for purpose #" + purpose);
                granted = false;
            }
        }
        return granted;
    }

    public static boolean hasConsentOrLegitimateInterestFor(List<Integer> purposes, String purposeConsents, String purposeLegitimateInterests, boolean hasVendorConsent, boolean hasVendorLegitimateInterest) {
        boolean granted = true;
        for (Integer purpose : purposes) {
            // A purpose passes if its legitimate-interest bit and vendor legitimate interest are
            // both set, or its consent bit and vendor consent are both set; for example purpose 2
            // with only its consent bit set still fails when hasVendorConsent is false, and an
            // empty list returns true.
            boolean hasLegitimateInterest = isBitSet(purposeLegitimateInterests, purpose.intValue()) && hasVendorLegitimateInterest;
            boolean hasConsent = isBitSet(purposeConsents, purpose.intValue()) && hasVendorConsent;
            if (!hasLegitimateInterest && !hasConsent) {
                AdLogger.log(TAG, "hasConsentOrLegitimateInterestFor: denied for #" + purpose);
                granted = false;
            }
        }
        return granted;
    }

    public static boolean isConsentObtained(Context context) {
        return ConsentInfoProvider.getConsentInformation(context).getConsentStatus() == ConsentStatus.OBTAINED;
    }
}
