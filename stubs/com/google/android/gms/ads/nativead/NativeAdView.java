/*
 * Keeps the asset views and the ad in public fields and does nothing else with them; the Google
 * Mobile Ads SDK's setNativeAd registers the ad with the view so that impressions and clicks are
 * tracked.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAdView: the frame that holds a native ad and
 * knows which of its views shows which asset.
 */
public class NativeAdView extends FrameLayout {
    public View headlineView;
    public View bodyView;
    public MediaView mediaView;
    public View callToActionView;
    public View advertiserView;
    public View storeView;
    public View starRatingView;
    public NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
