/*
 * Serves native ads to feed slots, each identified by a slot type and index, from one shared
 * instance. requestAd reuses a slot's existing AdSlot, fills the slot from readyAds, renders it
 * through NativeAdRenderer, or queues it. AdMob ads come from the single AdLoader that
 * buildAdLoader creates. Each load passes through loadAdWithDelay, which spaces and backs off
 * loads using times kept in the "ALPrefs" SharedPreferences. Loaded ads return through
 * NativeAdLoadedListener to onAdLoaded, which gives each one to the oldest waiting slot or buffers
 * it. initialize must run first; until then requests are only queued and loads are ignored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import it.lannorio.newsengine.LannorioRssReaderActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdManager {
    /**
     * Created lazily by getInstance.
     */
    public static NativeAdManager instance = null;
    public LannorioRssReaderActivity activity;

    /**
     * Replaced on every getInstance call. scheduleLoad and loadAdWithDelay post their delayed work
     * to it.
     */
    public Handler handler;
    /**
     * Set by initialize. Its personalizationMode picks the ad unit ids, and only an
     * AdMobAdsManager lets the delayed loads build requests.
     */
    public AdsBaseController provider;
    /**
     * Stays false until initialize. While false, requestAd only queues, and scheduleLoad and
     * loadAdWithDelay do nothing.
     */
    public boolean initialized = false;
    /**
     * Built by buildAdLoader for the current adUnitId. All AdMob loads in this class go through
     * it.
     */
    public AdLoader adLoader;
    /**
     * Its titleLines value is passed as the media aspect ratio option in buildAdLoader.
     */
    public ArticleListItemBinder adOptions;

    /**
     * Every slot that has been given an ad or a rendered view. requestAd searches it by type and
     * index, so a slot that is bound again shows the same ad.
     */
    public ArrayList loadedAds = new ArrayList();
    /**
     * Slots waiting for an AdMob ad. onAdLoaded fills them oldest first.
     */
    public ConcurrentLinkedQueue pendingRequests = new ConcurrentLinkedQueue();
    /**
     * AdMob ads that arrived while no slot was waiting. requestAd takes from here before queuing.
     */
    public ConcurrentLinkedQueue readyAds = new ConcurrentLinkedQueue();
    /**
     * Render requests (isCE true) made before initialize. initialize replays them when native
     * rendering is supported.
     */
    public final ConcurrentLinkedQueue queuedRequests = new ConcurrentLinkedQueue();
    /**
     * The id the loader was last built with. NativeAdLoadedListener sets it to null after each
     * loaded ad.
     */
    public String adUnitId;

    /**
     * The context is unused. The fields are filled in by getInstance and initialize.
     */
    public NativeAdManager(Context context) {
    }

    /**
     * These static accessors are used by the anonymous listeners and runnables below, and
     * setAdUnitId is also used by NativeAdLoadedListener.
     */
    public static AdLoader getAdLoader(NativeAdManager manager) {
        return manager.adLoader;
    }

    public static AdsBaseController getProvider(NativeAdManager manager) {
        return manager.provider;
    }

    public static LannorioRssReaderActivity getActivity(NativeAdManager manager) {
        return manager.activity;
    }

    public static String getAdUnitId(NativeAdManager manager) {
        return manager.adUnitId;
    }

    /**
     * Returns the value it stores.
     */
    public static String setAdUnitId(NativeAdManager manager, String id) {
        manager.adUnitId = id;
        return id;
    }

    /**
     * The no-argument Handler binds to the calling thread's looper. Later posts therefore run on
     * the looper of the thread that called getInstance last.
     */
    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdManager(context);
        }
        instance.handler = new Handler();

        return instance;
    }

    /**
     * A slot and what fills it: either an AdMob NativeAd or the object returned by
     * NativeAdRenderer.createAdView. loaded is true only where onAdLoaded sets it.
     */
    public static class AdSlot {
        public Object nativeAd;
        public int slotIndex;
        public int slotType;
        public boolean loaded;
    }

    /**
     * A slot still waiting for an AdMob ad, with the layout to bind into once one arrives.
     */
    public static class PendingAdSlot {
        public int slotIndex;
        public int slotType;
        public LinearLayout container;
    }
    /**
     * Fills the ad layout inside adFrame from the AdMob ad and registers each asset view with the
     * NativeAdView. The frame and card are made visible even when no native_ad_view is found and
     * the method returns early.
     */
    public void bindNativeAdView(Context context, LinearLayout adFrame, AdSlot ad) {
        NativeAd nativeAd = (NativeAd) ad.nativeAd;
        adFrame.setVisibility(View.VISIBLE);

        CardView adContainer = adFrame.findViewById(ViewIds.card_view_ads);
        adContainer.setVisibility(View.VISIBLE);
        NativeAdView adView = adContainer.findViewById(ViewIds.native_ad_view);

        if (adView == null) {
            return;
        }

        // The headline view is not null-checked, so the layout must contain ad_headline.
        TextView headlineView = adView.findViewById(ViewIds.ad_headline);
        headlineView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headlineView);

        TextView descriptionView = adView.findViewById(ViewIds.ad_body);
        if (descriptionView != null) {
            descriptionView.setText(nativeAd.getBody());
            descriptionView.setVisibility(View.VISIBLE);
            adView.setBodyView(descriptionView);
        }

        // The media view is registered even when the ad has no media content. Content is set only
        // when both the view and the content exist.
        MediaView mediaView = adView.findViewById(ViewIds.ad_media);
        if (mediaView != null) {
            mediaView.setVisibility(View.VISIBLE);
            adView.setMediaView(mediaView);
        }

        MediaContent mediaContent = nativeAd.getMediaContent();
        if (mediaContent != null && mediaView != null) {
            mediaView.setMediaContent(mediaContent);
            mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);
            mediaView.setVisibility(View.VISIBLE);
            AdLogger.i("NativeAds", "Native Ad loaded, aspect ratio: " + mediaContent.getAspectRatio());
            // Image children that are added later get adjustViewBounds, so their bounds follow the
            // drawable's aspect ratio.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }

        // The call-to-action button is set only when the ad has CTA text and the layout has the
        // button.
        String ctaText = nativeAd.getCallToAction();
        if (ctaText != null) {
            Button callToActionView = adView.findViewById(ViewIds.itemCallToAction);
            if (callToActionView != null) {
                callToActionView.setText(ctaText);
                adView.setCallToActionView(callToActionView);
            }
        }

        // The secondary view shows the advertiser if present, otherwise the store, otherwise an
        // empty string. The same view is registered as the matching advertiser or store view.
        String advertiser = nativeAd.getAdvertiser();
        String store = nativeAd.getStore();
        String secondaryText;
        TextView secondaryView = adView.findViewById(ViewIds.secondaryView);
        if (secondaryView != null) {
            if (!TextUtils.isEmpty(advertiser)) {
                secondaryText = advertiser;
                adView.setAdvertiserView(secondaryView);
            } else if (!TextUtils.isEmpty(store)) {
                secondaryText = store;
                adView.setStoreView(secondaryView);
            } else {
                secondaryText = "";
            }

            Double rating = nativeAd.getStarRating();
            RatingBar ratingBar = adView.findViewById(ViewIds.rating_bar);

            // A positive rating replaces the secondary text. A rating of 4.5 hides secondaryView
            // and shows 4.5 stars, while null or 0 shows the text and hides the bar.
            if (ratingBar != null && rating != null && rating > 0) {
                secondaryView.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(rating.floatValue());
                adView.setStarRatingView(ratingBar);
            } else {
                secondaryView.setText(secondaryText);
                secondaryView.setVisibility(View.VISIBLE);
                if (ratingBar != null) {
                    ratingBar.setVisibility(View.GONE);
                }
            }
        }

        // Called last, so the ad is attached only after every asset view has been registered.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Any object that is not a NativeAd, such as one from NativeAdRenderer.createAdView, goes to
     * NativeAdRenderer. Nothing is shown when that renderer is unavailable.
     */
    public void showAd(Context context, LinearLayout adFrame, AdSlot ad) {
        if (ad.nativeAd instanceof NativeAd) {
            bindNativeAdView(context, adFrame, ad);
        } else if (NativeAdRenderer.isAvailable()) {
            NativeAdRenderer.bindLayout(context, adFrame, ad);
        }
    }

    /**
     * Called from NativeAdLoadedListener for each AdMob ad. The ad goes to the slot that has
     * waited longest in pendingRequests.
     */
    public void onAdLoaded(Context context, NativeAd nativeAd) {
        PendingAdSlot request = (PendingAdSlot) pendingRequests.poll();
        if (request == null) {
            // nobody is waiting for an ad, keep it for the next request
            readyAds.add(nativeAd);
        } else {
            NativeAdManager.AdSlot ad = new NativeAdManager.AdSlot();
            ad.slotType = request.slotType;
            ad.slotIndex = request.slotIndex;
            ad.nativeAd = nativeAd;
            ad.loaded = true;
            loadedAds.add(ad);
            showAd(context, request.container, ad);
        }
        // Keeps at most one ad in reserve from this path. After a waiting slot takes the ad and
        // readyAds is empty, another load starts. After buffering, readyAds holds one ad and no
        // load starts.
        if (readyAds.size() < 1) {
            loadNextAd(context);
        }
    }

    /**
     * Personalization mode 2 selects the Pers ids and any other mode the NonPers ids. Each step falls
     * back from High to Medium to the base id when a resource is missing or empty. The base id has
     * no fallback and no catch, so it must exist.
     */
    public String resolveAdUnitId(LannorioRssReaderActivity activity) {
        String id;
        // This is the first build, or the listener has cleared adUnitId after a loaded ad. The
        // first non-empty id among High, Medium and base is taken.
        if (adUnitId == null) {
            if (provider.personalizationMode == 2) {
                String id2;
                try {
                    id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsPersIDHigh);
                } catch (Exception e) {
                    id2 = null;
                }
                if (id2 == null || id2.isEmpty()) {
                    try {
                        id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsPersIDMedium);
                    } catch (Exception e) {
                        id2 = null;
                    }
                    if (id2 == null || id2.isEmpty()) {
                        id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsPersID);
                    }
                }
                id = id2;
            } else {
                String id2;
                try {
                    id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsNonPersIDHigh);
                } catch (Exception e) {
                    id2 = null;
                }
                if (id2 == null || id2.isEmpty()) {
                    try {
                        id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsNonPersIDMedium);
                    } catch (Exception e) {
                        id2 = null;
                    }
                    if (id2 == null || id2.isEmpty()) {
                        id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsNonPersID);
                    }
                }
                id = id2;
            }
        } else {
            // a different ad unit was tried before so try another if available.
            if (provider.personalizationMode == 2) {
                String id2;
                try {
                    id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsPersIDHigh);
                } catch (Exception e) {
                    id2 = null;
                }
                // For example, if adUnitId equals the High id, this tries Medium, then base when
                // Medium is missing or empty.
                if (id2 == null || id2.isEmpty() || adUnitId.equals(id2)) {
                    try {
                        id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsPersIDMedium);
                    } catch (Exception e) {
                        id2 = null;
                    }
                    if (id2 == null || id2.isEmpty()) {
                        id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsPersID);
                    }
                } else {
                    id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsPersID);
                }
                id = id2;
            } else {
                String id2;
                try {
                    id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsNonPersIDHigh);
                } catch (Exception e) {
                    id2 = null;
                }
                if (id2 == null || id2.isEmpty() || adUnitId.equals(id2)) {
                    try {
                        id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsNonPersIDMedium);
                    } catch (Exception e) {
                        id2 = null;
                    }
                    if (id2 == null || id2.isEmpty()) {
                        id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsNonPersID);
                    }
                } else {
                    id2 = activity.getString(AppStringResourceIds.AdMobNativeAdsNonPersID);
                }
                id = id2;
            }
        }
        return id;
    }


    /**
     * provider must be set before resolveAdUnitId, because that method reads provider.personalizationMode.
     */
    public void initialize(LannorioRssReaderActivity activity, AdsBaseController provider) {
        this.provider = provider;
        this.activity = activity;
        // Must exist before buildAdLoader, which reads its titleLines.
        adOptions = new ArticleListItemBinder(activity);

        AdConfigManager adConfig = AdConfigManager.get();
        // Native rendering needs both the config flag and an available NativeAdRenderer. AdMob
        // loading needs only isAdsEnabled.
        boolean adSupport = adConfig.isNativeEnabled(activity) &&
                NativeAdRenderer.isAvailable();
        boolean admobSupport = adConfig.isAdsEnabled(activity);

        if (adSupport) {
            // NativeAdRenderer receives true only when personalizationMode is 2.
            NativeAdRenderer.init(activity, provider.personalizationMode == 2);
        }

        // load is false here, because loadNextAd runs at the end, once initialized is true.
        if (admobSupport) {
            if (provider.personalizationMode != 2) {
                activity.getString(AppStringResourceIds.AdMobNativeAdsNonPersID);
            }
            // The loader starts from the High id: buildAdLoader resolves it once.
            adUnitId = null;
            buildAdLoader(activity, provider, false);
        }
        // This must be set before loadNextAd, since loadAdWithDelay does nothing while initialized is
        // false. Slots in pendingRequests are not replayed here; they are filled as ads arrive in
        // onAdLoaded.
        initialized = true;
        if (adSupport) {
            // Queued render requests are replayed in the order they were made.
            for (Iterator i = queuedRequests.iterator(); i.hasNext(); ) {
                QueuedAdRequest entry = (QueuedAdRequest) i.next();
                renderAd(entry.context, entry.slotType, entry.slotIndex, entry.container);
            }
        }
        if (admobSupport) {
            loadNextAd(activity);
        }
    }

    /**
     * With a null request, the delayed load builds its own with buildAdRequest(true).
     */
    public void loadNextAd(Context context) {
        loadAdRequest(context, null);
    }

    /**
     * After 25 ms, builds a request with buildAdRequest(false) when the feed at feedIndex has at
     * least numItems items and numItems is positive; otherwise it uses buildAdRequest(true).
     */
    public void scheduleLoad(Context context, int feedIndex, int numItems) {
        if (initialized) {
            int delay = 25;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdConfigManager adConfig = AdConfigManager.get();
                    // Nothing loads unless, when the post runs, the provider is an AdMobAdsManager
                    // and ads are enabled.
                    if (NativeAdManager.getProvider(NativeAdManager.this) instanceof AdMobAdsManager && adConfig.isAdsEnabled(context)) {
                        AdRequest.Builder builder = null;
                        // Each link from the activity through feedStore to feeds is checked, and
                        // the index is bounds-checked, before the feed is read.
                        if (NativeAdManager.getActivity(NativeAdManager.this) != null &&
                                NativeAdManager.getActivity(NativeAdManager.this).feedStore != null &&
                                NativeAdManager.getActivity(NativeAdManager.this).feedStore.feeds != null &&
                                NativeAdManager.getActivity(NativeAdManager.this).feedStore.feeds.size() > feedIndex) {

                            PlacementWrapper container = NativeAdManager.getActivity(NativeAdManager.this).feedStore.feeds.get(feedIndex);
                            if (container != null && container.result != null && container.result.items != null && container.result.items.size() >= numItems && numItems > 0) {
                                builder = ((AdMobAdsManager) NativeAdManager.getProvider(NativeAdManager.this)).buildAdRequest(false);
                            }
                        }
                        if (builder == null) {
                            builder = ((AdMobAdsManager) NativeAdManager.getProvider(NativeAdManager.this)).buildAdRequest(true);
                        }
                        AdLogger.d("NativeAds", "loading ad with adId " + NativeAdManager.getAdUnitId
                                (NativeAdManager.this));
                        // Goes through loadAdRequest, so the spacing in loadAdWithDelay still
                        // applies.
                        NativeAdManager.this.loadAdRequest(context, builder.build());
                    }
                }
            }, delay);
        }
    }

    /**
     * A plain load, not one made after an error.
     */
    public void loadAdRequest(Context context, AdRequest adRequest) {
        loadAdWithDelay(context, adRequest, false);
    }

    /**
     * Spaces loads apart. nextLoadTime and loadDelay are kept in "ALPrefs" between calls, and each
     * call posts exactly one delayed runnable on handler.
     */
    public void loadAdWithDelay(Context context,AdRequest adRequest,boolean afterError) {
        if (initialized) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ALPrefs", Context.MODE_PRIVATE);
            // elapsedRealtime is the same clock that nextLoadTime is stored in.
            long currentTime = SystemClock.elapsedRealtime();
            long nextLoadTime = sharedPreferences.getLong("nextLoadTime", 0);
            // When nothing is stored yet, the next load is due at 0 and the delay is 500 ms.
            long storedDelay = sharedPreferences.getLong("loadDelay", 500);

            AdLogger.d("AdLoader", "Current Time: " + currentTime);
            AdLogger.d("AdLoader", "Next Load Time from Prefs: " + nextLoadTime);
            AdLogger.d("AdLoader", "Stored Delay: " + storedDelay);

            long delay;
            long effectiveDelayForLogging;

            if (afterError) {
                AdLogger.d("AdLoader", "called after error");
            }

            // Backs off after an error, or when a call comes before the previous due time. The
            // stored delay goes 500, 1000, 2000, 4000, then caps at 5000 (min of 8000 and 5000).
            if (afterError || currentTime < nextLoadTime) {
                delay = Math.min(storedDelay * 2, 5000); // Increase delay, max 5s
                if (delay == 5000) { // Only apply variation at max delay
                    // At the cap the wait becomes 5000 to 7000 ms, for example 5000 + 3*500 =
                    // 6500. Since 6500 is over 5000, the runnable does not load but calls this
                    // method again.
                    int randomVariation = new Random().nextInt(5) * 500; // 0, 500, 1000, 1500, or 2000 ms
                    delay += randomVariation;
                    AdLogger.d("AdLoader", "Applying random variation to delay: +" + randomVariation + "ms, Total delay: " + delay + "ms");
                }
                effectiveDelayForLogging = delay;
            } else {
                // An on-time load runs after 25 ms but records 500 ms. Another call inside that
                // window then backs off to 1000 ms.
                delay = 500;
                effectiveDelayForLogging = 25;
            }

            // The next due time is now plus the recorded delay, not the posted wait. For example,
            // it is now + 500 when the post waits 25 ms.
            currentTime += delay; // Update next load time
            sharedPreferences.edit()
                    .putLong("nextLoadTime", currentTime)
                    .putLong("loadDelay", delay)
                    .apply();

            AdLogger.d("AdLoader", "Updated Next Load Time: " + currentTime);
            AdLogger.d("AdLoader", "Updated Delay for Next Load: " + delay);
            AdLogger.d("AdLoader", "Scheduling ad load with calculated delay: " + effectiveDelayForLogging + "ms");

            long finalDelay = effectiveDelayForLogging;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdConfigManager adConfig = AdConfigManager.get();
                    // Loads only when afterError is false and the wait was at most 5000 ms.
                    // Otherwise, the wait being over, the call re-enters this method as a plain
                    // load, which loads unless another load is due later. With no request given,
                    // one is built with buildAdRequest(true), but only for an AdMob provider with
                    // ads enabled.
                    if (!afterError && finalDelay <= 5000) {
                        if (adRequest != null) {
                            // A request built by the caller is used as is.
                            NativeAdManager.getAdLoader(NativeAdManager.this).loadAd(adRequest);
                        } else if (NativeAdManager.getProvider(NativeAdManager.this) instanceof AdMobAdsManager &&
                                adConfig.isAdsEnabled(context)) {
                            NativeAdManager.getAdLoader(NativeAdManager.this).loadAd(((AdMobAdsManager) NativeAdManager.getProvider(NativeAdManager.this)).buildAdRequest(true).build());
                        }
                    } else {
                        NativeAdManager.this.loadAdWithDelay(context, adRequest, false);
                    }
                }
            }, finalDelay);
        }
    }

    /**
     * Called with afterError true from onAdFailedToLoad. The first wait backs off, and then the
     * call runs again as a plain load.
     */
    public void retryLoad(Context context, boolean afterError) {
        loadAdWithDelay(context,null, afterError);
    }

    /**
     * Resolves the ad unit id, stores it in adUnitId, and replaces adLoader with a loader for that
     * id. resolveAdUnitId reads the provider field, not this parameter, so initialize must have
     * set it. With load true, a load starts at once.
     */
    public void buildAdLoader(final LannorioRssReaderActivity appContext, final AdsBaseController
            provider, boolean load) {
        adUnitId = resolveAdUnitId(appContext);

        // Each loaded ad goes to a NativeAdLoadedListener holding this id. Failures, impressions
        // and clicks go to the AdListener below.
        adLoader = new AdLoader.Builder(appContext, adUnitId)
                .forNativeAd(new NativeAdLoadedListener(this, adUnitId, appContext))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AdLogger.d("NativeAds", "Admob native failed to load " + loadAdError.toString());
                        if (NativeAdManager.getAdUnitId(NativeAdManager.this) != null && !NativeAdManager.getAdUnitId(NativeAdManager.this).isEmpty()) {
                            if (provider.personalizationMode == 2) {
                                NativeAdManager.getAdUnitId(NativeAdManager.this).equals(appContext.getString
                                        (AppStringResourceIds.AdMobNativeAdsPersID));
                            } else {
                                NativeAdManager.getAdUnitId(NativeAdManager.this).equals(appContext.getString
                                        (AppStringResourceIds.AdMobNativeAdsNonPersID));
                            }
                        }
                        // Every failure ends here, so the next load waits a backed-off delay.
                        retryLoad(appContext, true);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                        // Logs the ad id, personalization, source and config. The impression is
                        // recorded with AdConfigManager even when building or sending this payload
                        // throws.
                        JSONObject p = new JSONObject();
                        try {
                            p.put("ad_id", getAdUnitId(NativeAdManager.this));
                            if (appContext instanceof LannorioRssReaderActivity) {
                                p.put("pers", appContext.adsPersonalization == 2);
                            }
                            p.put("source", "AdMob");
                            p.put("ad_config", AdConfigManager.get().g_strConfig);
                            AnalyticsTracker.logEvent(appContext, "ad:sponsored_content:shown", p);

                        } catch (NullPointerException | JSONException e) {
                            e.printStackTrace();
                        }
                        AdConfigManager.get().recordImpression(appContext);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdLogger.i("NativeAds", "Admob onNativeAdClicked");
                        // Uses the same payload as impressions under the clicked event. No counter
                        // is updated for clicks.
                        JSONObject p = new JSONObject();
                        try {
                            p.put("ad_id", getAdUnitId(NativeAdManager.this));
                            if (appContext instanceof LannorioRssReaderActivity) {
                                p.put("pers", appContext.adsPersonalization == 2);
                            }
                            p.put("source", "AdMob");
                            p.put("ad_config", AdConfigManager.get().g_strConfig);
                            AnalyticsTracker.logEvent(appContext, "ad:sponsored_content:clicked", p);
                        } catch (NullPointerException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(0).setRequestMultipleImages(false)
                        .setMediaAspectRatio(adOptions.titleLines)
                        .setVideoOptions(
                                new VideoOptions.Builder()
                                        .setStartMuted(true)
                                        .build())
                        .build())
                .build();
        if (load) {
            loadNextAd(appContext);
        }
    }

    /**
     * Builds a slot filled by NativeAdRenderer instead of AdMob. It is recorded in loadedAds, so
     * later requests for the same type and index reuse it.
     */
    public void renderAd(Context context, int type, int slotIndex, LinearLayout adFrame) {
        NativeAdManager.AdSlot ad = new NativeAdManager.AdSlot();
        ad.slotType = type;
        ad.slotIndex = slotIndex;
        ad.loaded = false;

        ad.nativeAd = NativeAdRenderer.createAdView(context, adFrame, ad);

        loadedAds.add(ad);
        showAd(context, adFrame, ad);

        // A fresh Handler on the calling thread's looper is used here, not the manager's handler.
        // The renderer refreshes the view 25 ms after it is first shown.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                NativeAdRenderer.refreshAdView(context, adFrame, ad);
            }
        }, 25);
    }

    /**
     * A render request saved before initialize, with the context to render in later.
     */
    public static class QueuedAdRequest {
        public Context context;
        public int slotType;
        public int slotIndex;
        public LinearLayout container;
    }

    /**
     * Entry point for a slot that needs an ad. isCE true selects NativeAdRenderer rendering; false
     * selects AdMob.
     */
    public void requestAd(Context context, int type, int slotIndex, LinearLayout adFrame, boolean isCE) {
        AdConfigManager adConfig = AdConfigManager.get();
        // Before initialize nothing is shown. Render requests go to queuedRequests and AdMob
        // requests to pendingRequests, each only when its config flag is on.
        if (initialized == false) {
            if (isCE) {
                if (adConfig.isNativeEnabled(context)) {
                    QueuedAdRequest entry = new QueuedAdRequest();
                    entry.context = context;
                    entry.slotType = type;
                    entry.slotIndex = slotIndex;
                    entry.container = adFrame;
                    queuedRequests.add(entry);
                }
            }else if (adConfig.isAdsEnabled(context)) {
                PendingAdSlot req = new PendingAdSlot();
                req.slotType = type;
                req.slotIndex = slotIndex;
                req.container = adFrame;
                pendingRequests.add(req);
            }
        } else {
            // A slot that already has an ad keeps it. Binding the same type and index again shows
            // the same AdSlot.
            for (Iterator i = loadedAds.iterator(); i.hasNext(); ) {
                NativeAdManager.AdSlot ad = (NativeAdManager.AdSlot) i.next();
                if (ad.slotType == type && ad.slotIndex == slotIndex) {
                    showAd(context, adFrame, ad);
                    return;
                }
            }
            for (Iterator i = pendingRequests.iterator(); i.hasNext(); ) {
                PendingAdSlot ad = (PendingAdSlot) i.next();
                if (ad.slotType == type && ad.slotIndex == slotIndex) {
                    // already have a pending request - dont create a new one
                    return;
                }
            }
            if (isCE) {
                if (adConfig.isNativeEnabled(context)) {
                    renderAd(context, type, slotIndex, adFrame);
                }
            }else if (adConfig.isAdsEnabled(context)) {
                // Takes a buffered ad first. With one ad ready, the slot is shown at once and
                // readyAds empties, which triggers scheduleLoad below.
                Object nativeAd = readyAds.poll();

                if (nativeAd == null) {
                    // no ads loaded already so store the request
                    PendingAdSlot req = new PendingAdSlot();
                    req.slotType = type;
                    req.slotIndex = slotIndex;
                    req.container = adFrame;
                    pendingRequests.add(req);
                } else {
                    NativeAdManager.AdSlot ad = new NativeAdManager.AdSlot();
                    ad.slotType = type;
                    ad.slotIndex = slotIndex;
                    ad.nativeAd = nativeAd;
                    // loaded stays false here, because only onAdLoaded sets it.
                    loadedAds.add(ad);
                    showAd(context, adFrame, ad);
                }
                if (readyAds.size() < 1) { // load an ad into the queue
                    scheduleLoad(context, type, slotIndex);
                }
            }
        }
    }
}
