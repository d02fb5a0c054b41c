package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's MediaContent: the image or video of a native ad.
 */
public interface MediaContent {
    float getAspectRatio();
}
