/*
 * Success step of the consent-info update: it keeps the activity, config and consent status and
 * asks ConsentInfoProvider to show the form if required, handing over a ConsentFormListener that
 * reads these fields once the form closes.
 */
package it.lannorio.newsengine;

import unnamed.AdConfigManager;
import unnamed.ConsentInfoProvider;
import unnamed.ConsentStatus;

public class ConsentInfoListener implements ConsentStatus.OnConsentInfoUpdateSuccessListener {
    public final LannorioRssReaderActivity activity;
    public final AdConfigManager adConfigManager;
    public final ConsentStatus consentStatus;

    public ConsentInfoListener(LannorioRssReaderActivity activity, AdConfigManager adConfigManager, ConsentStatus consentStatus) {
        this.activity = activity;
        this.adConfigManager = adConfigManager;
        this.consentStatus = consentStatus;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // User information has been updated.
        ConsentInfoProvider.showFormIfRequired(activity, new ConsentFormListener(this));
    }
}
