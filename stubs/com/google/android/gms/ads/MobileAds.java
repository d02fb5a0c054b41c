package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds: there is no ad server to reach here, so
 * initialising only records that the SDK was started.
 */
public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
