package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the Google Mobile Ads SDK's AdSize: a banner size in dp. An anchored adaptive
 * banner is as wide as asked and 15% of the screen's height in that orientation, kept within
 * 50 to 90 dp.
 */
public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
    public static final AdSize INVALID = new AdSize(0, 0);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return anchoredAdaptive(context, width, true);
    }

    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return anchoredAdaptive(context, width, false);
    }

    static AdSize anchoredAdaptive(Context context, int width, boolean portrait) {
        if (width <= 0) {
            return INVALID;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int screenHeightDp = (int) ((portrait ? longSide : shortSide) / metrics.density);
        int height = Math.max(50, Math.min(90, Math.round(screenHeightDp * 0.15f)));
        return new AdSize(width, height);
    }

    public int getHeight() {
        return height;
    }

    /**
     * In this stub an AUTO_HEIGHT size is always 50 dp tall, whereas the SDK chooses a smart
     * banner's height from the screen height.
     */
    public int getHeightInPixels(Context context) {
        if (height == AUTO_HEIGHT) {
            return (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }
}
