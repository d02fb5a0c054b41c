package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's OnPaidEventListener: the revenue of an ad. No ad
 * loads in the stand-in SDK, so nothing calls it.
 */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
