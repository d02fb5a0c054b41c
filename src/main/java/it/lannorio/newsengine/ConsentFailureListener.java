/*
 * Handles a failed consent-info update for the reader activity. It logs the error code and
 * message, sets the activity's waiting-for-consent flag and schedules a new consent check through
 * ConsentFailureRunnable.
 */
package it.lannorio.newsengine;

import android.os.Handler;

import unnamed.AdConfigManager;
import unnamed.AdLogger;
import unnamed.ConsentStatus;
import unnamed.FormError;

public class ConsentFailureListener implements ConsentStatus.OnConsentInfoUpdateFailureListener {
    public final LannorioRssReaderActivity activity;
    public final ConsentStatus consentStatus;
    public final AdConfigManager adConfigManager;

    public ConsentFailureListener(LannorioRssReaderActivity activity, ConsentStatus consentStatus, AdConfigManager adConfigManager) {
        this.activity = activity;
        this.consentStatus = consentStatus;
        this.adConfigManager = adConfigManager;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // User information has not been updated

        String errorMsg = String.format("checkConsent onConsentInfoUpdateFailure %s: %s", formError.getErrorCode(), formError.getMessage());
        AdLogger.info("LannoRioReader", errorMsg);

        // Waiting stays true only while the consent state still forbids ad requests, so an earlier
        // grant still lets ads proceed.
        LannorioRssReaderActivity.setWaitingConsent(activity, !consentStatus.canRequestAds());

        // The no-argument Handler binds to the calling thread's looper, so this callback must
        // arrive on a looper thread; the retry runs 100 ms later.
        new Handler().postDelayed(new ConsentFailureRunnable(this), 100);
    }
}
