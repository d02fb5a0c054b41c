package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads SDK's ResponseInfo: what the ad server answered to a loaded
 * ad. No ad loads in the stand-in SDK, so none is ever made.
 */
public class ResponseInfo {
    public final String responseId;
    public final String mediationAdapterClassName;
    public final AdapterResponseInfo loadedAdapterResponseInfo;
    public final Bundle responseExtras;

    public ResponseInfo(String responseId, String mediationAdapterClassName,
                        AdapterResponseInfo loadedAdapterResponseInfo, Bundle responseExtras) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
        this.responseExtras = responseExtras;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    public Bundle getResponseExtras() {
        return responseExtras;
    }
}
