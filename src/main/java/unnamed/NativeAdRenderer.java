package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Renders the native ads of the second ad source (the isCE slots of NativeAdManager) into their
 * feed rows. No such ad source is part of this app, so it is never available: its slots get no
 * ad view and stay hidden, and AdMob serves the native ads alone.
 */
public class NativeAdRenderer {
    public static boolean personalized;

    public static boolean isAvailable() {
        // Always false, so no renderer view is ever made for these slots.
        return false;
    }

    public static void init(Context context, boolean personalizedAds) {
        // Only keeps the choice; there is nothing here to start.
        personalized = personalizedAds;
    }

    /** There is no ad source to make a view from. */
    public static Object createAdView(Context context, LinearLayout adFrame, NativeAdManager.AdSlot ad) {
        return null;
    }

    public static void bindLayout(Context context, LinearLayout adFrame, NativeAdManager.AdSlot ad) {
        // The frame is shown only while the slot holds a native ad, else GONE.
        adFrame.setVisibility(ad.nativeAd != null ? View.VISIBLE : View.GONE);
    }

    /** A slot whose ad has not loaded stays hidden. */
    public static void refreshAdView(Context context, LinearLayout adFrame, NativeAdManager.AdSlot ad) {
        // A loaded slot keeps whatever visibility it already has.
        if (!ad.loaded) {
            adFrame.setVisibility(View.GONE);
        }
    }
}
