/*
 * Receives the install referrer connection result for CrashWrapperApp. On success it reads the
 * referrer string and the install begin time and stores both in preferences, so later launches
 * skip the fetch. It then applies the referrer parameters and sets PNREF_INSTALL_TIME. Whatever
 * the outcome, the connection is ended afterwards.
 */
package it.lannorio.newsengine;

import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import unnamed.AdLogger;
import unnamed.AnalyticsTracker;

public class InstallReferrerListener implements InstallReferrerStateListener {
    public final CrashWrapperApp app;
    public final InstallReferrerClient client;
    public final SharedPreferences preferences;

    public InstallReferrerListener(CrashWrapperApp app, InstallReferrerClient client, SharedPreferences preferences) {
        this.app = app;
        this.client = client;
        this.preferences = preferences;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
            AdLogger.debug("ReferrerUtil", "Failed to setup install referrer client");
        } else {
            try {
                ReferrerDetails response = client.getInstallReferrer();
                String referrer = response.getInstallReferrer();
                // apply() writes in the background; the install time is kept in seconds, as the
                // service reports it.
                preferences.edit()
                        .putString("install_referrer", referrer)
                        .putLong("install_time", response.getInstallBeginTimestampSeconds())
                        .apply();
                app.applyReferrerParams(referrer);
                AnalyticsTracker.getInstance(app).setUserProperty(app, "PNREF_INSTALL_TIME", Long.toString(response.getInstallBeginTimestampSeconds()));
                AdLogger.debug("ReferrerUtil", "Got time " + response.getInstallBeginTimestampSeconds() + " referrer " + referrer);
            } catch (Exception e) {
                // If the failure comes before the preferences write, nothing is stored and the
                // next launch fetches again.
                AdLogger.error("ReferrerUtil", "Failed to fetch referrer", e);
            }
        }

        // Runs after both success and failure, so the service connection is always released.
        client.endConnection();
    }

    /**
     * A disconnect is ignored and no reconnect is attempted.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
