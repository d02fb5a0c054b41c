package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's LoadAdError: the error a failed ad load reports. The
 * stand-in SDK reports only one, noFill().
 */
public class LoadAdError extends AdError {
    public final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, ResponseInfo responseInfo) {
        super(code, message, domain);
        this.responseInfo = responseInfo;
    }

    /** The error of a request that got no ad: AdRequest.ERROR_CODE_NO_FILL. */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN, null);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
