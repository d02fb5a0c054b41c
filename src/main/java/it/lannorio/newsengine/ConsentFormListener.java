/*
 * Reacts to the consent form being closed. If it closed with an error, it logs the error and
 * repeats the consent check after 100 ms. Otherwise it reads the consent state, starts ads that
 * match it and passes a matching consent map to Firebase Analytics. It reaches the activity,
 * consent status and config only through the ConsentInfoListener that created it.
 */
package it.lannorio.newsengine;

import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.Map;

import unnamed.AdLogger;
import unnamed.ConsentForm;
import unnamed.ConsentHelper;
import unnamed.FormError;

public class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentInfoListener infoListener;

    public ConsentFormListener(ConsentInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    @Override
    public void onConsentFormDismissed(FormError consentFormError) {

        // A non-null error means no consent result is applied here; ads and the Firebase consent
        // stay unchanged until the repeated check.
        if (consentFormError != null) {
            String errorMsg = String.format("checkConsent onConsentFormDismissed %s: %s", consentFormError.getErrorCode(), consentFormError.getMessage());
            AdLogger.info("LannoRioReader", errorMsg);

            new Handler().postDelayed(new ConsentFormDismissRunnable(this), 100);

        } else {

            LannorioRssReaderActivity.setWaitingConsent(infoListener.activity, !infoListener.consentStatus.canRequestAds());
            AdLogger.debug("Consent ", "status: " + infoListener.consentStatus.getConsentStatus());
            AdLogger.debug("Consent ", "can request ads: " + infoListener.consentStatus.canRequestAds());

            AdLogger.debug("ConsentM", " non pers ads: " + ConsentHelper.canShowNonPersonalizedAds(infoListener.activity));
            AdLogger.debug("ConsentM", " Pers ads: " + ConsentHelper.canShowPersonalizedAds(infoListener.activity));

            // Read once and reused both for the Firebase map and for the choice between
            // personalized and non-personalized ads.
            boolean consentedExtended = ConsentHelper.canShowPersonalizedAds(infoListener.activity);

            // ANALYTICS_STORAGE is granted in every case, while the three ad types are set only
            // when ads may be requested; with no consent the map holds a single entry.
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            if (infoListener.consentStatus.canRequestAds()) {
                consMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);

                // initAds runs before either ad mode is started, on every error-free dismissal
                // that allows ad requests.
                LannorioRssReaderActivity.initAds(infoListener.activity);
                if (consentedExtended) {
                    consMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
                    consMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);

                    // With an override set, a controller already reporting mode 2 is left running
                    // as the log line says, while a null controller or any other mode starts
                    // personalized ads; with no override personalized ads always start.
                    if (infoListener.adConfigManager.adsOverride != null) {
                        if (infoListener.activity.adsController == null || infoListener.activity.adsController.getPersonalizationMode() != 2) {
                            LannorioRssReaderActivity.runPersonalizedAds(infoListener.activity);
                        } else
                            AdLogger.debug("Ads GDPR", "Consent received but compatible ads already started, ignoring");

                    } else
                        LannorioRssReaderActivity.runPersonalizedAds(infoListener.activity);
                } else {
                    // Without personalization consent, user data and personalization are marked
                    // DENIED, and non-personalized ads start under the same override rule, this
                    // time checked against mode 1.
                    consMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
                    consMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);

                    if (infoListener.adConfigManager.adsOverride != null) {

                        if (infoListener.activity.adsController == null || infoListener.activity.adsController.getPersonalizationMode() != 1) {
                            LannorioRssReaderActivity.runNonPersonalizedAds(infoListener.activity);
                        } else
                            AdLogger.debug("Ads GDPR", "Consent received but compatible ads already started, ignoring");
                    } else
                        LannorioRssReaderActivity.runNonPersonalizedAds(infoListener.activity);
                }
            }

            // setConsent also runs when ads are not allowed, so Firebase always receives the map
            // from the latest error-free dismissal.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(infoListener.activity);
            mFirebaseAnalytics.setConsent(consMap);

            AdLogger.debug("ConsentMap", "Consent Map: " + consMap.toString());
        }
    }

}
