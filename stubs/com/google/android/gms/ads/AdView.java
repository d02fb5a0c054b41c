package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's banner AdView. There is no ad server here: every load
 * ends, on the main thread as in the SDK, with onAdFailedToLoad and a no-fill error, and the view
 * stays empty.
 */
public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;
    public AdListener adListener;
    public OnPaidEventListener onPaidEventListener;
    public boolean loading;
    public boolean paused;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            loading = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        }
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** As in the SDK, the ad size and unit id must be set first. */
    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        loading = true;
        mainHandler.post(noFill);
    }

    public boolean isLoading() {
        return loading;
    }

    /** Only loaded ads have response info. */
    public ResponseInfo getResponseInfo() {
        return null;
    }

    /**
     * This only sets a flag, while the SDK's pause also pauses the ad view's own processing.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        mainHandler.removeCallbacks(noFill);
        loading = false;
        removeAllViews();
    }
}
