/*
 * Runs a news reader screen that flips between a tabbed pager of feed lists and an article view
 * built on one shared web view, with viewMode saying which is shown. loadFeeds builds the feed
 * list from preferences, resource arrays or the feed registry, optionally led by an aggregated
 * most recent feed. FeedLoadTask downloads a page on the AdConfigManager executor, and FeedHandler
 * installs its adapter and rebinds the page. openArticle shows inline HTML, AMP content or the
 * live page, and closeArticleView reverses it and reports reading time. Ads start after consent,
 * and onRemoteConfigCallback restarts ads or reloads feeds when remote settings change.
 */
package it.lannorio.newsengine;

import CustomWebView.MyWebView;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.mdf.mdfop;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.realm.Realm;

import it.lannorio.Country.CountrySelectActivity;
import it.lannorio.Preferences.PrefsFragmentActivity;
import it.lannorio.jobs.NotificationJob;
import it.lannorio.notifications.Notifications;
import it.lannorio.utils.ScrollAwareFABBehavior;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import mma.mdfupdate.upSend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdsBaseController;
import unnamed.AdLogger;
import unnamed.AdConfigManager;
import unnamed.AnalyticsTracker;
import unnamed.AnimRes;
import unnamed.ArrayRes;
import unnamed.ArticleChromeClient;
import unnamed.ArticleItem;
import unnamed.ArticleWebViewClient;
import unnamed.BadgeDrawable;
import unnamed.BoolResIds;
import io.github.inflationx.viewpump.ViewPump;
import unnamed.ChangelogHelper;
import unnamed.ColorRes;
import unnamed.ColorResources;
import unnamed.ConfigurationListener;
import unnamed.FormError;
import unnamed.ConsentForm;
import unnamed.ConsentHelper;
import unnamed.ConsentInfoProvider;
import unnamed.ConsentRequestParameters;
import unnamed.ConsentStatus;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebSettingsCompat;
import unnamed.DimenRes;
import unnamed.DrawableRes;
import unnamed.EmptyFeedAdapter;
import unnamed.ExtraTopic;
import unnamed.FeedLoadTask;
import unnamed.FeedPageProvider;
import unnamed.FeedRegistry;
import unnamed.FeedStore;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.HistoryFeedAdapter;
import unnamed.IntegerRes;
import unnamed.ItemActionsCallback;
import unnamed.ItemAdapter;
import androidx.work.WorkManager;
import unnamed.LayoutRes;
import unnamed.LocaleDetector;
import androidx.core.view.MenuItemCompat;
import unnamed.MenuResources;
import unnamed.NativeAdManager;
import unnamed.NewsActionListener;
import unnamed.NewsArticle;
import unnamed.NewsFeedAdapter;
import androidx.work.OneTimeWorkRequest;
import androidx.core.app.ActivityCompat;
import unnamed.PlacementDetails;
import unnamed.PlacementWrapper;
import unnamed.RatingHelper;
import unnamed.ReadLaterFeedAdapter;
import unnamed.ReadStateManager;
import unnamed.RemoteConfigListener;
import unnamed.RssItem;
import unnamed.SessionTracker;
import unnamed.StarredFeedAdapter;
import unnamed.AppStringResourceIds;
import unnamed.UpdateChecker;
import unnamed.UrlUtils;
import unnamed.ViewIds;
import androidx.webkit.WebViewFeature;
import unnamed.WebViewHelper;

/**
 * Receives three kinds of callback. Navigation drawer selections switch the pager's adapter or run
 * a command. Pager page changes are used only through onPageSelected, for analytics and
 * currentPage. Remote configuration arrivals may restart ads and rebuild the feeds.
 */
public class LannorioRssReaderActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener, RemoteConfigListener {
    /**
     * Article built from a launch or new intent by handleLaunchIntent. onStart or onNewIntent
     * opens it and then sets it back to null, so a notification article is shown only once.
     */
    public NewsArticle pendingArticle;
    /**
     * SOURCE extra of the launch intent, reported as browsed_from when onStart opens
     * pendingArticle. When it is null, onStart reports startNewsItem instead.
     */
    public String pendingSource;
    public FloatingActionButton fabFontPlus;
    public FloatingActionButton fabFontMinus;
    public FloatingActionButton fabBrowser;
    public FloatingActionButton fabShare;
    public FloatingActionButton fabShareFacebook;
    public FloatingActionButton fabShareTwitter;
    public FloatingActionButton fabStar;
    public FloatingActionButton fabReadLater;
    public FloatingActionButton fabLoadImages;
    /**
     * True while the FAB sub buttons are spread out. showFabMenu sets it and the three hide
     * methods clear it. The main button's click reads it to choose between opening and closing the
     * menu, and the scroll listener reads it to decide whether anything needs hiding.
     */
    public boolean fabMenuOpen;
    /**
     * Created in onCreate on the main thread, so anything posted to it runs on the UI thread. It
     * is also passed to each new ads controller.
     */
    public Handler uiHandler;
    public HashMap stateMap;
    public AdsBaseController adsController;
    public ViewPager viewPager;
    /**
     * Set to 1 by startNonPersonalizedAds and to 2 by startPersonalizedAds. Only the value 2 makes
     * openArticle hand the article's URL and date to the ads controller.
     */
    public int adsPersonalization;
    public FeedStore feedStore;
    public ViewFlipper newsfeedAdFlipper;
    /**
     * 0 while the feed list is shown and 1 while an article is shown. Back handling, the options
     * menu, onResume and getAdContainer all branch on it. closeArticleView returns false for any
     * other value.
     */
    public int viewMode;
    public RelativeLayout newsfeedAdPortrait;
    public int launchState;
    public RelativeLayout newsfeedAdLandscape;
    public MyWebView webView;
    public ViewFlipper articleAdFlipper;
    public RelativeLayout articleLayout;
    public RelativeLayout articleAdPortrait;
    public RelativeLayout listLayout;
    public RelativeLayout articleAdLandscape;
    public ViewFlipper flipper;
    public DrawerLayout drawerLayout;
    /**
     * Address of the page in article mode. It is set from the article on open, replaced by
     * onWebPageStarted for every real page load, and cleared to an empty string on close. Sharing,
     * the browser button and the social buttons all read it.
     */
    public String currentUrl;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * When the title is Spanned it is stored as HTML, and shareArticle's Html.fromHtml turns it
     * back into plain text.
     */
    public String currentTitle;
    public NavigationView navigationView;
    /**
     * HTML that was rendered inline for the current article. It is null when the article came from
     * AMP content or the network, and reloadArticle then reloads the web view instead of
     * re-rendering.
     */
    public String currentContent;
    /**
     * True while consent does not yet allow ad requests. onRemoteConfigCallback does not restart
     * ads while it is set.
     */
    public boolean waitingConsent;
    public String currentSource;
    /**
     * False from onCreate until initMainContent has looked up every ad container. refreshAds hands
     * the containers to the ads controller only once this is true.
     */
    public boolean adViewsReady;
    /**
     * Position of the open article in its feed list, or -1 when unknown, as for intent launches or
     * after closing. Analytics add browse_depth only when the value is above -1.
     */
    public int browseDepth;
    /**
     * Article currently in view, null in list mode. The star and read-later buttons built by
     * showFabMenu act on it.
     */
    public NewsArticle currentArticle;
    public SessionTracker sessionTracker;
    /**
     * When true, showFabMenu hides the star and read-later buttons and lifts the optional buttons
     * into their slots. openArticle and closeArticleView both reset it to false.
     */
    public boolean articleActionsHidden;
    /**
     * Latch with a count of one. initMainContent counts it down right after createWebView, and
     * awaitWebView waits on it before code touches webView.
     */
    public CountDownLatch webViewLatch;
    public ProgressBar webProgressBar;
    public FeedHandler feedHandler;
    /**
     * Value of the ImagesDownload preference as passed to shouldLoadImages. loadFeeds reads it
     * with a default of Y, and it is re-read when settings return flag 2.
     */
    public String imagesDownloadPref;
    /**
     * Millisecond time at which openArticle ran. closeArticleView uses it for ms_spent and to
     * decide whether the banners have been up long enough to reload.
     */
    public long articleOpenTime;
    /**
     * Number of real page starts counted by onWebPageStarted for the current article. It is reset
     * on open and reported as links_opened on close.
     */
    public int linksOpened;
    /**
     * Counts back presses for exit when the ExitConfirmation preference is off: the first press
     * shows a toast and the second finishes. It is reset to 0 on article open, on page change and
     * at setup.
     */
    public int backPressCount;
    /**
     * Millisecond time of the last onStop. onStart compares it with the reload interval and then
     * zeroes it, so only one check happens per stop.
     */
    public long lastStopTime;
    public ArticleChromeClient webChromeClient;
    public BadgeDrawable badgeDrawable;
    /**
     * Feed keys in pager order, with the most recent page, when present, placed before them.
     * loadFeeds rebuilds the list each time it runs.
     */
    public ArrayList enabledFeeds;
    /**
     * The toggle's own arrow drawable, captured before any badge swap so updateDrawerBadge can put
     * it back.
     */
    public DrawerArrowDrawable defaultDrawerDrawable;
    /**
     * Maps a feed key to its URL. loadFeeds fills it from the registry or from the third entry of
     * each resource triple.
     */
    public HashMap feedUrls;
    /**
     * False while inline feed HTML is shown. It becomes true when the article loads from the
     * network or from AMP content, or when a link is followed, and it is reported in article:read.
     */
    public boolean readOnWeb;
    /**
     * Maps a feed key to its display name, filled by loadFeeds alongside feedUrls.
     */
    public HashMap feedNames;
    /**
     * Last position passed to onPageSelected.
     */
    public int currentPage;
    /**
     * Drawer entries built from remote JSON by loadExtraTopics. Each entry links a generated menu
     * id to a PagerAdapter class, which onNavigationItemSelected instantiates by reflection.
     */
    public ArrayList extraTopics;
    public boolean gdprEnabled;
    public UpdateChecker updateChecker;
    public FeedRegistry feedRegistry;
    /**
     * Receives pause, resume, stop and configuration callbacks from this activity. refreshAds adds
     * the active ads controller, and a restart of ads removes the previous one first so it stops
     * getting callbacks.
     */
    public ArrayList lifecycleListeners;
    public TabLayout tabLayout;
    public Toolbar mainToolbar;
    public Toolbar articleToolbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * User agent with the web view markers removed by buildUserAgent. It is computed on the first
     * createWebView and then reused; onActivityResult clears it so the next web view rebuilds it.
     */
    public String userAgent;
    /**
     * Headers for loadUrl, created lazily in openArticle with X-Requested-With mapped to null.
     */
    public HashMap<String, String> extraHeaders;
    /**
     * Read from the HW_ACCEL_DISABLED preference. In openArticle it wins over both feed flag 4 and
     * the defaultHWAccel resource.
     */
    public boolean hwAccelDisabled = false;
    /**
     * When true, onStart moves the pager to the first page and clears the flag. It is set at
     * creation and just before finishing through the exit paths.
     */
    public boolean resetFeedOnStart = false;
    /**
     * The value -1 means not yet read. applyFontSize caches the wvFontSize preference here and
     * caches the stock web view sizes in the next three fields; onActivityResult resets all four
     * so they are read again.
     */
    public int webViewFontSize = -1;
    public int defaultFontSize = -1;
    public int defaultFixedFontSize = -1;
    public int minimumFontSize = -1;
    /**
     * Null when the layout has no main floating action button. Every FAB method then returns at
     * once, and onPrepareOptionsMenu adds toolbar items for zoom, browser and share instead.
     */
    public FloatingActionButton fabMain = null;
    public ChangelogHelper changelog = null;
    /**
     * The hide tasks are end actions for hideFabMenuAnimated. Each hides its button only after the
     * slide back to the main button finishes, so the button stays visible while it moves.
     */
    public Runnable hideFontPlusTask = new Runnable() {
        @Override
        public void run() {
            fabFontPlus.setVisibility(View.INVISIBLE);
        }
    };
    public Runnable hideFontMinusTask = new Runnable() {
        @Override
        public void run() {
            fabFontMinus.setVisibility(View.INVISIBLE);
        }
    };
    public Runnable hideBrowserTask = new Runnable() {
        @Override
        public void run() {
            fabBrowser.setVisibility(View.INVISIBLE);
        }
    };
    public Runnable hideShareTask = new Runnable() {
        @Override
        public void run() {
            fabShare.setVisibility(View.INVISIBLE);
        }
    };
    public Runnable hideStarTask = new Runnable() {
        @Override
        public void run() {
            fabStar.setVisibility(View.INVISIBLE);
        }
    };
    public Runnable hideReadLaterTask = new Runnable() {
        @Override
        public void run() {
            fabReadLater.setVisibility(View.INVISIBLE);
        }
    };
    public Runnable hideLoadImagesTask = new Runnable() {
        @Override
        public void run() {
            fabLoadImages.setVisibility(View.INVISIBLE);
        }
    };
    public Runnable hideFacebookTask = new Runnable() {
        @Override
        public void run() {
            fabShareFacebook.setVisibility(View.INVISIBLE);
        }
    };
    public Runnable hideTwitterTask = new Runnable() {
        @Override
        public void run() {
            fabShareTwitter.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Used by hideFabMenuOnScroll. After the fade out it zeroes translation, hides the button and
     * restores full alpha, so the next showFabMenu starts from the main button at full opacity.
     */
    public FloatingActionButton.OnVisibilityChangedListener fabHideListener = new FloatingActionButton.OnVisibilityChangedListener() {
        @Override
        public void onHidden(FloatingActionButton button) {
            super.onHidden(button);
            button.setTranslationY(0.0F);
            button.setVisibility(View.INVISIBLE);
            button.setAlpha(1.0F);
        }
    };

    /**
     * Static forwarders that take the activity as an argument; each returns one field or calls the
     * matching instance method.
     */
    public static FloatingActionButton getFabBrowser(LannorioRssReaderActivity activity) {
        return activity.fabBrowser;
    }

    public static FloatingActionButton getFabShare(LannorioRssReaderActivity activity) {
        return activity.fabShare;
    }

    public static FloatingActionButton getFabStar(LannorioRssReaderActivity activity) {
        return activity.fabStar;
    }

    public static FloatingActionButton getFabReadLater(LannorioRssReaderActivity activity) {
        return activity.fabReadLater;
    }

    public static FloatingActionButton getFabLoadImages(LannorioRssReaderActivity activity) {
        return activity.fabLoadImages;
    }

    public static FloatingActionButton getFabShareFacebook(LannorioRssReaderActivity activity) {
        return activity.fabShareFacebook;
    }

    /**
     * Stores the flag and returns the same value, so a caller can use it inside an expression.
     */
    public static boolean setWaitingConsent(LannorioRssReaderActivity activity, boolean waiting) {
        activity.waitingConsent = waiting;
        return waiting;
    }

    public static FloatingActionButton getFabShareTwitter(LannorioRssReaderActivity activity) {
        return activity.fabShareTwitter;
    }

    public static ViewPager getFeedPager(LannorioRssReaderActivity activity) {
        return activity.viewPager;
    }

    public static void runNonPersonalizedAds(LannorioRssReaderActivity activity) {
        activity.startNonPersonalizedAds();
    }

    public static void runZoomIn(LannorioRssReaderActivity activity) {
        activity.zoomInText();
    }

    public static void runZoomOut(LannorioRssReaderActivity activity) {
        activity.zoomOutText();
    }

    public static void runOpenCurrentUrl(LannorioRssReaderActivity activity) {
        activity.openCurrentUrl();
    }

    public static void runHideFabMenu(LannorioRssReaderActivity activity) {
        activity.hideFabMenuAnimated();
    }

    public static void runOpenUrl(LannorioRssReaderActivity activity, String url) {
        activity.openUrlExternally(url);
    }

    public static void runReloadArticle(LannorioRssReaderActivity activity) {
        activity.reloadArticle();
    }

    // "W" loads images on Wi-Fi only, "Y" always, "N" never
    public static boolean shouldLoadImages(String mode, Context context) {
        // A null mode counts as always loading images. Any mode other than W or Y, including N,
        // leaves the result false.
        if (mode == null) {
            return true;
        }
        boolean result = false;
        switch (mode) {
            case "W":
                // Under W, a device without the Wi-Fi feature never loads images automatically.
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo;
                    // A missing connectivity service leaves networkInfo null, and the result stays
                    // false.
                    if (connectivityManager != null) {
                        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    } else {
                        networkInfo = null;
                    }
                    result = networkInfo != null && networkInfo.isConnected();
                }
                break;
            case "Y":
                return true;
            case "N":
            default:
                break;
        }
        return result;
    }

    /**
     * Performs ad SDK setup at most once per process. The flag lives on the AdConfigManager
     * singleton, so later calls do nothing, whether they come from the consent callbacks in
     * onCreate or from either start ads method.
     */
    public static void initAds(Context context) {
        AdConfigManager adsManager = AdConfigManager.get();
        if (adsManager.adsInitialized) {
            AdLogger.debug("initAds", "ads already inited");
            return;
        }
        // The flag is set before initialization starts, so a second call made during setup also
        // returns early.
        adsManager.adsInitialized = true;
        AdLogger.debug("initAds", "initializing ads");
        adsManager.initMobileAds(context);
        adsManager.initAdSdk(context, true);
        adsManager.initAdListeners(context);
    }

    public static void runPersonalizedAds(LannorioRssReaderActivity activity) {
        activity.startPersonalizedAds();
    }

    public static boolean isFabMenuOpen(LannorioRssReaderActivity activity) {
        return activity.fabMenuOpen;
    }

    public static void runShowFabMenu(LannorioRssReaderActivity activity) {
        activity.showFabMenu();
    }

    public static void runHideFabMenuOnScroll(LannorioRssReaderActivity activity) {
        activity.hideFabMenuOnScroll();
    }

    public static FloatingActionButton getFabFontPlus(LannorioRssReaderActivity activity) {
        return activity.fabFontPlus;
    }

    public static FloatingActionButton getFabFontMinus(LannorioRssReaderActivity activity) {
        return activity.fabFontMinus;
    }

    /**
     * Pages carry their position as a view tag. A page the pager has not created yields null, and
     * bindFeedView then does nothing.
     */
    public void refreshFeedPage(int position) {
        bindFeedView(viewPager.findViewWithTag(position), position);
    }

    /**
     * Opens the system share sheet with the title and the URL plus a promotional line, then
     * reports the share to UrlUtils, to the tracker's event log and action counter, and as
     * article:share:clicked. browsedFrom and depth travel only into the analytics.
     */
    public void shareArticle(String title, String url, String browsedFrom, int depth, boolean fromMenu) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Html.fromHtml turns HTML titles, such as those kept in currentTitle, back into plain
        // text.
        intent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(title).toString());
        intent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(url).toString() + "\n\n"
                + getString(AppStringResourceIds.shareMessage, getString(AppStringResourceIds.app_name), getString(AppStringResourceIds.config_app_market_link)));
        int sdk = Build.VERSION.SDK_INT;
        Intent chooser;
        // On API 22 and later the chooser gets an IntentSender, so a broadcast reports which
        // target the user picked.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Explicit: only this app's ShareReceiver hears which app was chosen.
            Intent sentIntent = new Intent("it.lannorio.share.SHARE_ACTION").setPackage(getPackageName());
            sentIntent.putExtra("eventName", "article:share:sent");
            sentIntent.putExtra("source", currentSource);
            sentIntent.putExtra("browsed_from", browsedFrom);
            // From API 23 the pending intent is made mutable so the chooser can add the chosen
            // component to it. Older versions use FLAG_UPDATE_CURRENT, which replaces the extras
            // of an earlier pending intent with the same request code.
            PendingIntent pendingIntent = sdk >= Build.VERSION_CODES.M
                    ? PendingIntent.getBroadcast(this, 0, sentIntent, PendingIntent.FLAG_MUTABLE)
                    : PendingIntent.getBroadcast(this, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            chooser = Intent.createChooser(intent, getString(AppStringResourceIds.ShareNews), pendingIntent.getIntentSender());
        } else {
            chooser = Intent.createChooser(intent, getString(AppStringResourceIds.ShareNews));
        }
        startActivity(chooser);
        UrlUtils.reportEvent(getApplicationContext(), "share", url, null, null, null, null, null, null);
        // Analytics fields are capped. For example, a 150 character title becomes its first 99
        // characters. A null title gives an empty item_name and a null URL gives an empty item_id.
        String itemName = title == null ? "" : title.length() <= 100 ? title : title.substring(0, 99);
        String itemId = url != null ? url.length() <= 100 ? url : url.substring(0, 99) : "";
        AnalyticsTracker tracker = AnalyticsTracker.get(this);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("content_type", "article");
        tracker.logEvent(this, "share", bundle);
        tracker.trackAction(this, "articleShared", null);
        // The share sheet is already open here, so a failure building this JSON loses only the
        // event.
        JSONObject params = new JSONObject();
        try {
            params.put("article_title", title).put("sponsored", false).put("browsed_from", browsedFrom).put("from_menu", fromMenu)
                    .put("source", currentSource).put("url", url);
            // Depth -1 means no list position is known, so browse_depth is left out.
            if (depth > -1) {
                params.put("browse_depth", depth);
            }
            AnalyticsTracker.sendEvent(this, "article:share:clicked", params);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores out-of-range indexes. browsedFrom becomes "<provider name>:<page title>" for the
     * current tab, and the item index is reported as the depth.
     */
    public void shareArticleAt(int feedIndex, int itemIndex) {
        if (isInvalidFeedItem(feedIndex, itemIndex)) {
            return;
        }
        ArticleItem articleItem = feedStore.feeds.get(feedIndex).result.items.get(itemIndex);
        PagerAdapter adapter = viewPager.getAdapter();
        // Assumes the current adapter implements FeedPageProvider; a different adapter would make
        // this cast throw.
        String browsedFrom = ((FeedPageProvider) adapter).getName() + ":" + adapter.getPageTitle(viewPager.getCurrentItem());
        shareArticle(articleItem.title.toString(), articleItem.link, browsedFrom, itemIndex, false);
    }

    /**
     * Stacks every sub button on the main button's centre and slides each one up to its own slot
     * over 100 ms. Fixed slots use the dimensions standard_55 to standard_305. The optional
     * load-images and social buttons take the next free slots, which depend on whether the article
     * buttons are shown.
     */
    public final void showFabMenu() {
        if (fabMain == null) {
            return;
        }
        fabMenuOpen = true;
        // The centre is computed from fabFontPlus's size, so each sub button is expected to be the
        // same size as it.
        float x = fabMain.getX() + fabMain.getWidth() / 2.0F - fabFontPlus.getWidth() / 2.0F;
        float y = fabMain.getY() + fabMain.getHeight() / 2.0F - fabFontPlus.getHeight() / 2.0F;
        fabFontPlus.setX(x);
        fabFontPlus.setY(y);
        fabFontPlus.show();
        fabFontPlus.setVisibility(View.VISIBLE);
        fabFontMinus.setX(x);
        fabFontMinus.setY(y);
        fabFontMinus.show();
        fabFontMinus.setVisibility(View.VISIBLE);
        fabBrowser.setX(x);
        fabBrowser.setY(y);
        fabBrowser.show();
        fabBrowser.setVisibility(View.VISIBLE);
        fabShare.setX(x);
        fabShare.setY(y);
        fabShare.show();
        fabShare.setVisibility(View.VISIBLE);
        // The EnableSocialShareButtons resource decides whether the two social buttons take part.
        // The same check appears in every hide method, so the sets shown and hidden always match.
        if (getResources().getBoolean(BoolResIds.EnableSocialShareButtons)) {
            fabShareFacebook.setX(x);
            fabShareFacebook.setY(y);
            fabShareFacebook.show();
            fabShareFacebook.setVisibility(View.VISIBLE);
            fabShareTwitter.setX(x);
            fabShareTwitter.setY(y);
            fabShareTwitter.show();
            fabShareTwitter.setVisibility(View.VISIBLE);
        }
        // dimension is the slot for the first optional button: standard_355 above the read-later
        // button. When the article buttons are hidden it drops to standard_255, the slot the star
        // would have used.
        ReadStateManager stateManager = ReadStateManager.get();
        float dimension = getResources().getDimension(DimenRes.standard_355);
        NewsArticle article;
        // Star and read-later appear only for an open article whose actions are not hidden.
        if (!articleActionsHidden && (article = currentArticle) != null) {
            // The URL and date are captured now, so the click handlers act on the article that was
            // open when the menu was opened.
            String articleUrl = article.url;
            Date articleDate = article.date;
            // The star icon and click action are chosen from the current starred state. A filled
            // star unmarks the article and an empty star marks it, and each sends
            // article:saved_to_favorites with unmark set to match.
            if (stateManager.isStarred(articleUrl, articleDate)) {
                fabStar.setImageResource(DrawableRes.ic_baseline_star_full_24);
                fabStar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReadStateManager.get().markStarred(articleUrl, Boolean.FALSE);
                        hideFabMenuAnimated();
                        JSONObject params = new JSONObject();
                        PagerAdapter adapter = viewPager.getAdapter();
                        // A null adapter gives a null browsed_from instead of failing the cast.
                        String browsedFrom = adapter != null
                                ? ((FeedPageProvider) adapter).getName() + ":"
                                + adapter.getPageTitle(viewPager
                                .getCurrentItem()) : null;
                        try {
                            params.put("article_title", LannorioRssReaderActivity.this.currentArticle.title).put("sponsored", false)
                                    .put("browsed_from", browsedFrom).put("source", LannorioRssReaderActivity.this.currentArticle.source)
                                    .put("from_menu", true).put("unmark", true);
                            int depth = LannorioRssReaderActivity.this.browseDepth;
                            if (depth > -1) {
                                params.put("browse_depth", depth);
                            }
                            AnalyticsTracker.sendEvent(LannorioRssReaderActivity.this, "article:saved_to_favorites", params);
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                fabStar.setImageResource(DrawableRes.ic_baseline_star_empty_24);
                fabStar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReadStateManager.get().markStarred(articleUrl, Boolean.TRUE);
                        hideFabMenuAnimated();
                        JSONObject params = new JSONObject();
                        PagerAdapter adapter = viewPager.getAdapter();
                        String browsedFrom = adapter != null
                                ? ((FeedPageProvider) adapter).getName() + ":"
                                + adapter.getPageTitle(viewPager
                                .getCurrentItem()) : null;
                        try {
                            params.put("article_title", LannorioRssReaderActivity.this.currentArticle.title).put("sponsored", false)
                                    .put("browsed_from", browsedFrom).put("source", LannorioRssReaderActivity.this.currentArticle.source)
                                    .put("from_menu", true).put("unmark", false);
                            int depth = LannorioRssReaderActivity.this.browseDepth;
                            if (depth > -1) {
                                params.put("browse_depth", depth);
                            }
                            AnalyticsTracker.sendEventNow(LannorioRssReaderActivity.this, "article:saved_to_favorites", params);
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            fabStar.setX(x);
            fabStar.setY(y);
            fabStar.show();
            fabStar.setVisibility(View.VISIBLE);
            // Read-later uses the same toggle pattern as the star, with its own icon, state store
            // call and analytics event.
            if (stateManager.isReadLater(articleUrl, articleDate)) {
                fabReadLater.setImageResource(DrawableRes.ic_icon_notebook_full);
                fabReadLater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stateManager.markReadLater(articleUrl, Boolean.FALSE);
                        hideFabMenuAnimated();
                        JSONObject params = new JSONObject();
                        PagerAdapter adapter = viewPager.getAdapter();
                        String browsedFrom = adapter != null
                                ? ((FeedPageProvider) adapter).getName() + ":"
                                + adapter.getPageTitle(viewPager
                                .getCurrentItem()) : null;
                        try {
                            params.put("article_title", LannorioRssReaderActivity.this.currentArticle.title).put("sponsored", false)
                                    .put("browsed_from", browsedFrom).put("source", LannorioRssReaderActivity.this.currentArticle.source)
                                    .put("from_menu", true).put("unmark", true);
                            int depth = LannorioRssReaderActivity.this.browseDepth;
                            if (depth > -1) {
                                params.put("browse_depth", depth);
                            }
                            AnalyticsTracker.sendEventNow(LannorioRssReaderActivity.this, "article:saved_to_read_later", params);
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                fabReadLater.setImageResource(DrawableRes.ic_icon_notebook_empty);
                fabReadLater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stateManager.markReadLater(articleUrl, Boolean.TRUE);
                        hideFabMenuAnimated();
                        JSONObject params = new JSONObject();
                        PagerAdapter adapter = viewPager.getAdapter();
                        String browsedFrom = adapter != null
                                ? ((FeedPageProvider) adapter).getName() + ":"
                                + adapter.getPageTitle(viewPager
                                .getCurrentItem()) : null;
                        try {
                            params.put("article_title", LannorioRssReaderActivity.this.currentArticle.title).put("sponsored", false)
                                    .put("browsed_from", browsedFrom).put("source", LannorioRssReaderActivity.this.currentArticle.source)
                                    .put("from_menu", true).put("unmark", false);
                            int depth = LannorioRssReaderActivity.this.browseDepth;
                            if (depth > -1) {
                                params.put("browse_depth", depth);
                            }
                            AnalyticsTracker.sendEventNow(LannorioRssReaderActivity.this, "article:saved_to_read_later", params);
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            fabReadLater.setX(x);
            fabReadLater.setY(y);
            fabReadLater.show();
            fabReadLater.setVisibility(View.VISIBLE);
        } else {
            // Without an article, star and read-later are GONE and take no slot.
            fabStar.hide();
            fabStar.setVisibility(View.GONE);
            fabReadLater.hide();
            fabReadLater.setVisibility(View.GONE);
            dimension = getResources().getDimension(DimenRes.standard_255);
        }
        // fabLoadImages is placed even when it stays hidden, so a later show starts from the main
        // button.
        fabLoadImages.setX(x);
        fabLoadImages.setY(y);
        // Slots are laid out upward from the main button: font plus, font minus, browser, share,
        // star, then read later.
        fabFontPlus.animate().setDuration(100L).translationY(getResources().getDimension(DimenRes.standard_55));
        fabFontMinus.animate().setDuration(100L).translationY(getResources().getDimension(DimenRes.standard_105));
        fabBrowser.animate().setDuration(100L).translationY(getResources().getDimension(DimenRes.standard_155));
        fabShare.animate().setDuration(100L).translationY(getResources().getDimension(DimenRes.standard_205));
        fabStar.animate().setDuration(100L).translationY(getResources().getDimension(DimenRes.standard_255));
        fabReadLater.animate().setDuration(100L).translationY(getResources().getDimension(DimenRes.standard_305));
        // The load-images button is offered only when images are not loading automatically. It
        // then takes the optional slot and pushes the social buttons one standard_50 step further
        // up.
        if (shouldLoadImages(imagesDownloadPref, this)) {
            fabLoadImages.hide();
            fabLoadImages.setVisibility(View.INVISIBLE);
        } else {
            fabLoadImages.show();
            fabLoadImages.setVisibility(View.VISIBLE);
            fabLoadImages.animate().setDuration(100L).translationY(dimension);
            // For example, with an article open and images off, load images sits at standard_355,
            // Facebook at standard_355 plus standard_50, and Twitter one more standard_50 above
            // that.
            dimension += getResources().getDimension(DimenRes.standard_50);
        }
        if (getResources().getBoolean(BoolResIds.EnableSocialShareButtons)) {
            fabShareFacebook.show();
            fabShareFacebook.setVisibility(View.VISIBLE);
            fabShareFacebook.animate().setDuration(100L).translationY(dimension);
            fabShareTwitter.show();
            fabShareTwitter.setVisibility(View.VISIBLE);
            fabShareTwitter.animate().setDuration(100L).translationY(dimension + getResources().getDimension(DimenRes.standard_50));
        }
    }

    /**
     * Builds a NewsArticle from feed item itemIndex of feed feedIndex and opens it. It wraps the
     * item's content, or its summary when there is no content, in a styled HTML page. Invalid
     * indexes return without doing anything.
     */
    public void openArticleAt(int feedIndex, int itemIndex) {
        if (isInvalidFeedItem(feedIndex, itemIndex)) {
            return;
        }
        ArticleItem articleItem = feedStore.feeds.get(feedIndex).result.items.get(itemIndex);
        Date itemDate = articleItem.date;
        // An undated item is marked read with the current time.
        Date date = itemDate == null ? new Date() : itemDate;
        AdConfigManager.get().markArticleRead(articleItem.link, date.getTime());
        // When both content and summary are null, content stays null. openArticle then loads AMP
        // content or the page itself instead of inline HTML.
        String content = articleItem.getContent();
        if (content == null) {
            content = articleItem.getSummary();
        }
        String link = articleItem.link;
        // An empty or null link leaves out every anchor, including the Read on site line.
        boolean hasLink = link != null && !"".equalsIgnoreCase(link);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String linkUrl = articleItem.link;
        String ampLink = articleItem.ampLink;
        // The AMP link replaces the normal link only when it starts with http and pref_prefer_amp
        // is on, which is the default. openArticle applies the same rule to the URL it loads.
        if (ampLink != null && ampLink.startsWith("http") && preferences.getBoolean("pref_prefer_amp", true)) {
            linkUrl = articleItem.ampLink;
        }
        if (content != null) {
            String backgroundColor;
            String textColor;
            // Page colours follow AdConfigManager's dark mode flag so the inline page matches the
            // app theme.
            if (AdConfigManager.get().darkMode) {
                backgroundColor = "#1F2023";
                textColor = "rgba(255,255,255,0.85)";
            } else {
                backgroundColor = "#e6e6e6";
                textColor = "#000000";
            }
            // fontText D embeds no font face, L embeds the regular Noto file and any other value
            // embeds the bold one. All three are loaded from the app's assets.
            String fontFace = !"D".equals(preferences.getString("fontText", "L"))
                    ? "L".equals(preferences.getString("fontText", "L"))
                    ? "@font-face { font-family: 'Noto'; src: url('file:///android_asset/fonts/NotoSansUI-Regular.ttf');}"
                    : "@font-face { font-family: 'Noto'; src: url('file:///android_asset/fonts/NotoSansUI-Bold.ttf');}"
                    : "";
            PlacementWrapper feed = feedStore.feeds.get(feedIndex);
            // The title, a Source line and a closing Read on site line each link to linkUrl when a
            // link exists. Multi-source feeds show the item's own source, and other feeds show the
            // feed's display name.
            content = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style type=\"text/css\">a {color: "
                    + "#006ea7" + ";}body {color: " + textColor + "; background-color:" + backgroundColor
                    + ";}img {display: block; margin: auto;max-width:98%;height:auto;}h2 {text-align: center;max-width:98%;height:auto;}h3 {text-align: center;max-width:98%;height:auto;}"
                    + fontFace
                    + "body {text-align: justify;padding: 4px;font-family: 'Noto';}</style></head><body><h2>"
                    + (hasLink ? "<a href=\"" + linkUrl + "\">" : "") + articleItem.title
                    + (hasLink ? "</a>" : "") + "</h2><h3>" + getString(AppStringResourceIds.Source) + ": "
                    + (hasLink ? "<a href=\"" + linkUrl + "\">" : "")
                    + (feed.result.multiSource ? articleItem.source.toString() : feed.getDisplayName())
                    + (hasLink ? "</a>" : "") + "</h3>" + content + "<br><center>"
                    + (hasLink ? "<a href=\"" + linkUrl + "\">" + getString(AppStringResourceIds.ReadOnSite) + "</a>" : "")
                    + "</center><br><br><br></body></html>";
        }
        NewsArticle article = new NewsArticle();
        article.url = articleItem.link;
        article.ampUrl = articleItem.ampLink;
        // Multi-source feeds keep each item's own source. Other feeds use the feed key, which
        // showNewsItem later matches against feed keys.
        if (feedStore.feeds.get(feedIndex).result.multiSource) {
            article.source = articleItem.source.toString();
        } else {
            article.source = feedStore.feeds.get(feedIndex).key;
        }
        article.title = articleItem.title;
        article.content = content;
        article.date = articleItem.date;
        article.imageUrl = articleItem.getImageUrl();
        article.ampContent = articleItem.getAmpContent();
        // The feed key is reported as browsedFrom and the item index as the browse depth.
        openArticle(article, feedIndex, feedStore.feeds.get(feedIndex).key, itemIndex);
    }

    /**
     * Opens an article with no browsedFrom and depth -1; showNewsItem looks up the feed by the
     * article's source.
     */
    public void showArticle(NewsArticle article) {
        showNewsItem(article, null, -1);
    }

    /**
     * Switches to article mode and loads the article into the shared web view, choosing one of
     * three paths. Inline HTML is used when the article has content and its feed is not web only.
     * Otherwise AMP content is used when present, and failing that the URL itself. It also sets up
     * ads, dark mode and hardware acceleration, records history and analytics, and slides the
     * article layout up.
     */
    public void openArticle(NewsArticle article, int feedIndex, String browsedFrom, int depth) {
        // viewMode is set first, and set again later, so code that runs during setup already sees
        // article mode.
        viewMode = 1;
        // The web view is resumed before loading because closeArticleView and onPause pause it.
        WebViewHelper.resume(webView);
        this.articleOpenTime = new Date().getTime();
        linksOpened = 0;
        String feedName = article.feedName;
        // The toolbar title prefers the feed name from a notification, then the article's source.
        // With neither, the previous title stays.
        if (feedName != null) {
            articleToolbar.setTitle(feedName);
        } else {
            String source = article.source;
            if (source != null) {
                articleToolbar.setTitle(source);
            }
        }
        currentArticle = article;
        articleActionsHidden = false;
        // Only personalized mode, value 2, passes the article to the ads controller.
        if (adsPersonalization == 2) {
            adsController.setArticle(article.url, article.date);
        }
        // Each open is added to history, including opens from notifications.
        ReadStateManager.get().addHistory(article);
        webProgressBar.setVisibility(View.VISIBLE);
        backPressCount = 0;
        // The progress bar is moved to the centre of the article layout for the new load.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        webProgressBar.setLayoutParams(params);
        // Waits for the web view latch before touching webView.
        awaitWebView();
        webView.reset();
        boolean loadImages = shouldLoadImages(imagesDownloadPref, this);
        // The images preference is applied per article, so a change of network between articles
        // takes effect.
        webView.getSettings().setLoadsImagesAutomatically(loadImages);
        ArticleChromeClient chromeClient = webChromeClient;
        // Progress starts at 20 so the bar shows movement before the first report from the page.
        chromeClient.progress = 20;
        webView.setWebChromeClient(chromeClient);
        // When web views are not recycled, a fresh ArticleWebViewClient replaces the
        // history-clearing client that closeArticleView installed.
        if (!getResources().getBoolean(BoolResIds.recycleWebViewBetweenArticles)) {
            webView.setWebViewClient(new ArticleWebViewClient(this));
        }
        webView.onResume();
        UrlUtils.reportArticle(this, "read", article);
        CharSequence articleTitle = article.title;
        String logTitle = "Article Open: " + (articleTitle != null ? articleTitle.toString() : "null");
        if (logTitle.length() > 100) {
            logTitle = logTitle.substring(0, 99);
        }
        AdsBaseController controller = adsController;
        // Article banners are hidden when the title matches the ads_bl word list. The check runs
        // on logTitle, which has the "Article Open: " prefix and is cut to 99 characters when
        // longer than 100.
        if (controller != null && controller.hasArticleBanner()) {
            String[] blockedWords = getResources().getStringArray(ArrayRes.ads_bl);
            if (blockedWords != null && blockedWords.length > 0) {
                boolean blocked = false;
                for (String word : blockedWords) {
                    // Matching is a case-insensitive substring test. For example, the word "War"
                    // blocks "Article Open: Warm weather ahead", because the lowered title
                    // contains "war".
                    if (logTitle.toLowerCase().contains(word.toLowerCase())) {
                        blocked = true;
                    }
                }
                if (blocked) {
                    articleAdFlipper.setVisibility(View.GONE);
                } else {
                    articleAdFlipper.setVisibility(View.VISIBLE);
                }
            } else {
                articleAdFlipper.setVisibility(View.VISIBLE);
            }
        }
        boolean webOnly;
        // Articles with no known feed, at index -1, leave hardware acceleration as it was and are
        // never treated as web only.
        if (feedIndex > -1) {
            if (hwAccelDisabled) {
                webView.setHwAccel(false);
                AdLogger.debug("HWACCEL", "Disabled for preferences");
            } else if (feedStore.feeds.get(feedIndex).hasFlag(4) || getResources().getBoolean(BoolResIds.defaultHWAccel)) {
                webView.setHwAccel(true);
            }
            webOnly = feedStore.feeds.get(feedIndex).isWebOnly();
        } else {
            webOnly = false;
        }
        int sdk = Build.VERSION.SDK_INT;
        // Dark rendering depends on the API level. API 33 and later use algorithmic darkening. API
        // 29 to 32 allow force dark and then use whichever WebSettingsCompat feature the installed
        // web view supports. Light mode turns force dark off.
        if (sdk >= Build.VERSION_CODES.Q) {
            if (AdConfigManager.get().darkMode) {
                if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                    webView.getSettings().setAlgorithmicDarkeningAllowed(true);
                } else {
                    webView.setForceDarkAllowed(true);
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
                    } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    }
                }
            } else {
                webView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
            }
        }
        String url = article.url;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String ampUrl = article.ampUrl;
        // The AMP URL is preferred under the same http and pref_prefer_amp rule used by
        // openArticleAt.
        if (ampUrl != null && ampUrl.startsWith("http") && preferences.getBoolean("pref_prefer_amp", true)) {
            url = article.ampUrl;
        }
        // Inline path. The content is loaded with the base URL "LANNORIO" and with the article URL
        // as the history entry. onWebPageStarted, onWebPageTitleReceived and goBackInWebHistory
        // all skip that base, so it is never treated as a real page.
        if (article.content != null && !webOnly) {
            if (AdConfigManager.get().darkMode) {
                webView.setBackgroundColor(2039843);
            } else {
                webView.setBackgroundColor(Color.WHITE);
            }
            webView.setInitialScale(0);
            // currentContent is kept so reloadArticle can render the same HTML again with images
            // turned on.
            currentContent = article.content;
            try {
                URL parsedUrl = new URL(url);
                String file = parsedUrl.getFile();
                int lastSlash = file.lastIndexOf('/');
                if (lastSlash > 0) {
                    file.substring(0, lastSlash);
                }
                parsedUrl.getProtocol();
                parsedUrl.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Inline content counts as not read on the web until a link is followed.
            readOnWeb = false;
            webView.loadDataWithBaseURL("LANNORIO", article.content, "text/html", "utf-8", url);
        } else if (article.ampContent != null) {
            AdLogger.info("AMP", "Using AMP Content");
            currentContent = null;
            readOnWeb = true;
            webView.loadDataWithBaseURL(url, article.ampContent, "text/html", "utf-8", null);
            if (AdConfigManager.get().darkMode) {
                webView.setBackgroundColor(2039843);
            } else {
                webView.setBackgroundColor(Color.WHITE);
            }
        } else {
            // Network path. currentContent is cleared, so reloadArticle reloads the live page
            // instead of re-rendering.
            currentContent = null;
            // Feeds carrying flag 1 get a fixed mobile user agent string in place of the one built
            // by createWebView.
            if (feedIndex > -1 && feedStore.feeds.get(feedIndex).hasFlag(1)) {
                webView.getSettings()
                        .setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
            }
            // The extra headers are built once and reused for every later loadUrl.
            if (extraHeaders == null) {
                (extraHeaders = new HashMap<>()).put("X-Requested-With", null);
            }
            readOnWeb = true;
            webView.loadUrl(url, extraHeaders);
            if (AdConfigManager.get().darkMode) {
                webView.setBackgroundColor(2039843);
            } else {
                webView.setBackgroundColor(Color.WHITE);
            }
        }
        // Once the slide-up ends, the list is hidden and the article shown, so both stay visible
        // while it moves.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.slideup);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                LannorioRssReaderActivity.this.listLayout.setVisibility(View.INVISIBLE);
                LannorioRssReaderActivity.this.articleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        articleLayout.startAnimation(animation);
        // The article toolbar becomes the action bar, and the menu is rebuilt so
        // onPrepareOptionsMenu adds the article mode items.
        setSupportActionBar(articleToolbar);
        supportInvalidateOptionsMenu();
        viewMode = 1;
        currentUrl = article.url;
        CharSequence title = article.title;
        if (title != null) {
            // Spanned titles are stored as HTML to keep their markup; shareArticle turns them back
            // into text.
            if (title instanceof Spanned) {
                currentTitle = Html.toHtml((Spanned) title);
            } else {
                currentTitle = title.toString();
            }
        }
        String source = article.source;
        if (source != null) {
            currentSource = source;
        }
        // Stored for the share, star and read-later analytics and for article:read on close.
        browseDepth = depth;
        AnalyticsTracker tracker = AnalyticsTracker.get(this);
        tracker.trackAction(getApplicationContext(), "articleOpened", null);
        // The firstTimeArticleOpened action and event are sent once per install; the preference
        // records that they went out.
        if (!preferences.getBoolean("firstTimeArticleOpenedSent", false)) {
            tracker.trackAction(getApplicationContext(), "firstTimeArticleOpened", null);
            tracker.logEvent(getApplicationContext(), "first_time_article_viewed", null);
            preferences.edit().putBoolean("firstTimeArticleOpenedSent", true).apply();
        }
        JSONObject payload = new JSONObject();
        try {
            PagerAdapter adapter = viewPager.getAdapter();
            payload.put("article_title", article.title).put("sponsored", false).put("source", article.source);
            // Without an explicit browsedFrom, the current tab is used as "<provider name>:<page
            // title>".
            payload.put("browsed_from",
                    browsedFrom == null && adapter != null
                    ? ((FeedPageProvider) adapter).getName() + ":" + adapter.getPageTitle(viewPager.getCurrentItem()) : browsedFrom);
            if (depth >= 0) {
                payload.put("browse_depth", depth);
            }
            AnalyticsTracker.sendEvent(this, "article_viewed", payload);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        // Each article open may load the next interstitial, subject to the daily limit.
        maybeLoadInterstitial(preferences);
    }

    /**
     * Matches the article's source against feed keys to find its feed index, so feed flags and
     * web-only settings apply. When no key matches, the index is -1. A null article is logged and
     * ignored.
     */
    public void showNewsItem(NewsArticle article, String browsedFrom, int depth) {
        if (article == null) {
            AdLogger.debug("showNewsItem", "Error: showNewsItem called with null item");
            return;
        }
        // The first matching feed wins. When a key appears twice, the later feed is never used.
        for (int i = 0; i < feedStore.feeds.size(); i++) {
            if (feedStore.feeds.get(i).getKey().equals(article.source)) {
                openArticle(article, i, browsedFrom, depth);
                return;
            }
        }
        openArticle(article, -1, browsedFrom, depth);
    }

    /**
     * Builds a NewsArticle from the item without content, so the saved copy reloads from the web,
     * and stores its starred state. The store's result is passed on as the failure flag for the
     * snackbar, and the change is reported as article:saved_to_favorites.
     */
    public final void toggleFavoriteItem(int feedIndex, ArticleItem articleItem, boolean mark, int depth) {
        NewsArticle article = new NewsArticle();
        article.url = articleItem.link;
        article.ampUrl = articleItem.ampLink;
        // Source follows the same multi-source rule as openArticleAt.
        if (feedStore.feeds.get(feedIndex).result.multiSource) {
            article.source = articleItem.source.toString();
        } else {
            article.source = feedStore.feeds.get(feedIndex).key;
        }
        article.title = articleItem.title;
        article.content = null;
        article.date = articleItem.date;
        article.imageUrl = articleItem.getImageUrl();
        PagerAdapter adapter = viewPager.getAdapter();
        String browsedFrom = adapter != null ? ((FeedPageProvider) adapter).getName() + ":" + adapter.getPageTitle(viewPager.getCurrentItem()) : null;
        ReadStateManager stateManager = ReadStateManager.get();
        // mark true stores the star and mark false removes it; either way the returned flag drives
        // the message choice in showFavoriteSnackbar.
        handleFavoriteResult(mark, mark ? stateManager.saveStarred(article, Boolean.TRUE) : stateManager.saveStarred(article, Boolean.FALSE));
        AnalyticsTracker.get(this).trackAction(this, "articleFavorited", null);
        JSONObject params = new JSONObject();
        try {
            params.put("article_title", article.title).put("sponsored", false).put("browsed_from", browsedFrom).put("source", article.source)
                    .put("from_menu", false).put("unmark", !mark);
            if (depth > -1) {
                params.put("browse_depth", depth);
            }
            AnalyticsTracker.sendEventNow(this, "article:saved_to_favorites", params);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Invalid indexes are ignored. The item index doubles as the browse depth.
     */
    public void toggleFavoriteAt(int feedIndex, int itemIndex, boolean mark) {
        if (isInvalidFeedItem(feedIndex, itemIndex)) {
            return;
        }
        toggleFavoriteItem(feedIndex, feedStore.feeds.get(feedIndex).result.items.get(itemIndex), mark, itemIndex);
    }

    /**
     * Starts the current ads controller when an ads configuration is present. It attaches the ad
     * containers once they exist and registers the controller for lifecycle callbacks. It then
     * prepares native ads when any slot may be shown and checks the interstitial.
     */
    public void refreshAds() {
        AdConfigManager adsManager = AdConfigManager.get();
        // Without an ads configuration nothing starts, and runningAdsConfig stays unchanged.
        if (adsManager.hasAdsConfig()) {
            AdsBaseController controller = adsController;
            if (controller != null) {
                controller.start();
                // Before initMainContent has found the containers, views are not attached. The
                // controller is still registered and started.
                if (adViewsReady) {
                    adsController.attachViews(getResources().getConfiguration(), newsfeedAdFlipper, articleAdFlipper,
                            newsfeedAdPortrait, newsfeedAdLandscape, articleAdPortrait, articleAdLandscape);
                }
                lifecycleListeners.add(adsController);
            }
            // runningAdsConfig records what is now running, so onRemoteConfigCallback restarts ads
            // only when the fetched configuration differs.
            adsManager.runningAdsConfig = adsManager.adsConfig;
            int newsOffset = adsManager.newsAdsOffset(this);
            int articleOffset = adsManager.articleAdsOffset(this);
            // Native ads are prepared when news or article slots exist and their offset is
            // NO_LIMIT or positive. For example, two news slots with an offset of 0 and no article
            // slots prepare nothing.
            if (adsManager.newsAdSlots.size() > 0 && (newsOffset == AdConfigManager.NO_LIMIT || newsOffset > 0)
                    || adsManager.articleAdSlots.size() > 0 && (articleOffset == AdConfigManager.NO_LIMIT || articleOffset > 0)) {
                // Posted so native ad setup runs on the UI thread after the current work.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAdManager manager = NativeAdManager.getInstance(LannorioRssReaderActivity.this);
                        LannorioRssReaderActivity activity = LannorioRssReaderActivity.this;
                        manager.initialize(activity, activity.adsController);
                    }
                });
            }
            // An interstitial is checked on every ads refresh.
            maybeLoadInterstitial(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        }
    }

    /**
     * Restarts ads in non-personalized mode. It pauses and unregisters the old controller, clears
     * ad state and cache, builds a controller with mode 1 and saves the choice. After the restart
     * it may show the consent form again when the remote number of days has passed since consent.
     */
    public final void startNonPersonalizedAds() {
        // Pausing and unregistering stop the old controller from getting lifecycle callbacks once
        // it is replaced.
        ConfigurationListener listener = adsController;
        if (listener != null) {
            listener.onPause();
            lifecycleListeners.remove(adsController);
        }
        // Runs ad SDK setup here too, for paths where it has not happened yet; repeated calls do
        // nothing.
        initAds(this);
        adsPersonalization = 1;
        AnalyticsTracker.get(this).setUserProperty(this, "AdPersonalized", "F");
        AdConfigManager adsManager = AdConfigManager.get();
        // State and cache are cleared so no ad loaded under the other mode is shown.
        adsManager.resetAdState();
        adsManager.clearAdCache();
        adsController = AnalyticsTracker.createAdsController(this, uiHandler, 1);
        AnalyticsTracker.savePersonalizedAds(this, false);
        AdLogger.trace("GDPR", "ads start NON_PERSONALIZED", new Exception());
        AnalyticsTracker tracker = AnalyticsTracker.get(this);
        tracker.logEvent(this, "Start_Ads_Non_Pers", null);
        tracker.setPersonalizedAds(false);
        refreshAds();
        // A remote value of 0, the default, turns the repeat prompt off.
        long showAgainDays = AnalyticsTracker.getRemoteLong(this, "ShowConsentDialogAgainAfterDays", 0L);
        if (showAgainDays > 0L && ConsentHelper.isConsentObtained(this)) {
            // Days are whole days rounded down. For example, consent given 40.5 days ago with a
            // setting of 30 gives 40, which is at least 30, so the form is shown again.
            long days = (new Date().getTime() - ConsentHelper.getConsentDate(this)) / DateUtils.DAY_IN_MILLIS;
            if (days >= showAgainDays) {
                AdLogger.debug("GDPR", "Showing Dialog consent rpt after days " + days);
                tracker.logEvent(this, "ConsentDialogShowBis", null);
                ConsentInfoProvider.showConsentForm(this, new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError error) {}
                });
            } else {
                AdLogger.debug("GDPR", "Not Showing Dialog consent rpt after days " + days);
            }
        }
    }

    /**
     * Same restart sequence as startNonPersonalizedAds, with mode 2 and the personalized choice
     * saved. It never prompts for consent again, and the event name shows whether privacy options
     * are required.
     */
    public final void startPersonalizedAds() {
        ConfigurationListener listener = adsController;
        if (listener != null) {
            listener.onPause();
            lifecycleListeners.remove(adsController);
        }
        initAds(this);
        adsPersonalization = 2;
        AnalyticsTracker.get(this).setUserProperty(this, "AdPersonalized", "T");
        AdConfigManager adsManager = AdConfigManager.get();
        adsManager.resetAdState();
        adsManager.clearAdCache();
        adsController = AnalyticsTracker.createAdsController(this, uiHandler, 2);
        AnalyticsTracker.savePersonalizedAds(this, true);
        AdLogger.debug("GDPR", "ads start PERSONALIZED");
        AnalyticsTracker tracker = AnalyticsTracker.get(this);
        // Regions where privacy options are not required log a separate start event.
        if (ConsentHelper.isPrivacyOptionsNotRequired(this)) {
            tracker.logEvent(this, "Start_Ads_Pers_NO_EAA", null);
        } else {
            tracker.logEvent(this, "Start_Ads_Pers", null);
        }
        tracker.setPersonalizedAds(true);
        refreshAds();
    }

    /**
     * Chooses the drawer toggle icon. A pending new badge shows the text new. A count of 0 or less
     * restores the plain arrow. Any positive count shows that number on the badge drawable.
     */
    public final void updateDrawerBadge(long count) {
        // The new badge takes priority over any count; it is cleared when the drawer is opened.
        if (AdConfigManager.get().hasNewBadge(this)) {
            DrawerArrowDrawable drawable = drawerToggle.getDrawerArrowDrawable();
            BadgeDrawable badge = this.badgeDrawable;
            if (drawable != badge) {
                drawerToggle.setDrawerArrowDrawable(badge);
            }
            this.badgeDrawable.setText("new");
        } else if (count <= 0L) {
            DrawerArrowDrawable drawable = drawerToggle.getDrawerArrowDrawable();
            DrawerArrowDrawable defaultDrawable = this.defaultDrawerDrawable;
            if (drawable != defaultDrawable) {
                drawerToggle.setDrawerArrowDrawable(defaultDrawable);
                // syncState redraws the arrow for the drawer's current open or closed state after
                // the swap.
                drawerToggle.syncState();
            }
        } else {
            DrawerArrowDrawable drawable = drawerToggle.getDrawerArrowDrawable();
            BadgeDrawable badge = this.badgeDrawable;
            if (drawable != badge) {
                drawerToggle.setDrawerArrowDrawable(badge);
            }
            this.badgeDrawable.setText(String.valueOf(count));
        }
    }

    /**
     * Fills one pager page, passed as its root view group and position. Offline shows the network
     * error. A loaded feed gets its adapter and a listener that sends row actions to this
     * activity's per-feed methods. Otherwise a FeedLoadTask is queued and the spinner shown; when
     * FeedHandler receives the result it calls back here through refreshFeedPage.
     */
    public void bindFeedView(ViewGroup group, int page) {
        if (group != null) {
            RecyclerView recyclerView = group.findViewById(ViewIds.list);
            ProgressBar progressBar = group.findViewById(ViewIds.progressBar);
            TextView textView = group.findViewById(ViewIds.textLabel);
            Button button = group.findViewById(ViewIds.refreshButton);
            // The offline check runs before any adapter work, so an open page shows the error even
            // when data is already loaded.
            if (UrlUtils.isOffline(this)) {
                textView.setText(AppStringResourceIds.network_error);
                textView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                if (feedStore.feeds.get(page).adapter != null) {
                    // The listener captures page, so every row action goes to the feed shown on
                    // this page. Open and read both open the article, and the two share actions
                    // both share it.
                    recyclerView.setAdapter(feedStore.feeds.get(page).adapter);
                    ((ItemActionsCallback) recyclerView.getAdapter()).setActionListener(new NewsActionListener() {
                        @Override
                        public void onItemClick(View view, int item) {
                            LannorioRssReaderActivity.this.openArticleAt(page, item);
                        }

                        @Override
                        public void onReadClick(int item) {
                            LannorioRssReaderActivity.this.openArticleAt(page, item);
                        }

                        @Override
                        public void setReadLater(int item, boolean mark) {
                            LannorioRssReaderActivity.this.toggleReadLaterAt(page, item, mark);
                        }

                        @Override
                        public void onShareSelected(int item) {
                            LannorioRssReaderActivity.this.shareArticleAt(page, item);
                        }

                        @Override
                        public void setStarred(int item, boolean mark) {
                            LannorioRssReaderActivity.this.toggleFavoriteAt(page, item, mark);
                        }

                        @Override
                        public void onShareClick(View view, int item) {
                            LannorioRssReaderActivity.this.shareArticleAt(page, item);
                        }
                    });
                    progressBar.setVisibility(View.GONE);
                } else {
                    // The load runs on AdConfigManager's executor. Its result comes back through
                    // feedHandler on the UI thread, keyed by page.
                    AdConfigManager.get().getExecutor().submit(new FeedLoadTask(feedStore.feeds.get(page).url, this, page,
                            getString(AppStringResourceIds.FeedError), null, feedHandler));
                    // The adapter is cleared so the previous content is not shown while the feed
                    // loads.
                    recyclerView.setAdapter(null);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Updates the read-later counter in the drawer from the count of Realm items flagged
     * isReadLater, then updates the toggle badge with the same count.
     */
    public void updateReadLaterBadge() {
        // The counter starts hidden and becomes visible only for a positive count.
        View actionView = navigationView.getMenu().findItem(ViewIds.nav_read_later).getActionView();
        if (actionView != null) {
            actionView.setVisibility(View.GONE);
        }
        // Without a Realm instance, the method returns before the drawer badge is updated.
        Realm realm = RssItem.getRealm();
        if (realm == null) {
            return;
        }
        long count = realm.where(RssItem.class).equalTo("isReadLater", Boolean.TRUE).count();
        if (count > 0L && actionView != null) {
            ((TextView) actionView.findViewById(ViewIds.item_counter)).setText(String.valueOf(count));
            actionView.setVisibility(View.VISIBLE);
        }
        // The same count drives the toggle icon, so zero restores the plain arrow.
        updateDrawerBadge(count);
    }

    // Blocks until the web view has been created.
    public final void awaitWebView() {
        // Returns once the latch reaches zero. Interruptions are logged and the wait is tried
        // again.
        boolean interrupted = false;
        do {
            try {
                webViewLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupted = true;
            }
        } while (interrupted);
    }

    /**
     * Loads an interstitial when the controller runs the interstitial ad model, or otherwise when
     * AdConfigManager still allows one for the day under the given preferences. Without a
     * controller nothing happens.
     */
    public final void maybeLoadInterstitial(SharedPreferences preferences) {
        AdLogger.debug("Ads", "Check and Load Interstitial");
        AdsBaseController controller = adsController;
        if (controller != null) {
            // The interstitial ad model skips the daily allowance check.
            if (controller.getAdModel() == AdsBaseController.AdModel.INTERSTITIAL.id) {
                adsController.loadInterstitial();
            } else if (AdConfigManager.get().canShowInterstitial(this, preferences)) {
                adsController.loadInterstitial();
            } else {
                AdLogger.debug("NewsReader", "CheckAndLoadInterstitial: no more interstitials for today");
            }
        }
    }

    /**
     * Asks the consent SDK for a status update, handing both outcomes to listeners that receive
     * this activity, the ads manager and the consent status.
     */
    public void checkConsent(AdConfigManager adsManager) {
        ConsentStatus consent = ConsentInfoProvider.getConsentInformation(this);
        AdLogger.debug("Consent", "checkConsent consentStatus: " + consent.getConsentStatus());
        AdLogger.debug("Consent", "checkConsent canRequestAds: " + consent.canRequestAds());
        consent.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(), new ConsentInfoListener(this, adsManager, consent),
                new ConsentFailureListener(this, consent, adsManager));
        // Set from the status known before the update returns, so ads stay held back until the
        // listeners act.
        waitingConsent = !consent.canRequestAds();
    }

    /**
     * Asks for permission to post notifications when it is not yet granted. A request is made only
     * when more than 691200000 ms, which is 8 days, have passed since the last rationale dialog
     * and the user has declined that dialog fewer than 2 times.
     */
    public void requestNotificationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            SharedPreferences sharedPreferences = getSharedPreferences("NotificationPermissionPrefs", Context.MODE_PRIVATE);
            long lastShown = sharedPreferences.getLong("PostNotificationLastDialogShown", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            int shownCount = sharedPreferences.getInt("PostNotificationDialogShownCount", 0);
            // For example, a dialog last shown 9 days ago with one decline passes both checks,
            // while a second decline blocks every later request.
            if (currentTimeMillis - lastShown > 691200000L && shownCount < 2) {
                // When Android says a rationale should be shown, an explanatory dialog comes first
                // and its allow button makes the system request. Otherwise the system request is
                // made directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    new AlertDialog.Builder(this).setTitle(AppStringResourceIds.post_notification_dialog_title)
                            .setMessage(AppStringResourceIds.post_notification_dialog_message)
                            .setPositiveButton(AppStringResourceIds.post_notification_dialog_allow,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            ActivityCompat.requestPermissions(LannorioRssReaderActivity.this,
                                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, 73541);
                        }
                    }).setNegativeButton(AppStringResourceIds.post_notification_dialog_deny, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Only the deny button counts toward the limit of 2.
                            sharedPreferences.edit().putInt("PostNotificationDialogShownCount", shownCount + 1).apply();
                        }
                    }).create().show();
                    // The time is recorded when the dialog is shown, whichever button is pressed
                    // later.
                    sharedPreferences.edit().putLong("PostNotificationLastDialogShown", currentTimeMillis).apply();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 73541);
                }
            }
        }
    }

    /**
     * Slides each sub button back onto the main button over 100 ms; its end task then makes it
     * invisible. fabMenuOpen is cleared at once, so a quick second tap opens the menu again.
     */
    public final void hideFabMenuAnimated() {
        if (fabMain == null) {
            return;
        }
        fabMenuOpen = false;
        fabFontPlus.animate().setDuration(100L).translationY(0.0F).withEndAction(hideFontPlusTask);
        fabFontMinus.animate().setDuration(100L).translationY(0.0F).withEndAction(hideFontMinusTask);
        fabBrowser.animate().setDuration(100L).translationY(0.0F).withEndAction(hideBrowserTask);
        fabShare.animate().setDuration(100L).translationY(0.0F).withEndAction(hideShareTask);
        fabStar.animate().setDuration(100L).translationY(0.0F).withEndAction(hideStarTask);
        fabReadLater.animate().setDuration(100L).translationY(0.0F).withEndAction(hideReadLaterTask);
        fabLoadImages.animate().setDuration(100L).translationY(0.0F).withEndAction(hideLoadImagesTask);
        // The social buttons move only when the resource enables them, matching showFabMenu.
        if (getResources().getBoolean(BoolResIds.EnableSocialShareButtons)) {
            fabShareFacebook.animate().setDuration(100L).translationY(0.0F).withEndAction(hideFacebookTask);
            fabShareTwitter.animate().setDuration(100L).translationY(0.0F).withEndAction(hideTwitterTask);
        }
    }

    /**
     * Replaces the shared web view inside layout. It destroys any old one, then creates and
     * configures a new one, applies the font size preference, attaches it to fill the layout under
     * the app bar, and sets the cached user agent. It runs before the latch is counted down in
     * initMainContent.
     */
    public void createWebView(CoordinatorLayout layout) {
        MyWebView oldWebView = webView;
        // The old view is removed from the layout and destroyed before its replacement is created.
        if (oldWebView != null) {
            layout.removeView(oldWebView);
            oldWebView.destroy();
            webView = null;
            System.gc();
        }
        // WebViewHelper creates and configures the view; this method then adds sizing, client,
        // layout and user agent.
        MyWebView newWebView = WebViewHelper.create(this);
        WebViewHelper.configure(newWebView, this);
        // restoreDefaults is false, so a new view with no font size preference keeps its own
        // defaults.
        applyFontSize(newWebView, false);
        newWebView.setWebViewClient(new ArticleWebViewClient(this));
        ViewGroup parent = (ViewGroup) newWebView.getParent();
        // The view is moved into layout only when it is not already there, so it is never added
        // twice.
        if (parent == null || parent != layout) {
            if (parent != null) {
                parent.removeView(newWebView);
            }
            layout.addView(newWebView);
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) newWebView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // ScrollingViewBehavior lets the coordinator layout place the web view below the app bar
        // and move it as the bar scrolls.
        layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        // The user agent is built once from the first web view and shared by later ones until
        // onActivityResult clears it.
        if (userAgent == null) {
            userAgent = buildUserAgent(newWebView);
        }
        newWebView.getSettings().setUserAgentString(userAgent);
        newWebView.requestLayout();
        // reset runs before the view is published in webView; its effect is defined by MyWebView.
        newWebView.reset();
        webView = newWebView;
    }

    /**
     * Handles leaving the app. With the ExitConfirmation preference on, which is the default, a
     * dialog asks first. With it off, the first press shows a toast and a second press finishes.
     */
    public final void confirmExit(boolean fromMenu) {
        // Both exit paths set resetFeedOnStart, so the next start shows the first feed.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ExitConfirmation", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(AppStringResourceIds.CloseMessage, getString(AppStringResourceIds.app_name))).setCancelable(false)
                    .setPositiveButton(AppStringResourceIds.exitButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    LannorioRssReaderActivity activity = LannorioRssReaderActivity.this;
                    activity.resetFeedOnStart = true;
                    activity.finish();
                }
            }).setNegativeButton(AppStringResourceIds.cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                }
            });
            builder.create().show();
        } else {
            // backPressCount is reset elsewhere on article open and page change, so the second
            // press has to follow the first without those in between.
            if (backPressCount == 0) {
                backPressCount++;
                Toast.makeText(this, AppStringResourceIds.exitConfirmationToast, Toast.LENGTH_SHORT).show();
            } else {
                resetFeedOnStart = true;
                finish();
            }
        }
    }

    /**
     * Removes the web view markers from the default user agent, so pages serve their normal mobile
     * layout. For example, "...(Linux; Android 10; X; wv) AppleWebKit/537.36 (KHTML, like Gecko)
     * Version/4.0 Mobile" becomes "...(Linux; Android 10; X) AppleWebKit/537.36 (KHTML, like
     * Gecko) Mobile".
     */
    public final String buildUserAgent(MyWebView view) {
        String userAgentString = view.getSettings().getUserAgentString();
        // Both spacings of the wv token are removed.
        if (userAgentString.contains("; wv")) {
            userAgentString = userAgentString.replace("; wv", "");
        }
        if (userAgentString.contains(";wv")) {
            userAgentString = userAgentString.replace(";wv", "");
        }
        // Only the first " Version/" token is removed, together with everything up to the next
        // whitespace.
        return userAgentString.contains(" Version/") ? userAgentString.replaceFirst(" Version/\\S*", "")
                : userAgentString;
    }

    /**
     * Returns the ad flipper for the current mode. Snackbars are anchored on it so they appear in
     * the layout that is visible.
     */
    public View getAdContainer() {
        if (viewMode == 1) {
            return articleAdFlipper;
        }
        return newsfeedAdFlipper;
    }

    /**
     * Steps the web view back one entry when an earlier history entry is a real page. Entries that
     * are empty, equal to the entry after them, the internal LANNORIO base, about:blank or data:
     * URLs do not count. It returns false when there is nothing to go back to, and onKeyUp then
     * falls through to handleBackPress.
     */
    public boolean goBackInWebHistory() {
        awaitWebView();
        // When the web view cannot go back at all, the history is not scanned.
        if (webView.canGoBack()) {
            WebBackForwardList list = webView.copyBackForwardList();
            int currentIndex = list.getCurrentIndex();
            // The scan walks from the current entry toward the first. For example, with history
            // [article page, linked page] at index 1, the pages differ, so goBack runs and the
            // method returns true.
            while (currentIndex >= 1) {
                String current = list.getItemAtIndex(currentIndex).getUrl().toLowerCase();
                currentIndex--;
                String previous = list.getItemAtIndex(currentIndex).getUrl().toLowerCase();
                // URLs are compared lowercased, so the internal base "LANNORIO" is matched as
                // "lannorio".
                if (!current.equals(previous) && previous != null && !"".equals(previous) && !"lannorio".equals(previous)
                        && !"about:blank".equals(previous) && !previous.startsWith("data:")) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Used when the content scrolls and the menu is open. Each sub button fades out through
     * FloatingActionButton.hide, and fabHideListener then zeroes its translation, so the menu
     * closes without sliding back.
     */
    public final void hideFabMenuOnScroll() {
        if (fabMain == null) {
            return;
        }
        // The hide runs through FloatingActionButton's own animation; fabHideListener handles the
        // cleanup afterward.
        fabFontPlus.hide(fabHideListener);
        fabFontMinus.hide(fabHideListener);
        fabBrowser.hide(fabHideListener);
        fabShare.hide(fabHideListener);
        fabStar.hide(fabHideListener);
        fabReadLater.hide(fabHideListener);
        if (getResources().getBoolean(BoolResIds.EnableSocialShareButtons)) {
            fabShareFacebook.hide(fabHideListener);
            fabShareTwitter.hide(fabHideListener);
        }
        fabMenuOpen = false;
    }

    /**
     * Wraps the base context with ViewPump, so the Calligraphy interceptor configured in
     * onActivityResult applies the chosen default font to inflated views.
     */
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    /**
     * Rebuilds the enabled feed keys, their names and URLs, and feedStore.feeds. When EnabledFEEDS
     * exists, its keys are checked against the feed registry. Otherwise the locale's resource
     * array of key, name and URL triples seeds the preferences. An aggregated most recent feed may
     * be placed first, and every enabled feed follows.
     */
    public void loadFeeds() {
        feedRegistry = new FeedRegistry(this);
        enabledFeeds = new ArrayList<>();
        feedUrls = new HashMap<>();
        feedNames = new HashMap<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Resources resources = getResources();
        // EnabledFEEDS is a comma-separated list of feed keys in display order. When it is absent,
        // the feeds are built from locale resources.
        String enabled = preferences.getString("EnabledFEEDS", null);
        int index = 0;
        // Registry path. Keys that the registry no longer knows are dropped and the preference is
        // rewritten without them.
        if (enabled != null) {
            AdLogger.debug("Feed Settings", "EnabledFeedSetKey found " + enabled);
            ArrayList knownFeeds = feedRegistry.feedKeys;
            String[] keys = enabled.split(",");
            boolean removed = false;
            for (int i = 0; i < keys.length; i++) {
                // For example, "a,b,c" where the registry lacks b becomes "a,c". The null left at
                // b is skipped when the list is joined again.
                if (!knownFeeds.contains(keys[i])) {
                    AdLogger.debug("New Settings", "Removed " + keys[i]);
                    keys[i] = null;
                    removed = true;
                }
            }
            if (removed) {
                String joined = null;
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    if (key != null) {
                        if (joined == null) {
                            joined = key;
                        } else {
                            joined = joined + "," + keys[i];
                        }
                    }
                }
                // When every key was unknown, joined stays null and the preference is not
                // rewritten.
                if (joined != null) {
                    keys = joined.split(",");
                    preferences.edit().putString("EnabledFEEDS", joined).commit();
                }
            }
            int length = keys.length;
            for (int i = 0; i < length; i++) {
                String key = keys[i];
                // Each feed has its own boolean preference named after its key, on by default. A
                // feed is skipped only when that preference is false.
                if (preferences.getBoolean(key, true)) {
                    String[] info = (String[]) feedRegistry.feedInfo.get(key);
                    // The registry entry holds the name at index 0 and the URL at index 1. A feed
                    // missing either one is left out.
                    if (info != null && info[0] != null && info[1] != null) {
                        enabledFeeds.add(key);
                        feedNames.put(key, info[0]);
                        feedUrls.put(key, info[1]);
                    }
                }
            }
        } else {
            // Resource path. It runs only when the app defines supportedLocalizationsFeeds with at
            // least one entry.
            int identifier = resources.getIdentifier("supportedLocalizationsFeeds", "array", getPackageName());
            if (identifier != 0) {
                String[] localizations = resources.getStringArray(identifier);
                if (localizations.length > 0) {
                    // The detected locale chooses the preference key that holds its feed list and
                    // the resource array of its feeds. The name is saved as LocaleDetected and set
                    // as a user property.
                    LocaleDetector.Result locale = LocaleDetector.detect(this, preferences.getString("Language", ""));
                    SharedPreferences.Editor editor = preferences.edit();
                    String feedsKey;
                    String feedArrayName;
                    // With no locale detected, the first listed localization's array is used with
                    // the shared RSSFEEDS key, and the name is recorded with an Auto_ prefix.
                    if (locale != null) {
                        feedsKey = locale.feedsKey;
                        feedArrayName = locale.feedArrayName;
                        editor.putString("LocaleDetected", locale.localeName).commit();
                        AdLogger.debug("LocaleDet", "LocaleDetected " + locale.localeName);
                        AnalyticsTracker.get(this).setUserProperty(this, "LocaleDetected", locale.localeName);
                    } else {
                        // The prefix marks in the stored name that the locale was picked by
                        // default, not detected.
                        feedArrayName = localizations[0];
                        editor.putString("LocaleDetected", "Auto_" + localizations[0]).commit();
                        AdLogger.debug("LocaleDet", "LocaleDetected Auto_" + localizations[0]);
                        AnalyticsTracker.get(this).setUserProperty(this, "LocaleDetected", "Auto_" + localizations[0]);
                        feedsKey = "RSSFEEDS";
                    }
                    // stored is this locale's saved key list, which may be null on first run.
                    String stored = preferences.getString(feedsKey, null);
                    // Entries come in groups of three: key, name, url
                    String[] feedArray = getResources()
                            .getStringArray(getResources().getIdentifier(feedArrayName, "array", getPackageName()));
                    // A saved list exists. New resource feeds that have no boolean preference yet
                    // are appended and switched on, and saved keys that the resource array no
                    // longer has are dropped.
                    if (stored != null && !stored.equals("")) {
                        boolean changed = false;
                        // For example, with triples for a, b and c, a saved list "a,c" and no
                        // preference for b, stored becomes "a,c,b".
                        for (int i = 0; i < feedArray.length; i += 3) {
                            if (!preferences.contains(feedArray[i])) {
                                stored = stored + "," + feedArray[i];
                                editor.putBoolean(feedArray[i], true);
                                editor.putString(feedsKey, stored);
                                editor.putString("EnabledFEEDS", stored);
                                editor.commit();
                                changed = true;
                            }
                        }
                        // Each saved key is looked up among the key positions of the array, which
                        // are every third entry. Found keys are kept for the rewrite, and enabled
                        // ones are added to enabledFeeds.
                        String[] keys = stored.split(",");
                        String valid = "";
                        for (String key : keys) {
                            // The search stops at a match or runs past the end of the array, which
                            // means the key is gone.
                            for (; index < feedArray.length && !key.equals(feedArray[index]); index += 3) {}
                            if (index < feedArray.length) {
                                valid = valid + key + ",";
                                if (preferences.getBoolean(key, true)) {
                                    enabledFeeds.add(key);
                                }
                            } else {
                                changed = true;
                            }
                            // index is reset so every key is searched from the start of the array.
                            index = 0;
                        }
                        // When anything was added or dropped, the kept keys are saved with the
                        // trailing comma removed. For example, "a,b," becomes "a,b".
                        if (changed) {
                            String trimmed = valid.replaceAll(",$", "");
                            editor.putString(feedsKey, trimmed);
                            editor.putString("EnabledFEEDS", trimmed);
                            editor.commit();
                        } else {
                            editor.putString("EnabledFEEDS", stored);
                            editor.commit();
                        }
                    } else {
                        // No saved list. Every feed in the array is enabled and saved. This
                        // assumes the array has at least one triple.
                        String joined = feedArray[0];
                        enabledFeeds.add(joined);
                        editor.putBoolean(feedArray[0], true);
                        for (int i = 3; i < feedArray.length; i += 3) {
                            joined = joined + "," + feedArray[i];
                            enabledFeeds.add(feedArray[i]);
                            editor.putBoolean(feedArray[i], true);
                        }
                        editor.putString(feedsKey, joined);
                        editor.putString("EnabledFEEDS", joined);
                        editor.commit();
                    }
                    // Names and URLs are mapped for every complete triple. A trailing partial
                    // triple is skipped by the bounds check.
                    for (int i = 0; i < feedArray.length; i += 3) {
                        int urlIndex = i + 2;
                        if (urlIndex < feedArray.length) {
                            feedUrls.put(feedArray[i], feedArray[urlIndex]);
                            feedNames.put(feedArray[i], feedArray[i + 1]);
                        }
                    }
                }
            }
        }
        // Resource flags that are missing from the build leave these defaults false.
        boolean fakeAgent = false;
        try {
            fakeAgent = getResources().getBoolean(BoolResIds.defaultFakeAgent);
        } catch (Exception ignored) {}
        boolean hwAccel = false;
        try {
            hwAccel = getResources().getBoolean(BoolResIds.defaultHWAccel);
        } catch (Exception ignored) {}
        // feedStore.feeds is replaced with a new list. onActivityResult releases the old adapters
        // before calling this.
        feedStore.feeds = new ArrayList<>();
        if (this.changelog == null) {
            this.changelog = new ChangelogHelper(this, preferences);
        }
        AdConfigManager adsManager = AdConfigManager.get();
        // enableMR decides whether the most recent feed may exist at all.
        boolean mostRecentAllowed = getResources().getBoolean(BoolResIds.enableMR);
        Boolean mostRecentOn;
        // Whether it is on comes from the first source present: the user's EnableMR preference,
        // then the value saved from remote configuration, then the in-memory remote default, then
        // the enableMRByDefault resource.
        if (preferences.contains("EnableMR")) {
            mostRecentOn = preferences.getBoolean("EnableMR", false);
        } else if (preferences.contains("MostRecentFromRemoteConfig")) {
            mostRecentOn = preferences.getBoolean("MostRecentFromRemoteConfig", true);
        } else {
            mostRecentOn = adsManager.mostRecentDefault;
            if (mostRecentOn == null) {
                mostRecentOn = getResources().getBoolean(BoolResIds.enableMRByDefault);
            }
        }
        // The most recent page is built only when the resource allows it and it is switched on.
        if (mostRecentAllowed && mostRecentOn != null && mostRecentOn) {
            adsManager.mostRecentEnabled = true;
            // The feed count setting comes from the remote value in memory, then the value saved
            // from remote configuration, then the MRFeedsDefault string.
            String defaultFeeds = adsManager.mostRecentDefaultFeeds;
            if (defaultFeeds == null && preferences.contains("MRFeedsDefaultFromRemoteConfig")) {
                defaultFeeds = preferences.getString("MRFeedsDefaultFromRemoteConfig", null);
            }
            if (defaultFeeds == null) {
                defaultFeeds = getString(AppStringResourceIds.MRFeedsDefault);
            }
            int size;
            // A default of X always uses all enabled feeds and ignores the user's MRFeeds setting.
            // Any other default is only the fallback for MRFeeds.
            if ("X".equals(defaultFeeds)) {
                size = enabledFeeds.size();
            } else {
                String feedsSetting = preferences.getString("MRFeeds", defaultFeeds);
                adsManager.mostRecentFeeds = feedsSetting;
                if ("A".equals(feedsSetting)) {
                    size = enabledFeeds.size();
                } else {
                    // MRFeeds A means all enabled feeds. A number sets the count, and anything
                    // that does not parse counts as 10.
                    size = 10;
                    try {
                        size = Integer.parseInt(feedsSetting);
                    } catch (NumberFormatException ignored) {}
                }
            }
            // The count is capped at the number of enabled feeds. For example, MRFeeds 10 with 6
            // enabled feeds uses 6.
            if (size > enabledFeeds.size()) {
                size = enabledFeeds.size();
            }
            String[] keys = new String[size];
            for (int i = 0; i < size; i++) {
                keys[i] = (String) enabledFeeds.get(i);
            }
            // The chosen keys are sorted alphabetically, so the URL does not depend on display
            // order.
            Arrays.sort(keys);
            String base = "/mr?";
            // With no feeds the URL stays "/mr?".
            if (size > 0) {
                String feedUrl = (String) feedUrls.get(keys[0]);
                // URLs proxied through feedapp?url= are reduced to the wrapped address. For
                // example, "/feedapp?url=x" has the marker at index 1 and becomes "x". A marker at
                // index 0 is left in place.
                if (feedUrl != null && (feedUrl.startsWith("http") || feedUrl.startsWith("/feedapp"))) {
                    int indexOf = feedUrl.indexOf("feedapp?url=");
                    if (indexOf > 0) {
                        indexOf += 12;
                        feedUrl = feedUrl.substring(indexOf);
                    }
                }
                base = "/mr?f=" + feedUrl;
            }
            // Each further feed adds "&f=<url>". For example, feeds u1 and u2 give
            // "/mr?f=u1&f=u2".
            StringBuilder builder = new StringBuilder(base);
            for (int i = 1; i < size; i++) {
                String feedUrl = (String) feedUrls.get(keys[i]);
                if (feedUrl != null && (feedUrl.startsWith("http") || feedUrl.startsWith("/feedapp"))) {
                    int indexOf = feedUrl.indexOf("feedapp?url=");
                    if (indexOf > 0) {
                        indexOf += 12;
                        feedUrl = feedUrl.substring(indexOf);
                    }
                }
                builder.append("&f=");
                builder.append(feedUrl);
            }
            String mostRecentUrl = builder.toString();
            // The most recent feed uses the same string resource for its key and its title.
            PlacementWrapper mostRecent = new PlacementWrapper(this, getString(AppStringResourceIds.feed_most_recent),
                    getString(AppStringResourceIds.feed_most_recent), mostRecentUrl, fakeAgent);
            // Added before the other feeds, so it is page 0.
            feedStore.feeds.add(mostRecent);
            AnalyticsTracker.get(this).setUserProperty(this, "most_recent_enabled", "T");
        } else {
            adsManager.mostRecentEnabled = false;
            adsManager.mostRecentFeeds = null;
            AnalyticsTracker.get(this).setUserProperty(this, "most_recent_enabled", "F");
        }
        // Feeds are created in enabledFeeds order. With the defaultHWAccel resource on, each gets
        // flag 4, which openArticle reads to turn on hardware acceleration.
        for (String key : (ArrayList<String>) enabledFeeds) {
            PlacementWrapper feed = new PlacementWrapper(this, key, (String) feedNames.get(key), (String) feedUrls.get(key), fakeAgent);
            if (hwAccel) {
                feed.addFlag(4);
            }
            feedStore.feeds.add(feed);
        }
        // Missing ImagesDownload defaults to Y, so images load automatically.
        imagesDownloadPref = preferences.getString("ImagesDownload", "Y");
        for (int i = 0; i < feedStore.feeds.size(); i++) {
            // Feeds whose key contains Twitter are marked as social.
            if (feedStore.feeds.get(i).key.contains("Twitter")) {
                feedStore.feeds.get(i).setSocial(true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * Builds the main UI once per activity instance: window flags, layout, feed store, toolbars,
     * the drawer and its badge, the navigation menu and the web view with its latch. It also sets
     * up the pager and tabs, the FAB menu when the layout has one, and the ad containers. It ends
     * by showing the list or the article according to viewMode.
     */
    public void initMainContent(SharedPreferences preferences) {
        AdLogger.debug("NewsReader", "InitMainContent");
        try {
            getWindow().getDecorView();
        } catch (RuntimeException e) {
            AnalyticsTracker.breadcrumb("Workaround for #37095334 not working");
            AnalyticsTracker.logException(e);
        }
        // FullScreen is applied to the window before the layout is set.
        if (preferences.getBoolean("FullScreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Read here so openArticle knows whether the user turned hardware acceleration off.
        hwAccelDisabled = preferences.getBoolean("HW_ACCEL_DISABLED", false);
        setContentView(LayoutRes.main);
        webChromeClient = new ArticleChromeClient(this);
        webProgressBar = findViewById(ViewIds.wvProgressBar);
        backPressCount = 0;
        // Starting offline shows a dialog whose only button finishes the activity.
        if (UrlUtils.isOffline(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(AppStringResourceIds.noConnection));
            builder.setNeutralButton(getString(AppStringResourceIds.exitButton), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    LannorioRssReaderActivity.this.finish();
                }
            });
            builder.show();
        }
        // A new FeedStore is created here. onStart loads feeds into it later, or
        // onRemoteConfigCallback does.
        feedStore = new FeedStore();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        FeedStore store = feedStore;
        // Thumbnails are a third of the longer screen side. For example, 1080 by 2400 pixels gives
        // 800. screenWidth is stored in the same statement.
        store.thumbnailSize = Math.max(store.screenWidth = metrics.widthPixels, metrics.heightPixels) / 3;
        flipper = findViewById(ViewIds.flipper);
        coordinatorLayout = findViewById(ViewIds.coordinatorLayout2);
        articleLayout = findViewById(ViewIds.relativeLayoutWV);
        listLayout = findViewById(ViewIds.linearLayoutLV);
        mainToolbar = findViewById(ViewIds.toolbar1);
        (articleToolbar = findViewById(ViewIds.toolbar2)).setNavigationIcon(DrawableRes.abc_ic_ab_back_material);
        // The main toolbar is the action bar in list mode. openArticle and closeArticleView swap
        // toolbars on each mode change.
        setSupportActionBar(mainToolbar);
        if (getResources().getBoolean(BoolResIds.ngineUseIconInToolbar)) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mainToolbar.setLogo(DrawableRes.ngineIconForToolbarText);
        }
        DrawerLayout layout = drawerLayout = findViewById(ViewIds.drawer_layout);
        // The toggle gets no toolbar argument, so it works through the action bar, whose home
        // button is enabled below.
        drawerToggle = new ActionBarDrawerToggle(this, layout, AppStringResourceIds.app_name, AppStringResourceIds.app_name);
        // The badge drawable is prepared up front; updateDrawerBadge swaps it in when there is
        // something to show.
        badgeDrawable = new BadgeDrawable(this, ColorResources.red, ColorResources.red, ColorResources.white);
        // Captured before any swap, so the plain arrow can be restored later.
        defaultDrawerDrawable = drawerToggle.getDrawerArrowDrawable();
        drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                // Opening the drawer clears a pending new badge and recomputes the icon from the
                // read-later count.
                if (AdConfigManager.get().hasNewBadge(LannorioRssReaderActivity.this.getApplicationContext())) {
                    AdConfigManager.get().setNewBadge(LannorioRssReaderActivity.this.getApplicationContext(), false);
                    LannorioRssReaderActivity.this.updateReadLaterBadge();
                }
            }

            @Override
            public void onDrawerClosed(View view) {}

            @Override
            public void onDrawerStateChanged(int newState) {}

            @Override
            public void onDrawerSlide(View view, float slideOffset) {}
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerToggle.syncState();
        // Starts with the plain arrow, unless a new badge is pending.
        updateDrawerBadge(-1L);
        // Inflates the drawer menu and adds any extra topics known so far.
        setupNavigationMenu(true);
        coordinatorLayout.setKeepScreenOn(preferences.getBoolean("KeepScreenOn", true));
        // The latch is counted down only after the web view exists, so awaitWebView never returns
        // before then.
        webViewLatch = new CountDownLatch(1);
        createWebView(coordinatorLayout);
        webViewLatch.countDown();
        viewPager = findViewById(ViewIds.viewflow);
        (tabLayout = findViewById(ViewIds.tabs)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // The FAB menu is wired only when the layout has a main button. Otherwise fabMain stays
        // null and the toolbar items take over.
        if ((fabMain = findViewById(ViewIds.floatingActionButton)) != null) {
            (fabFontPlus = findViewById(ViewIds.fab_font_plus))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    zoomInText();
                }
            });
            (fabFontMinus = findViewById(ViewIds.fab_font_minus))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    zoomOutText();
                }
            });
            (fabBrowser = findViewById(ViewIds.fab_browser)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCurrentUrl();
                    hideFabMenuAnimated();
                }
            });
            (fabShare = findViewById(ViewIds.fab_share)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LannorioRssReaderActivity activity = LannorioRssReaderActivity.this;
                    // Shares the page that is currently loaded, not the feed item, with fab_menu
                    // as browsed_from.
                    activity.shareArticle(activity.currentTitle, activity.currentUrl, "fab_menu", activity.browseDepth, true);
                    hideFabMenuAnimated();
                }
            });
            (fabShareFacebook = findViewById(ViewIds.fab_share_fb)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The share URL is percent-encoded, so its own query string stays inside
                        // the u parameter.
                        openUrlExternally(
                                "https://facebook.com/share.php?u="
                                + URLEncoder.encode(LannorioRssReaderActivity.this.currentUrl, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    hideFabMenuAnimated();
                }
            });
            (fabShareTwitter = findViewById(ViewIds.fab_share_tw)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Same encoding as the Facebook share, for the Twitter share page.
                        openUrlExternally(
                                "http://www.twitter.com/share?url="
                                + URLEncoder.encode(LannorioRssReaderActivity.this.currentUrl, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    hideFabMenuAnimated();
                }
            });
            // The star and read-later buttons get their click listeners in showFabMenu, because
            // their action depends on the article's state at that moment.
            fabStar = findViewById(ViewIds.fab_star);
            fabReadLater = findViewById(ViewIds.fab_read_later);
            (fabLoadImages = findViewById(ViewIds.fab_load_images))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadArticle();
                    hideFabMenuAnimated();
                }
            });
            fabMenuOpen = false;
            // Tapping the main button toggles the menu.
            fabMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!fabMenuOpen) {
                        showFabMenu();
                    } else {
                        hideFabMenuAnimated();
                    }
                }
            });
            // When the main button uses ScrollAwareFABBehavior, scroll-triggered hiding also
            // closes an open menu.
            ViewGroup.LayoutParams layoutParams = fabMain.getLayoutParams();
            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
                if (params.getBehavior() instanceof ScrollAwareFABBehavior) {
                    ((ScrollAwareFABBehavior) params.getBehavior()).setScrollListener(new ScrollAwareFABBehavior.Listener() {
                        @Override
                        public void onHide() {
                            // The check avoids hiding buttons that are already closed.
                            if (fabMenuOpen) {
                                hideFabMenuOnScroll();
                            }
                        }

                        @Override
                        public void onShow() {}
                    });
                }
            }
        }
        // loadFeeds may already have created the changelog helper; it is reused.
        if (changelog == null) {
            changelog = new ChangelogHelper(this, preferences);
        }
        // Written only once. A first run allows the daily interstitial and an upgrade from an
        // older install does not.
        if (!preferences.contains("allowOneadayInterstitial")) {
            if (changelog.isFirstRun()) {
                preferences.edit().putBoolean("allowOneadayInterstitial", true).apply();
            } else {
                preferences.edit().putBoolean("allowOneadayInterstitial", false).apply();
            }
        }
        if (lifecycleListeners == null) {
            lifecycleListeners = new ArrayList<>();
        }
        // Each container is looked up only if still null, so a second call keeps existing
        // references.
        if (newsfeedAdFlipper == null) {
            newsfeedAdFlipper = findViewById(ViewIds.admob_newsfeed);
        }
        if (newsfeedAdPortrait == null) {
            newsfeedAdPortrait = findViewById(ViewIds.admob_newsfeed_portrait);
        }
        if (newsfeedAdLandscape == null) {
            newsfeedAdLandscape = findViewById(ViewIds.admob_newsfeed_landscape);
        }
        if (articleAdFlipper == null) {
            articleAdFlipper = findViewById(ViewIds.admob_article);
        }
        if (articleAdPortrait == null) {
            articleAdPortrait = findViewById(ViewIds.admob_article_portrait);
        }
        if (articleAdLandscape == null) {
            articleAdLandscape = findViewById(ViewIds.admob_article_landscape);
        }
        // The ad containers now exist, so refreshAds can attach them.
        adViewsReady = true;
        // Restores the layout that matches viewMode. After recreate this keeps the article visible
        // when one was open.
        if (viewMode == 0) {
            listLayout.setVisibility(View.VISIBLE);
            articleLayout.setVisibility(View.INVISIBLE);
        } else {
            listLayout.setVisibility(View.INVISIBLE);
            articleLayout.setVisibility(View.VISIBLE);
        }
        CrashWrapperApp application = (CrashWrapperApp) getApplication();
    }

    /**
     * Handles drawer items. Content items swap the pager adapter; other items open contact, share,
     * settings, changelog, web pages or app store pages, exit, or enqueue the notification job.
     * Unknown ids are matched against extraTopics. The drawer always closes, and the method
     * returns false so the item is not shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        AdConfigManager.get();
        // The four built-in lists replace the pager adapter through setFeedAdapter, which releases
        // the old one.
        if (itemId == ViewIds.nav_news) {
            setFeedAdapter(new NewsFeedAdapter(this));
        } else if (itemId == ViewIds.nav_history) {
            setFeedAdapter(new HistoryFeedAdapter(this));
        } else if (itemId == ViewIds.nav_starred) {
            setFeedAdapter(new StarredFeedAdapter(this));
        } else if (itemId == ViewIds.nav_read_later) {
            setFeedAdapter(new ReadLaterFeedAdapter(this));
        } else if (itemId == ViewIds.nav_contact) {
            UrlUtils.openContact(this);
        } else if (itemId == ViewIds.nav_invite_friends) {
            String inviteMessage = AnalyticsTracker.getInviteMessage(this);
            Uri.parse(inviteMessage);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, inviteMessage);
            intent.setType("text/plain");
            int sdk = Build.VERSION.SDK_INT;
            Intent chooser;
            // From API 22 the invite share reports the chosen app through the same broadcast
            // action used for article shares, with a sidebar event name.
            if (sdk >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent sentIntent = new Intent("it.lannorio.share.SHARE_ACTION").setPackage(getPackageName());
                sentIntent.putExtra("eventName", "sidebar:share:sent");
                chooser = Intent.createChooser(intent, null,
                        (sdk >= Build.VERSION_CODES.M ? PendingIntent.getBroadcast(this, 0, sentIntent, PendingIntent.FLAG_MUTABLE)
                        : PendingIntent.getBroadcast(this, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT)).getIntentSender());
            } else {
                chooser = Intent.createChooser(intent, null);
            }
            startActivity(chooser);
            JSONObject params = new JSONObject();
            try {
                AnalyticsTracker.sendEvent(this, "sidebar:share:clicked", params);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (itemId == ViewIds.nav_settings) {
            // Request code 5 makes onActivityResult apply the change flags returned by settings.
            startActivityForResult(new Intent(this, PrefsFragmentActivity.class), 5);
        } else if (itemId == ViewIds.nav_changelog) {
            new ChangelogHelper(this).getFullLogDialog().show();
        } else if (itemId == ViewIds.nav_app_web_page) {
            UrlUtils.openUrl(this, getString(AppStringResourceIds.AppWebPage));
            JSONObject params = new JSONObject();
            try {
                params.put("destination", getString(AppStringResourceIds.AppWebPage));
                params.put("kind", "AppWebPage");
                AnalyticsTracker.sendEvent(this, "sidebar:link_clicked", params);
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        } else if (itemId == ViewIds.nav_promote_app_1) {
            UrlUtils.openStore(this, getString(AppStringResourceIds.promote_other_app_1_package_name));
            JSONObject params = new JSONObject();
            try {
                params.put("destination", getString(AppStringResourceIds.promote_other_app_1_package_name));
                params.put("kind", "promotion 1");
                AnalyticsTracker.sendEvent(this, "sidebar:link_clicked", params);
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        } else if (itemId == ViewIds.nav_promote_app_2) {
            UrlUtils.openStore(this, getString(AppStringResourceIds.promote_other_app_2_package_name));
            JSONObject params = new JSONObject();
            try {
                params.put("destination", getString(AppStringResourceIds.promote_other_app_2_package_name));
                params.put("kind", "promotion 2");
                AnalyticsTracker.sendEvent(this, "sidebar:link_clicked", params);
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        } else if (itemId == ViewIds.nav_promote_app_3) {
            UrlUtils.openStore(this, getString(AppStringResourceIds.promote_other_app_3_package_name));
            JSONObject params = new JSONObject();
            try {
                params.put("destination", getString(AppStringResourceIds.promote_other_app_3_package_name));
                params.put("kind", "promotion 3");
                AnalyticsTracker.sendEvent(this, "sidebar:link_clicked", params);
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        } else if (itemId == ViewIds.nav_logout) {
            confirmExit(true);
        } else if (itemId == ViewIds.nav_test) {
            // Enqueues one run of NotificationJob right away.
            WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(NotificationJob.class)
                    .addTag("NotificationJob").build());
        } else {
            // Extra topic classes are built by reflection through a constructor that takes this
            // activity. Each failure is logged and the current adapter is kept.
            ArrayList topics = this.extraTopics;
            if (topics != null) {
                for (ExtraTopic topic : (ArrayList<ExtraTopic>) topics) {
                    if (topic.itemId == itemId) {
                        try {
                            setFeedAdapter((PagerAdapter) topic.topicClass.getConstructor(LannorioRssReaderActivity.class).newInstance(this));
                        } catch (NoSuchMethodException e) {
                            AdLogger.exception("EXTRA", e.getMessage(), e);
                        } catch (InvocationTargetException e) {
                            AdLogger.exception("EXTRA", e.getMessage(), e);
                        } catch (IllegalAccessException e) {
                            AdLogger.exception("EXTRA", e.getMessage(), e);
                        } catch (InstantiationException e) {
                            AdLogger.exception("EXTRA", e.getMessage(), e);
                        }
                    }
                }
            }
        }
        drawerLayout.closeDrawers();
        // Returning false leaves the drawer item unselected.
        return false;
    }

    /**
     * Returns true unless both indexes are non-negative, the feed exists, its result and item list
     * are non-null, and itemIndex is within that list.
     */
    public final boolean isInvalidFeedItem(int feedIndex, int itemIndex) {
        if (feedIndex >= 0 && itemIndex >= 0) {
            FeedStore store = feedStore;
            if (store != null) {
                ArrayList feeds = store.feeds;
                if (feeds != null && feedIndex < feeds.size() && feedStore.feeds.get(feedIndex) != null
                        && feedStore.feeds.get(feedIndex).result != null
                        && feedStore.feeds.get(feedIndex).result.items != null
                        && itemIndex < feedStore.feeds.get(feedIndex).result.items.size()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Loads the current article again with images turned on. It is used by the load-images button
     * and menu item 10.
     */
    public final void reloadArticle() {
        awaitWebView();
        // Inline articles are rendered again from currentContent when the web view has no URL or
        // is on an about: page. Otherwise the loaded page is reloaded.
        if (currentContent != null && (webView.getUrl() == null || webView.getUrl().startsWith("about:"))) {
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.loadDataWithBaseURL("LANNORIO", currentContent, "text/html", "utf-8", null);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.reload();
        }
    }

    /**
     * Replaces the pager's adapter, releasing the old one when it is a FeedPageProvider. It
     * rebinds the tabs, goes to page 0 and rebuilds the options menu.
     */
    public void setFeedAdapter(PagerAdapter pagerAdapter) {
        PagerAdapter adapter = viewPager.getAdapter();
        // Only FeedPageProvider adapters are released.
        if (adapter instanceof FeedPageProvider) {
            ((FeedPageProvider) adapter).release();
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Called directly so the shown event and currentPage update even when the pager does not
        // report a page change.
        onPageSelected(0);
        invalidateOptionsMenu();
    }

    /**
     * Steps the web view text zoom down, never below 50. At 100 or less the step is 25, above 100
     * it is 50; for example 200, 150, 100, 75, 50, then no change. The analytics event is sent
     * even when nothing changed.
     */
    public final void zoomOutText() {
        awaitWebView();
        int textZoom = webView.getSettings().getTextZoom();
        // For example, from 125 the next step is 75, because values above 100 fall by 50.
        if (textZoom > 50) {
            if (textZoom <= 100) {
                WebSettings settings = webView.getSettings();
                textZoom -= 25;
                settings.setTextZoom(textZoom);
            } else {
                webView.getSettings().setTextZoom(textZoom - 50);
            }
            webView.invalidate();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("zoom_in", false);
            params.put("source", currentSource);
            AnalyticsTracker.sendEvent(this, "article:zoom", params);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps text zoom up, stopping once it reaches 300. Below 100 the step is 25, otherwise 50;
     * for example 50, 75, 100, 150, ... 300. The event is sent on every press.
     */
    public final void zoomInText() {
        awaitWebView();
        int textZoom = webView.getSettings().getTextZoom();
        // For example, 280 rises to 330, because the limit is checked before the step.
        if (textZoom < 300) {
            if (textZoom < 100) {
                WebSettings settings = webView.getSettings();
                textZoom += 25;
                settings.setTextZoom(textZoom);
            } else {
                WebSettings settings = webView.getSettings();
                textZoom += 50;
                settings.setTextZoom(textZoom);
            }
            webView.invalidate();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("zoom_in", true);
            params.put("source", currentSource);
            AnalyticsTracker.sendEvent(this, "article:zoom", params);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the read-later snackbar when AdConfigManager allows it, and always refreshes the
     * badge.
     */
    public void handleReadLaterResult(boolean marked, boolean failed) {
        showReadLaterSnackbar(marked, failed, AdConfigManager.get().showReadLaterSnackbars());
    }

    /**
     * Picks one of four messages from marked and failed. The badge is updated even when the
     * snackbar is suppressed, so the drawer count stays current.
     */
    public void showReadLaterSnackbar(boolean marked, boolean failed, boolean show) {
        if (show) {
            String message = marked
                    ? !failed ? getString(AppStringResourceIds.snack_message_marked_read_later)
                    : getString(AppStringResourceIds.snack_message_marked_read_later_error)
                    : !failed ? getString(AppStringResourceIds.snack_message_unmarked_read_later)
                    : getString(AppStringResourceIds.snack_message_unmarked_read_later_error);
            Snackbar.make(getAdContainer(), message, Snackbar.LENGTH_SHORT).show();
        }
        // The badge count is read again from Realm on every call.
        updateReadLaterBadge();
    }

    public void handleFavoriteResult(boolean marked, boolean failed) {
        showFavoriteSnackbar(marked, failed, AdConfigManager.get().showFavoriteSnackbars());
    }

    /**
     * Same four-way choice as the read-later snackbar, for favorites; there is no badge to update.
     */
    public void showFavoriteSnackbar(boolean marked, boolean failed, boolean show) {
        if (show) {
            String message = marked
                    ? !failed ? getString(AppStringResourceIds.snack_message_saved_favorite)
                    : getString(AppStringResourceIds.snack_message_saved_favorite_error)
                    : !failed ? getString(AppStringResourceIds.snack_message_removed_favorite)
                    : getString(AppStringResourceIds.snack_message_removed_favorite_error);
            Snackbar.make(getAdContainer(), message, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Called as the web view starts loading a page. Internal LANNORIO and data: loads are ignored.
     * A real page updates currentUrl, counts one more link and marks the article as read on the
     * web.
     */
    public void onWebPageStarted(String url) {
        // This check keeps the inline render from counting as a followed link.
        if (!url.startsWith("LANNORIO") && !url.startsWith("data:")) {
            AdLogger.debug("onPageStarted", url);
            currentUrl = url;
            linksOpened++;
            readOnWeb = true;
        }
    }

    /**
     * Runs when remote configuration arrives. It fetches an ads configuration if none is held and
     * restarts ads when it changed. It decides whether the feeds must be rebuilt, refreshes the
     * extra topics, and during early launches may open country selection when the detected locale
     * differs. A reload, when needed, comes last.
     */
    @Override
    public void onRemoteConfigCallback(long value) {
        AdConfigManager adsManager = AdConfigManager.get();
        AdLogger.info("RemoteConfig", "onRemoteConfigCallback received LannoRioRssReaderActivity " + value);
        // When no ads configuration is held, one is fetched and stored first.
        if (!adsManager.hasAdsConfig()) {
            adsManager.updateAdsConfig(this, AdConfigManager.get().fetchAdsConfig(this));
        }
        String adsConfig = adsManager.adsConfig;
        // Restarts only when the fetched configuration differs from the one refreshAds started,
        // and never while consent is pending.
        if (adsConfig != null && !adsConfig.equals(adsManager.runningAdsConfig) && !waitingConsent) {
            AdLogger.debug("Ads CONFIG", "Restarting ads due to config change");
            AdLogger.debug("Ads CONFIG", "globals.adsConfig: " + adsManager.adsConfig);
            AdLogger.debug("Ads CONFIG", "globals.runningAdsConfig: " + adsManager.runningAdsConfig);
            AdLogger.debug("Ads CONFIG", "waitingConsent: " + waitingConsent);
            // The restart mode follows what AdConfigManager allows for personalization.
            if (AdConfigManager.get().personalizedAdsAllowed(this)) {
                startPersonalizedAds();
            } else {
                startNonPersonalizedAds();
            }
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        AdLogger.info("RemoteConfig", "mostRecentEnabled " + adsManager.mostRecentEnabled + " mostRecentRCDefault "
                + adsManager.mostRecentDefault + " ( " + adsManager.mostRecentDefaultFeeds + " )");
        PagerAdapter adapter = viewPager.getAdapter();
        boolean reload;
        // With no adapter or only the empty placeholder, the feeds are always reloaded.
        if (adapter != null && !(adapter instanceof EmptyFeedAdapter)) {
            Boolean mostRecentDefault;
            // A changed remote default for the most recent page triggers a reload, but only when
            // the user has not set EnableMR.
            if (!preferences.contains("EnableMR") && (mostRecentDefault = adsManager.mostRecentDefault) != null
                    && adsManager.mostRecentEnabled != mostRecentDefault.booleanValue()) {
                AdLogger.info("RemoteConfig", "Reloading feeds due to MostRecent");
                reload = true;
            } else {
                String defaultFeeds;
                // Likewise, a changed default feed count for the most recent page triggers a
                // reload, unless the user has set MRFeeds.
                if (!preferences.contains("MRFeeds") && (defaultFeeds = adsManager.mostRecentDefaultFeeds) != null
                        && !Objects.equals(adsManager.mostRecentFeeds, defaultFeeds)) {
                    AdLogger.info("RemoteConfig", "Reloading feeds due to MostRecent");
                    reload = true;
                } else {
                    reload = false;
                }
            }
        } else {
            // The empty placeholder is replaced as soon as remote values arrive.
            AdLogger.info("RemoteConfig", "Reloading feeds due to MostRecent");
            reload = true;
        }
        // A remote image position reloads the feeds only when the user has not chosen one and the
        // first feed's ItemAdapter uses a different position.
        if (preferences.getString("imgPosition", null) == null) {
            String imagePosition = AnalyticsTracker.getRemoteString(this, "ImagePosDefault");
            if (imagePosition != null && !imagePosition.isEmpty()) {
                FeedStore store = feedStore;
                if (store != null) {
                    ArrayList feeds = store.feeds;
                    if (feeds != null && feeds.size() > 0) {
                        PlacementWrapper feed = feedStore.feeds.get(0);
                        if (feed != null) {
                            // Only the first feed is compared, as a sample of the settings every
                            // adapter was built with.
                            ItemActionsCallback feedAdapter = feed.adapter;
                            if (feedAdapter != null && feedAdapter instanceof ItemAdapter
                                    && !imagePosition.equals(((ItemAdapter) feedAdapter).settings.imagePosition)) {
                                AdLogger.info("RemoteConfig", "Reloading feeds due to ImagePos");
                                reload = true;
                            }
                        }
                    }
                }
            }
        }
        // A non-empty ExtraTopicsConfig replaces the extra topics and rebuilds the drawer.
        String topicsConfig = AnalyticsTracker.getRemoteStringWithDefault(this, "ExtraTopicsConfig", "");
        if (topicsConfig != null && !topicsConfig.isEmpty()) {
            loadExtraTopics(topicsConfig);
            setupNavigationMenu(true);
        }
        // The locale check runs only during the first two launches, and at most once, guarded by
        // AlreadyShownPreferencesOnStartup. onStart repeats the same check.
        if (RatingHelper.getLaunchCount(this) <= 2L) {
            String expectedLocale = AnalyticsTracker.getRemoteStringWithDefault(this, "CorrectLocaleForCountry", null);
            if (expectedLocale != null && !"None".equalsIgnoreCase(expectedLocale)) {
                LocaleDetector.Result locale = LocaleDetector.detect(this, null);
                AdLogger.debug("LOCALE", "onRemoteConfigCallback: Check locale matching between detected "
                        + (locale != null ? locale.localeName : null) + " and expected " + expectedLocale);
                if (locale != null && !expectedLocale.equals(locale.localeName)) {
                    SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // The flag is committed before the activity starts, so a second check made at
                    // the same time finds it set.
                    if (!appPreferences.getBoolean("AlreadyShownPreferencesOnStartup", false)) {
                        appPreferences.edit().putBoolean("AlreadyShownPreferencesOnStartup", true).commit();
                        Intent intent = new Intent(this, CountrySelectActivity.class);
                        intent.putExtra("firstTime", true);
                        intent.putExtra("detected_locale", locale.localeName);
                        intent.putExtra("expected_locale", expectedLocale);
                        startActivityForResult(intent, 5);
                    }
                }
            }
        }
        // Reloading last means loadFeeds sees the remote values stored above.
        if (reload) {
            loadFeeds();
            setFeedAdapter(new NewsFeedAdapter(this));
        }
    }

    /**
     * Keeps the title of real pages; titles from the internal base or data: URLs are ignored.
     */
    public void onWebPageTitleReceived(String title) {
        if (!title.startsWith("LANNORIO") && !title.startsWith("data:")) {
            currentTitle = title;
        }
    }

    /**
     * Handles results from settings and country selection, both requested with code 5. Font and
     * user agent caches are cleared so the next web view reads them again. The result code is a
     * set of flags: 4 rebuilds feeds and font, 2 reloads the image preference, 32 changes the app
     * font, 64 reschedules notifications, and 8 or 16 recreate the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AnalyticsTracker.breadcrumb("onActivityResult " + requestCode + " result " + resultCode);
        // Every result clears the caches, whatever the request code.
        webViewFontSize = -1;
        defaultFontSize = -1;
        defaultFixedFontSize = -1;
        minimumFontSize = -1;
        userAgent = null;
        View layout = this.coordinatorLayout;
        if (layout != null) {
            layout.setKeepScreenOn(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("KeepScreenOn", true));
        }
        // Only request code 5 carries flags.
        if (requestCode == 5) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (UrlUtils.hasFlag(resultCode, 4)) {
                FeedStore store = feedStore;
                if (store != null && store.feeds != null) {
                    ReadStateManager stateManager = ReadStateManager.get();
                    // Adapters are released before the feeds list is cleared and rebuilt.
                    for (PlacementWrapper feed : feedStore.feeds) {
                        ItemActionsCallback feedAdapter = feed.adapter;
                        if (feedAdapter != null) {
                            stateManager.release(feedAdapter);
                        }
                    }
                    // Clearing the list here lets FeedHandler's position check drop results from
                    // loads still running.
                    feedStore.feeds.clear();
                    loadFeeds();
                    setFeedAdapter(new NewsFeedAdapter(this));
                    MyWebView view = webView;
                    if (view != null) {
                        applyFontSize(view, true);
                    }
                }
            }
            // Flag 2 re-reads ImagesDownload for the next article.
            if (UrlUtils.hasFlag(resultCode, 2)) {
                imagesDownloadPref = preferences.getString("ImagesDownload", "Y");
            }
            if (UrlUtils.hasFlag(resultCode, 32)) {
                String fontText = preferences.getString("fontText", "L");
                // fontText D keeps the system font. B selects the bold Noto file and any other
                // value the regular one, matching the inline article HTML.
                if (!"D".equals(fontText)) {
                    CalligraphyConfig.Builder builder = new CalligraphyConfig.Builder();
                    if ("B".equals(fontText)) {
                        builder.setDefaultFontPath("fonts/NotoSansUI-Bold.ttf");
                    } else {
                        builder.setDefaultFontPath("fonts/NotoSansUI-Regular.ttf");
                    }
                    // ViewPump is configured again for the whole process, so views inflated from
                    // now on use the new font.
                    ViewPump.init(ViewPump.builder()
                            .addInterceptor(new CalligraphyInterceptor(builder.setFontAttrId(ColorRes.fontPath).build())).build());
                }
            }
            // Flag 64 reschedules the notification job after notification settings change.
            if (UrlUtils.hasFlag(resultCode, 64)) {
                Notifications.ensureNotificationJob(getApplicationContext());
            }
            // Flags 8 and 16 destroy the ads controller and recreate the activity, returning
            // before super is called.
            if (UrlUtils.hasFlag(resultCode, 8) || UrlUtils.hasFlag(resultCode, 16)) {
                AdsBaseController controller = adsController;
                if (controller != null) {
                    controller.destroy();
                }
                recreate();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Recreates the activity when the dark mode state changes, then forwards the configuration to
     * every lifecycle listener, the ads controller included.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        AnalyticsTracker.breadcrumb("onConfigurationChanged " + configuration.toString());
        AdLogger.debug("NewsReader", "onConfigurationChanged " + configuration.toString());
        super.onConfigurationChanged(configuration);
        AdConfigManager adsManager = AdConfigManager.get();
        boolean wasDark = adsManager.darkMode;
        adsManager.updateDarkMode(this);
        // Dark mode is fixed into the inline HTML and window colours, so a change needs a full
        // recreate.
        if (wasDark != adsManager.darkMode) {
            AdLogger.debug("onConfigurationChanged", "Need to change dark mode");
            recreate();
        }
        // Listeners are still notified after recreate is requested.
        ArrayList listeners = lifecycleListeners;
        if (listeners != null) {
            for (ConfigurationListener listener : (ArrayList<ConfigurationListener>) listeners) {
                listener.onConfigurationChanged(configuration);
            }
        }
    }

    /**
     * Sets up analytics and ad configuration before super.onCreate. It starts consent handling or
     * ads, initializes the per-instance state and builds the UI through initMainContent. The
     * launch intent is parsed here, and onStart opens any article it carries.
     */
    @Override
    public void onCreate(Bundle bundle) {
        upSend.mdfprocess(this);
        mdfop.process(this);
        AnalyticsTracker tracker = AnalyticsTracker.get(this);
        tracker.attach(this);
        AdConfigManager adsManager = AdConfigManager.get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (bundle != null) {
            AnalyticsTracker.breadcrumb("onCreate: " + bundle.toString());
            AdLogger.debug("NewsReader", "onCreate: " + bundle.toString());
        } else {
            AnalyticsTracker.breadcrumb("onCreate: savedInstanceState null");
            AdLogger.debug("NewsReader", "onCreate: savedInstanceState null");
        }
        // The enableGDPR resource decides between consent-gated ads and an immediate start.
        gdprEnabled = getResources().getBoolean(BoolResIds.enableGDPR);
        // Ad preferences are loaded before super.onCreate, so state restored by the superclass
        // finds them.
        adsManager.loadPreferences(this, preferences);
        adsManager.attachAnalytics(this, tracker);
        try {
            getWindow().getDecorView();
        } catch (RuntimeException e) {
            AnalyticsTracker.breadcrumb("Workaround for #37095334 not working");
            AnalyticsTracker.logException(e);
        }
        super.onCreate(bundle);
        // With GDPR on, ad SDK setup waits for a consent status update. It runs from either the
        // success or the failure callback, but only when canRequestAds allows it.
        if (gdprEnabled) {
            ConsentRequestParameters request = new ConsentRequestParameters.Builder().build();
            ConsentStatus consent = ConsentInfoProvider.getConsentInformation(this);
            consent.requestConsentInfoUpdate(this, request, new ConsentStatus.OnConsentInfoUpdateSuccessListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    AdLogger.debug("Consent", "onCreate start canRequestAds " + consent.canRequestAds());
                    if (consent.canRequestAds()) {
                        LannorioRssReaderActivity.initAds(LannorioRssReaderActivity.this);
                    }
                }
            }, new ConsentStatus.OnConsentInfoUpdateFailureListener() {
                @Override
                public void onConsentInfoUpdateFailure(FormError error) {
                    // Even when the update fails, ads start if the status already on the device
                    // allows them.
                    if (consent.canRequestAds()) {
                        LannorioRssReaderActivity.initAds(LannorioRssReaderActivity.this);
                    }
                }
            });
        } else {
            initAds(this);
        }
        // Analytics initialization and the app start hook run whether or not consent has arrived.
        AnalyticsTracker.initialize(this);
        adsManager.onAppStart(this);
        // A fresh activity always starts on the first feed.
        resetFeedOnStart = true;
        launchState = 4;
        webViewFontSize = -1;
        defaultFontSize = -1;
        defaultFixedFontSize = -1;
        minimumFontSize = -1;
        // Both handlers are created here on the main thread, so their messages are handled on the
        // UI thread.
        uiHandler = new Handler();
        this.feedHandler = new FeedHandler();
        stateMap = new HashMap<>();
        if (lifecycleListeners == null) {
            lifecycleListeners = new ArrayList<>();
        }
        adViewsReady = false;
        // With GDPR on, checkConsent's listeners decide how ads start. With it off, personalized
        // ads start after a 10 ms post, which runs after onCreate returns, when the ad containers
        // already exist.
        if (gdprEnabled) {
            checkConsent(adsManager);
        } else {
            waitingConsent = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPersonalizedAds();
                }
            }, 10L);
        }
        tracker.setUserProperty(this, "imgPosition", preferences.getString("imgPosition", getString(AppStringResourceIds.defaultImagePosition)));
        tracker.setUserProperty(this, "appTheme", preferences.getString("appTheme", getString(AppStringResourceIds.defaultAppTheme)));
        AnalyticsTracker.syncUserProperties(this);
        // The views are built after consent and ads have been started, and before the intent is
        // handled.
        initMainContent(preferences);
        AdConfigManager.get().setMainActivity(this);
        // The parsed article is left in pendingArticle for onStart; the return value is not used
        // here.
        handleLaunchIntent(getIntent(), preferences);
        if (getResources().getBoolean(BoolResIds.config_use_ratings)) {
            RatingHelper.init(this, getString(AppStringResourceIds.app_name));
        }
        // Makes sure the background notification job is scheduled on every creation.
        Notifications.ensureNotificationJob(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On devices of the brand named in Build.BRAND, the menu key press is consumed here and
        // handled on key up instead.
        if (keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu key release on those devices opens the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND)) {
            openOptionsMenu();
            return true;
        }
        AdLogger.debug("Key pressed", "Key Up " + Integer.toString(keyCode) + " : " + event.toString());
        // Back is handled on key up, only for a first press that was not cancelled, so a long-held
        // key does not repeat it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !event.isCanceled()) {
            // With BackWebViewHistory on, which is the default, the web view steps back first.
            // Only when it has no page to return to does back close the article or go toward exit.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("BackWebViewHistory", true) && goBackInWebHistory()) {
                return true;
            }
            return handleBackPress();
        }
        return false;
    }

    /**
     * Handles an intent delivered to the running activity. When handleLaunchIntent leaves an
     * article in pendingArticle, it is opened at once with browsedFrom "newIntent" plus any SOURCE
     * extra, and the field is then cleared.
     */
    @Override
    public void onNewIntent(Intent intent) {
        AnalyticsTracker.breadcrumb("onNewIntent");
        AdLogger.info("NewsReader", "onNewIntent " + UrlUtils.describe(intent));
        super.onNewIntent(intent);
        // For example, SOURCE "push" gives browsedFrom "newIntent:push".
        boolean hasSource = intent.hasExtra("SOURCE");
        String browsedFrom = "newIntent";
        if (hasSource) {
            browsedFrom = "newIntent:" + intent.getExtras().getString("SOURCE");
        }
        // A link intent whose fields fail the check still returns true but leaves pendingArticle
        // null, so nothing opens.
        if (handleLaunchIntent(intent, PreferenceManager.getDefaultSharedPreferences(this))) {
            NewsArticle article = pendingArticle;
            if (article != null) {
                openArticle(article, -1, browsedFrom, -1);
                pendingArticle = null;
            }
        }
    }

    /**
     * Handles toolbar items. The current FeedPageProvider gets the first chance. Then fixed ids
     * run reload, changelog, jump-to-feed, home, settings, share, open in browser, refresh,
     * finish, contact, promotions and zoom. Ids 4, 5, 10, 21 and 22 match the items
     * onPrepareOptionsMenu adds in article mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AnalyticsTracker.breadcrumb("onOptionsItemSelected " + item.getItemId());
        AdLogger.debug("NewsReader", "onOptionsItemSelected " + item.getItemId());
        // Providers can take over any item by returning true.
        if (viewPager.getAdapter() instanceof FeedPageProvider && ((FeedPageProvider) viewPager.getAdapter()).onOptionsItemSelected(this, item)) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == 10) {
            reloadArticle();
            return false;
        } else if (itemId == 11) {
            new ChangelogHelper(this).getFullLogDialog().show();
            return true;
        } else if (itemId == 14) {
            // Item 14 lists every feed title in a dialog; picking one jumps the pager to that
            // position.
            FeedStore store = feedStore;
            if (store != null) {
                ArrayList feeds = store.feeds;
                if (feeds != null && feeds.size() != 0) {
                    // Titles are copied into an array that the click handler reads by position.
                    CharSequence[] names = new CharSequence[feedStore.feeds.size()];
                    for (int i = 0; i < feedStore.feeds.size(); i++) {
                        names[i] = feedStore.feeds.get(i).title;
                    }
                    View view = getLayoutInflater().inflate(LayoutRes.alert_dialog_jumpto, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(view);
                    builder.setTitle(AppStringResourceIds.DialogJumpToName);
                    AlertDialog dialog = builder.create();
                    ListView listView = view.findViewById(ViewIds.feedlist);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView adapterView, View itemView, int position, long id) {
                            JSONObject params = new JSONObject();
                            try {
                                params.put("site", names[position]);
                                params.put("list_pos", position);
                                AnalyticsTracker.sendEvent(LannorioRssReaderActivity.this, "jump_to_site:jumped", params);
                            } catch (JSONException | NullPointerException e) {
                                e.printStackTrace();
                            }
                            // The dialog's list order matches feedStore.feeds, which is also the
                            // pager order for the news adapter.
                            viewPager.setCurrentItem(position);
                            dialog.dismiss();
                        }
                    });
                    listView.setAdapter(new ArrayAdapter(this, LayoutRes.simple_list_item_1, names));
                    getResources().getIdentifier("titleDivider", "id", "android");
                    JSONObject params = new JSONObject();
                    try {
                        AnalyticsTracker.sendEvent(this, "jump_to_site:shown", params);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    dialog.show();
                    return true;
                }
            }
            return false;
        } else if (itemId == android.R.id.home) {
            // Home acts as back while an article is open; in list mode it toggles the drawer.
            if (viewMode == 1) {
                handleBackPress();
            } else if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
            return false;
        } else {
            // 3 opens settings with request code 5, 4 shares the current page, 5 opens it in a
            // browser and 6 refreshes the current feed.
            switch (itemId) {
                case 3:
                    startActivityForResult(new Intent(this, PrefsFragmentActivity.class), 5);
                    return false;
                case 4:
                    {
                        PagerAdapter adapter = viewPager.getAdapter();
                        String browsedFrom = ((FeedPageProvider) adapter).getName() + ":" + adapter.getPageTitle(viewPager.getCurrentItem());
                        shareArticle(currentTitle, currentUrl, browsedFrom, browseDepth, true);
                        return true;
                    }
                case 5:
                    openCurrentUrl();
                    return true;
                case 6:
                    {
                        ViewPager pager = viewPager;
                        if (pager != null) {
                            refreshFeed(pager.getCurrentItem());
                        }
                        return true;
                    }
                case 7:
                    finish();
                    return true;
                case 8:
                    UrlUtils.openContact(this);
                    return true;
                default:
                    switch (itemId) {
                        case 18:
                            UrlUtils.openStore(this, getString(AppStringResourceIds.promote_other_app_1_package_name));
                            return true;
                        case 19:
                            UrlUtils.openStore(this, getString(AppStringResourceIds.promote_other_app_2_package_name));
                            return true;
                        case 20:
                            UrlUtils.openStore(this, getString(AppStringResourceIds.promote_other_app_3_package_name));
                            return true;
                        case 21:
                            zoomInText();
                            return true;
                        case 22:
                            zoomOutText();
                            return true;
                        default:
                            break;
                    }
                    break;
            }
            return false;
        }
    }

    @Override
    public void onPause() {
        AdLogger.info("NewsReader", "onPause");
        AnalyticsTracker.breadcrumb("onPause");
        UpdateChecker checker = updateChecker;
        if (checker != null) {
            checker.onPause();
        }
        // The web view is paused along with the activity; onResume resumes it only in article
        // mode.
        MyWebView view = webView;
        if (view != null) {
            WebViewHelper.pause(view);
        }
        // Listeners, the ads controller included, are paused before the superclass.
        ArrayList listeners = lifecycleListeners;
        if (listeners != null) {
            for (ConfigurationListener listener : (ArrayList<ConfigurationListener>) listeners) {
                listener.onPause();
            }
        }
        AnalyticsTracker.get(this).onActivityPaused(this);
        super.onPause();
    }

    /**
     * Rebuilds the toolbar menu on each call. The current FeedPageProvider adds its own items
     * first. In article mode without the FAB, zoom, browser and share actions are added. In list
     * mode the read-later badge is refreshed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared first, so items are never duplicated across calls.
        menu.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        // The provider gets the mode, so it can add list or article items.
        if (adapter instanceof FeedPageProvider) {
            ((FeedPageProvider) adapter).onPrepareOptionsMenu(this, viewMode, menu);
        }
        int mode = viewMode;
        if (mode != 0) {
            if (mode == 1) {
                // These items stand in for the FAB menu when the layout has no main button.
                if (fabMain == null) {
                    MenuItemCompat.setShowAsAction(menu.add(0, 22, 0, AppStringResourceIds.MenuFontSizeMinus).setIcon(DrawableRes.ic_action_appbar_text_size_minus_white),
                            MenuItem.SHOW_AS_ACTION_ALWAYS);
                    MenuItemCompat.setShowAsAction(menu.add(0, 21, 0, AppStringResourceIds.MenuFontSizePlus).setIcon(DrawableRes.ic_action_appbar_text_size_plus_white),
                            MenuItem.SHOW_AS_ACTION_ALWAYS);
                    MenuItemCompat.setShowAsAction(menu.add(0, 5, 0, AppStringResourceIds.MenuHome).setIcon(DrawableRes.ic_action_location_web_site_white), MenuItem.SHOW_AS_ACTION_ALWAYS);
                    MenuItemCompat.setShowAsAction(menu.add(0, 4, 0, AppStringResourceIds.ShareNews).setIcon(DrawableRes.ic_action_social_share_white), MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
                // Load images is offered only when images are not loaded automatically and there
                // is no FAB.
                if (!shouldLoadImages(imagesDownloadPref, this) && fabMain == null) {
                    MenuItemCompat.setShowAsAction(menu.add(0, 10, 0, getString(AppStringResourceIds.MenuLoadImages)).setIcon(android.R.drawable.ic_menu_gallery),
                            MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        } else {
            // The list menu is rebuilt after returning from an article, which keeps the read-later
            // count current.
            updateReadLaterBadge();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AdLogger.debug("PERMS", "onRequestPermissionsResult");
        for (int i = 0; i < permissions.length; i++) {
            AdLogger.debug("PERMS", permissions[i] + ": " + grantResults[i]);
        }
        // Every permission result is passed to Notifications as granted-or-handled, whatever the
        // grant results were.
        Notifications.onPermissionResult(this, true);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        AdLogger.info("NewsReader", "onRestart");
        super.onRestart();
    }

    /**
     * Resumes the update checker, the web view while an article is open, and every lifecycle
     * listener, then refreshes analytics user properties from the preferences.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdLogger.info("NewsReader", "onResume");
        AnalyticsTracker.breadcrumb("onResume");
        UpdateChecker checker = updateChecker;
        if (checker != null) {
            checker.onResume();
        }
        MyWebView view = webView;
        // In list mode the web view stays paused.
        if (view != null && viewMode == 1) {
            WebViewHelper.resume(view);
        }
        // The ads controller is among the listeners, so banners resume with the activity.
        ArrayList listeners = lifecycleListeners;
        if (listeners != null) {
            for (ConfigurationListener listener : (ArrayList<ConfigurationListener>) listeners) {
                listener.onResume();
            }
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AnalyticsTracker tracker = AnalyticsTracker.get(this);
        tracker.onActivityResumed(this);
        tracker.setUserProperty(this, "LocaleDetected", preferences.getString("LocaleDetected", "Not Set"));
        AdLogger.info("LocaleDet", "onResume LocaleDetected " + preferences.getString("LocaleDetected", "Not Set"));
        tracker.setUserProperty(this, "LocaleChosenByUser", preferences.getString("LocaleChosen", "Not Set"));
        AdLogger.info("LocaleDet", "onResume LocaleChosenByUser " + preferences.getString("LocaleChosen", "Not Set"));
        tracker.setUserProperty(this, "imgPosition", preferences.getString("imgPosition", "Default"));
        tracker.setUserProperty(this, "appTheme", preferences.getString("appTheme", "Default"));
    }

    /**
     * Reloads stale banners. It starts or resumes the session and makes sure feeds and a pager
     * adapter exist, then checks the interstitial and resets the page when asked. It also runs the
     * early-launch locale check, the changelog dialog, event flushing and the update check, and
     * finally opens any article left by the launch intent.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.breadcrumb("onStart");
        AdLogger.info("NewsReader", "onStart");
        // The reload interval is an integer resource in the same unit as the millisecond
        // timestamps compared with it.
        long reloadAfter = getResources().getInteger(IntegerRes.RemoteConfigDefault_ad_reload_after);
        AdConfigManager adsManager = AdConfigManager.get();
        AdsBaseController controller = adsController;
        // Banners are reloaded only when the interval is above 1 and the activity was stopped at
        // least that long. For example, an interval of 60000 with a stop 70000 ms ago reloads
        // them.
        if (controller != null && controller.isBannerEnabled() && lastStopTime > 0L && reloadAfter > 1L
                && new Date().getTime() >= lastStopTime + reloadAfter) {
            adsController.reloadBanners(getResources().getConfiguration());
        }
        // lastStopTime is zeroed so the first start after creation never reloads banners.
        lastStopTime = 0L;
        SessionTracker session = this.sessionTracker;
        // The first start creates a session; later starts resume the same one.
        if (session == null) {
            this.sessionTracker = adsManager.startSession();
        } else {
            session.resume(new Date());
        }
        AnalyticsTracker tracker = AnalyticsTracker.get(this);
        tracker.startSession();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (updateChecker == null) {
            updateChecker = new UpdateChecker(this);
        }
        // Feeds load here only when the remote configuration has been seen before. Otherwise they
        // wait for onRemoteConfigCallback.
        if (feedStore.feeds == null && preferences.contains("MostRecentFromRemoteConfig")) {
            loadFeeds();
        }
        // Without feeds the pager gets EmptyFeedAdapter, which onRemoteConfigCallback always
        // replaces by loading feeds.
        if (viewPager.getAdapter() == null) {
            if (feedStore.feeds != null) {
                setFeedAdapter(new NewsFeedAdapter(this));
            } else {
                setFeedAdapter(new EmptyFeedAdapter(this));
            }
        }
        if (adsController != null) {
            maybeLoadInterstitial(preferences);
        }
        // Honoured once, then cleared.
        if (resetFeedOnStart) {
            viewPager.setCurrentItem(0);
            resetFeedOnStart = false;
        }
        // Same early-launch locale check as onRemoteConfigCallback, sharing the same shown-once
        // flag.
        if (RatingHelper.getLaunchCount(this) <= 2L) {
            String expectedLocale = AnalyticsTracker.getRemoteStringWithDefault(this, "CorrectLocaleForCountry", null);
            if (expectedLocale != null && !"None".equalsIgnoreCase(expectedLocale)) {
                LocaleDetector.Result locale = LocaleDetector.detect(this, null);
                AdLogger.debug("LOCALE", "onStart: Check locale matching between detected "
                        + (locale != null ? locale.localeName : null) + " and expected " + expectedLocale);
                // The check also requires that country selection has not yet been shown.
                if (locale != null && !expectedLocale.equals(locale.localeName)
                        && !preferences.getBoolean("AlreadyShownPreferencesOnStartup", false)) {
                    preferences.edit().putBoolean("AlreadyShownPreferencesOnStartup", true).commit();
                    Intent intent = new Intent(this, CountrySelectActivity.class);
                    intent.putExtra("firstTime", true);
                    intent.putExtra("detected_locale", locale.localeName);
                    intent.putExtra("expected_locale", expectedLocale);
                    startActivityForResult(intent, 5);
                }
            }
        }
        try {
            // The changelog dialog appears only when the app ships a raw changelog resource. First
            // runs see the full log and updates see the recent entries. Any failure here is
            // ignored.
            if (getResources().getIdentifier("changelog", "raw", getPackageName()) != 0) {
                ChangelogHelper helper = new ChangelogHelper(this);
                if (helper.isFirstRun()) {
                    helper.getFullLogDialog().show();
                } else if (helper.isUpdated()) {
                    helper.getLogDialog().show();
                }
            }
        } catch (Exception ignored) {}
        // Events queued in the tracker are flushed, and the start is counted.
        tracker.flushEvents(getApplicationContext());
        tracker.trackAction(getApplicationContext(), "appStarting", null);
        if (getResources().getBoolean(BoolResIds.config_use_updatecheck)) {
            updateChecker.check();
        }
        // The article from the launch intent is opened last, after the adapter exists.
        NewsArticle article = pendingArticle;
        if (article != null) {
            String source = pendingSource;
            openArticle(article, -1, source == null ? "startNewsItem" : source, -1);
            pendingArticle = null;
        }
    }

    /**
     * Records the stop time for onStart's banner check, drops any pending native ad work, and
     * stops every lifecycle listener.
     */
    @Override
    public void onStop() {
        AnalyticsTracker.breadcrumb("onStop");
        AdLogger.info("NewsReader", "onStop");
        FeedStore store = feedStore;
        if (store != null) {
            ArrayList<PlacementWrapper> feeds = store.feeds;
            if (feeds != null) {
                for (PlacementWrapper feed : feeds) {}
            }
        }
        // Read by onStart to decide whether banners have become stale.
        this.lastStopTime = new Date().getTime();
        // Clearing the native ad handler stops queued native ad work from running while the
        // activity is stopped.
        Handler handler = NativeAdManager.getInstance(this).handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ArrayList listeners = lifecycleListeners;
        if (listeners != null) {
            for (ConfigurationListener listener : (ArrayList<ConfigurationListener>) listeners) {
                listener.onStop();
            }
        }
        super.onStop();
    }

    /**
     * Parses remote JSON of the form
     * {"NewsTopics":[{"class","title","icon"}],"NotNewsTopics":[...]} into extraTopics. Topics in
     * the first list go into group 1 and topics in the second into group 2. A JSON error stops
     * parsing and keeps the topics added so far.
     */
    public void loadExtraTopics(String config) {
        extraTopics = new ArrayList<>();
        try {
            JSONObject configJson = new JSONObject(config);
            // Shared counter for the navigation_extra_<n> menu ids
            int added = 0;
            // Each topic is kept only when its class loads, directly implements FeedPageProvider
            // and extends PagerAdapter, and when its title string, icon drawable and next
            // navigation_extra id all exist as resources.
            if (configJson.has("NewsTopics")) {
                JSONArray topics = configJson.getJSONArray("NewsTopics");
                for (int i = 0; i < topics.length(); i++) {
                    JSONObject topic = topics.getJSONObject(i);
                    String className = topic.getString("class");
                    String title = topic.getString("title");
                    AdLogger.info("EXTRA", "Checking for class " + className);
                    // Title and icon are resource names looked up in this package; a name that is
                    // not found gives 0 and the topic is skipped.
                    int titleId = getResources().getIdentifier(title, "string", getPackageName());
                    String icon = topic.getString("icon");
                    int iconId = getResources().getIdentifier(icon, "drawable", getPackageName());
                    Class topicClass = null;
                    try {
                        // Class.forName takes a fully qualified class name. An unknown name leaves
                        // topicClass null without stopping the loop.
                        Class candidate = Class.forName(className);
                        boolean valid = false;
                        // Only directly declared interfaces are checked, so a class that gets
                        // FeedPageProvider through a superclass is rejected.
                        for (Class implemented : candidate.getInterfaces()) {
                            if (implemented.equals(FeedPageProvider.class)) {
                                valid = PagerAdapter.class.isAssignableFrom(candidate);
                                break;
                            }
                        }
                        if (valid) {
                            topicClass = candidate;
                        } else {
                            AdLogger.info("EXTRA", "Class not implements interface or extend PagerAdapter, skipping");
                        }
                    } catch (ClassNotFoundException ignored) {}
                    // Menu ids are consumed only by accepted topics. For example, two accepted
                    // news topics and one accepted non-news topic use navigation_extra_0, 1 and 2
                    // in that order.
                    int itemId = getResources().getIdentifier("navigation_extra_" + added, "id", getPackageName());
                    // A topic is skipped when any of the four lookups failed.
                    if (topicClass != null && titleId > 0 && iconId > 0 && itemId > 0) {
                        AdLogger.info("EXTRA", "Adding class " + className);
                        ExtraTopic extraTopic = new ExtraTopic();
                        extraTopic.topicClass = topicClass;
                        extraTopic.className = className;
                        extraTopic.titleRes = titleId;
                        extraTopic.iconRes = iconId;
                        extraTopic.itemId = itemId;
                        extraTopic.group = 1;
                        extraTopics.add(extraTopic);
                        added++;
                    }
                }
            }
            // Without a NotNewsTopics list the method stops after the news topics.
            if (!configJson.has("NotNewsTopics")) {
                return;
            }
            JSONArray topics = configJson.getJSONArray("NotNewsTopics");
            for (int i = 0; i < topics.length(); i++) {
                JSONObject topic = topics.getJSONObject(i);
                String className = topic.getString("class");
                String title = topic.getString("title");
                int titleId = getResources().getIdentifier(title, "string", getPackageName());
                String icon = topic.getString("icon");
                int iconId = getResources().getIdentifier(icon, "drawable", getPackageName());
                Class topicClass = null;
                try {
                    Class candidate = Class.forName(className);
                    boolean valid = false;
                    for (Class implemented : candidate.getInterfaces()) {
                        if (implemented.equals(FeedPageProvider.class)) {
                            valid = PagerAdapter.class.isAssignableFrom(candidate);
                            break;
                        }
                    }
                    if (valid) {
                        topicClass = candidate;
                    } else {
                        AdLogger.info("EXTRA", "Class not implements interface or extend PagerAdapter, skipping");
                    }
                } catch (ClassNotFoundException e) {
                    AdLogger.info("EXTRA", "Class not found " + className);
                }
                // The counter carries over from the news list, so non-news topics continue the
                // same numbering.
                int itemId = getResources().getIdentifier("navigation_extra_" + added, "id", getPackageName());
                if (topicClass != null && titleId > 0 && iconId > 0 && itemId > 0) {
                    ExtraTopic extraTopic = new ExtraTopic();
                    extraTopic.topicClass = topicClass;
                    extraTopic.className = className;
                    extraTopic.titleRes = titleId;
                    extraTopic.iconRes = iconId;
                    extraTopic.itemId = itemId;
                    extraTopic.group = 2;
                    extraTopics.add(extraTopic);
                    added++;
                }
            }
        } catch (JSONException e) {
            // Topics accepted before the bad JSON are kept, because extraTopics was filled as
            // parsing went.
            e.printStackTrace();
            AdLogger.info("EXTRA", e.getMessage());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Back handling in priority order: close the drawer, then close an open article, then go
     * through the exit flow. After an article closes, notification permission may be asked for.
     */
    public final boolean handleBackPress() {
        // An open drawer only closes; the article and list stay as they are.
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
            return true;
        }
        if (viewMode == 1) {
            AdLogger.debug("interstitials", "Perform Back item visible");
            boolean closed = closeArticleView();
            AdsBaseController controller = adsController;
            // The permission prompt needs API 33. It is skipped when the controller reports an
            // interstitial as shown, so two prompts do not follow each other.
            if (controller != null && !controller.interstitialShown() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestNotificationPermission();
            }
            return closed;
        }
        // In list mode closeArticleView runs the exit confirmation.
        return closeArticleView();
    }

    /**
     * In article mode it returns to the list. It reloads banners that are old enough, reports
     * article:read with time spent, restores the main toolbar, clears the article state, blanks or
     * replaces the web view and slides the article away. In list mode it asks to exit, and for any
     * other mode it returns false.
     */
    public final boolean closeArticleView() {
        int mode = viewMode;
        if (mode != 0) {
            // Only modes 0 and 1 are handled.
            if (mode != 1) {
                return false;
            }
            // Switched before any other work, so callbacks run during teardown already see list
            // mode.
            viewMode = 0;
            long time = new Date().getTime();
            AdsBaseController controller = adsController;
            // Banners reload when the article stayed open at least the reload interval. For
            // example, an interval of 60000 with an article open for 90000 ms reloads them.
            if (controller != null && controller.isBannerEnabled()) {
                long reloadAfter = getResources().getInteger(IntegerRes.RemoteConfigDefault_ad_reload_after);
                long openTime = this.articleOpenTime;
                if (openTime > 0L && reloadAfter > 1L && time >= openTime + reloadAfter) {
                    adsController.reloadBanners(getResources().getConfiguration());
                }
            }
            // Analytics failures are caught, so the close still finishes.
            JSONObject params = new JSONObject();
            try {
                FeedPageProvider provider = (FeedPageProvider) viewPager.getAdapter();
                NewsArticle article = currentArticle;
                if (article != null) {
                    params.put("article_title", article.title);
                    params.put("source", currentArticle.source);
                }
                if (provider != null) {
                    if (provider instanceof NewsFeedAdapter) {
                        params.put("browsed_from", ((NewsFeedAdapter) provider).getPageTitle(viewPager.getCurrentItem()));
                    } else {
                        params.put("browsed_from", provider.getName());
                    }
                }
                params.put("links_opened", linksOpened);
                // ms_spent is the time from openArticle to now.
                params.put("ms_spent", time - this.articleOpenTime);
                params.put("read_on_web", readOnWeb);
                params.put("zoom_level", webView.getSettings().getTextZoom());
                int depth = browseDepth;
                if (depth > -1) {
                    params.put("browse_depth", depth);
                }
                AnalyticsTracker.sendEventNow(this, "article:read", params);
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            // Restores the list toolbar and its optional logo, as initMainContent set them.
            setSupportActionBar(mainToolbar);
            if (getResources().getBoolean(BoolResIds.ngineUseIconInToolbar)) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                mainToolbar.setLogo(DrawableRes.ngineIconForToolbarText);
            }
            supportInvalidateOptionsMenu();
            // Clearing the current article stops later share or star actions from reaching the
            // closed page.
            currentUrl = "";
            currentTitle = "";
            currentSource = null;
            browseDepth = -1;
            currentArticle = null;
            articleActionsHidden = false;
            WebView view = webView;
            if (view != null) {
                // The page is blanked so its media and scripts stop running.
                view.loadUrl("about:blank");
                // With recycling on, the old view is stopped, paused and replaced through
                // createWebView, which destroys it. Otherwise the same view gets a client that
                // clears history on every load, so back cannot return to the previous article.
                if (getResources().getBoolean(BoolResIds.recycleWebViewBetweenArticles)) {
                    webView.stopLoading();
                    WebViewHelper.pause(webView);
                    createWebView(coordinatorLayout);
                } else {
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onLoadResource(WebView view, String url) {
                            // History is cleared on each resource and page finish, so the
                            // about:blank load leaves no entries behind.
                            view.clearHistory();
                            super.onLoadResource(view, url);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            view.clearHistory();
                            super.onPageFinished(view, url);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Links load inside the same view instead of opening another app.
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    WebViewHelper.pause(webView);
                }
            }
            // The list is shown before the slide-down starts, so it is visible underneath.
            listLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.slidedown);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    LannorioRssReaderActivity.this.articleLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
            articleLayout.startAnimation(animation);
            // The FAB menu closes without animation, because its buttons belong to the article
            // view.
            hideFabMenuInstantly();
            return true;
        }
        // In list mode back becomes the exit flow, which also returns true.
        confirmExit(false);
        return true;
    }

    /**
     * Records the page and sends "<provider name>:shown" with its title. It also resets the
     * double-press exit counter, so switching tabs restarts the exit sequence.
     */
    @Override
    public void onPageSelected(int position) {
        backPressCount = 0;
        JSONObject params = new JSONObject();
        try {
            FeedPageProvider provider = (FeedPageProvider) viewPager.getAdapter();
            // The check allows position to equal the count; getPageTitle is then called for that
            // position.
            if (provider != null && position <= viewPager.getAdapter().getCount()) {
                params.put("category", viewPager.getAdapter().getPageTitle(position));
                AnalyticsTracker.sendEventNow(this, provider.getName() + ":shown", params);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        // Stored whether or not the event was sent.
        this.currentPage = position;
    }

    /**
     * Opens the current page, including any followed link, in an outside app.
     */
    public final void openCurrentUrl() {
        openUrlExternally(currentUrl);
    }

    /**
     * Looks up the drawer and, when reinflate is true, clears and inflates its menu again. It then
     * shows the optional items that apply: web page, promotions, invite and changelog. Finally it
     * appends extra topics, news topics into the news group and others into the commands group.
     */
    public final void setupNavigationMenu(boolean reinflate) {
        navigationView = findViewById(ViewIds.navigation_view);
        // Reinflating removes extra topics added earlier, so calling this again after
        // loadExtraTopics does not duplicate them.
        if (reinflate) {
            AdLogger.info("EXTRA", "Clearing menu");
            MenuInflater menuInflater = getMenuInflater();
            Menu navigationMenu = navigationView.getMenu();
            navigationMenu.clear();
            menuInflater.inflate(MenuResources.menu_navigation, navigationMenu);
        }
        Menu menu = navigationView.getMenu();
        navigationView.setNavigationItemSelectedListener(this);
        // The web page item is shown only when the AppWebPage string is not empty; its title
        // includes the app name.
        boolean noWebPage = getString(AppStringResourceIds.AppWebPage).isEmpty();
        int commandCount = 0;
        if (!noWebPage) {
            MenuItem item = menu.findItem(ViewIds.nav_app_web_page);
            item.setVisible(true);
            item.setTitle(String.format(getString(AppStringResourceIds.navigation_app_website), getString(AppStringResourceIds.app_name)));
        }
        // Promotion items appear when UrlUtils.matchesLocale accepts the device country and
        // language against each promotion's lists.
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        if (UrlUtils.matchesLocale(country, language, getString(AppStringResourceIds.promote_other_app_1_countries),
                getString(AppStringResourceIds.promote_other_app_1_languages))) {
            menu.findItem(ViewIds.nav_promote_app_1).setVisible(true);
        }
        if (UrlUtils.matchesLocale(country, language, getString(AppStringResourceIds.promote_other_app_2_countries),
                getString(AppStringResourceIds.promote_other_app_2_languages))) {
            menu.findItem(ViewIds.nav_promote_app_2).setVisible(true);
        }
        if (UrlUtils.matchesLocale(country, language, getString(AppStringResourceIds.promote_other_app_3_countries),
                getString(AppStringResourceIds.promote_other_app_3_languages))) {
            menu.findItem(ViewIds.nav_promote_app_3).setVisible(true);
        }
        // Invite is shown or hidden explicitly, so a reinflated menu always matches the current
        // setting.
        if (AnalyticsTracker.isInviteEnabled()) {
            menu.findItem(ViewIds.nav_invite_friends).setVisible(true);
        } else {
            menu.findItem(ViewIds.nav_invite_friends).setVisible(false);
        }
        try {
            // The changelog item appears only when a raw changelog resource exists, matching
            // onStart.
            if (getResources().getIdentifier("changelog", "raw", getPackageName()) != 0) {
                menu.findItem(ViewIds.nav_changelog).setVisible(true);
            }
        } catch (Exception ignored) {}
        // Menu order values start at 110 for news topics and 510 for commands. For example, two
        // news topics get 110 and 111, which places them relative to the inflated items.
        ArrayList topics = this.extraTopics;
        if (topics != null) {
            int newsCount = 0;
            for (ExtraTopic topic : (ArrayList<ExtraTopic>) topics) {
                MenuItem item;
                // Group 1 means a news topic; any other group goes with the commands.
                if (topic.group == 1) {
                    AdLogger.info("EXTRA", "ET " + topic.className);
                    item = menu.add(ViewIds.nav_newsfeeds_group, topic.itemId, newsCount + 110, topic.titleRes);
                    newsCount++;
                } else {
                    item = menu.add(ViewIds.nav_commands_group, topic.itemId, commandCount + 510, topic.titleRes);
                    commandCount++;
                }
                item.setIcon(ContextCompat.getDrawable(this, topic.iconRes));
            }
        }
    }

    /**
     * Opens url with ACTION_VIEW. When no app can handle it, a toast shows the URL instead of
     * failing.
     */
    public final void openUrlExternally(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The error message includes the parsed URL.
            Toast.makeText(this, getString(AppStringResourceIds.errorActivityNotFoundMessage, Uri.parse(url)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads a launch or new intent. When it carries link extras it builds pendingArticle, records
     * the notification open, and reports it with the ts timestamp. A link with incomplete fields
     * leaves pendingArticle null but still returns true. Without link extras, a data URI sets
     * pendingArticle's URL. It returns false when the intent has no extras or neither case
     * applies.
     */
    public final boolean handleLaunchIntent(Intent intent, SharedPreferences preferences) {
        Bundle extras = intent.getExtras();
        Uri data = intent.getData();
        // Everything below, the data URI case included, is considered only when the intent has
        // extras.
        if (extras != null) {
            AdLogger.info("Launch intent contains", " extras ");
            for (String key : extras.keySet()) {
                AdLogger.debug("NewsReader", key + " : " + (extras.get(key) != null ? extras.get(key) : "NULL"));
            }
            if (extras.containsKey("google.message_id")) {
                AdLogger.debug("NewsReader", "Google message id: " + extras.get("google.message_id"));
            }
            // Read only for the log line that follows.
            long lastNotification = preferences.getLong("LastNotificationProcessed", 0L);
            long timestamp;
            // ts may arrive as a Long, an Integer or a numeric String. Anything unparsable, or any
            // other type, becomes -1.
            if (extras.containsKey("ts")) {
                Object value = extras.get("ts");
                // For example, the String "1700000000" parses to that long, while "abc" becomes
                // -1.
                if (!(value instanceof Long) && !(value instanceof Integer)) {
                    if (value instanceof String) {
                        try {
                            timestamp = Long.parseLong(extras.getString("ts"));
                        } catch (Exception e) {
                            AdLogger.error("Launch intent", "Unable to parse TS param");
                            timestamp = -1L;
                        }
                    } else {
                        timestamp = -1L;
                    }
                } else {
                    try {
                        timestamp = extras.getLong("ts");
                    } catch (ClassCastException e) {
                        AdLogger.error("Launch intent", "Unable to parse TS param");
                        timestamp = -1L;
                    }
                }
            } else {
                timestamp = -1L;
            }
            AdLogger.info("Launch intent", " got ts:" + timestamp + " lastnotif:" + lastNotification);
            // Notification extras: link, mlink for AMP, newsfeed as the source key, title, content
            // and nfname as the feed name shown in the toolbar.
            if (extras.containsKey("link")) {
                (pendingArticle = new NewsArticle()).url = extras.getString("link");
                pendingArticle.ampUrl = extras.getString("mlink", null);
                pendingArticle.source = extras.getString("newsfeed", null);
                pendingArticle.title = extras.getString("title", null);
                pendingArticle.content = extras.getString("content", null);
                pendingArticle.feedName = extras.getString("nfname", null);
                // SOURCE is cleared when absent, so a value from an earlier intent is not reused.
                if (extras.containsKey("SOURCE")) {
                    pendingSource = extras.getString("SOURCE");
                } else {
                    pendingSource = null;
                }
                NewsArticle article = pendingArticle;
                // URL, title and source must all be present. Only then is the open recorded and
                // reported.
                if (article.url != null && article.title != null && article.source != null) {
                    AdLogger.info("Launch intent contains", "url: " + pendingArticle.url);
                    // The processing time is saved so later launches can compare against it.
                    preferences.edit().putLong("LastNotificationProcessed", new Date().getTime()).apply();
                    AnalyticsTracker tracker = AnalyticsTracker.get(this);
                    if (tracker != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", pendingArticle.url);
                        bundle.putString("item_name", pendingArticle.title.toString());
                        bundle.putString("item_brand", pendingArticle.source);
                        bundle.putString("item_url", pendingArticle.url);
                        tracker.logEvent(this, "My_Notif_Open", bundle);
                    }
                    Context applicationContext = getApplicationContext();
                    NewsArticle notified = pendingArticle;
                    UrlUtils.reportNotification(applicationContext, "nopen", notified.url, notified.imageUrl, notified.ampUrl,
                            notified.source, notified.feedName, notified.title, timestamp);
                    return true;
                }
                // Incomplete notifications are dropped. true is still returned, but pendingArticle
                // is now null, so nothing opens.
                AdLogger.info("Launch intent", "error, null fields in launch intent");
                pendingArticle = null;
                return true;
            }
            // A data URI opens as an article with only its URL set.
            if (data != null) {
                (pendingArticle = new NewsArticle()).url = data.toString();
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the web view. In article mode it reloads currentUrl into the new view with the
     * progress bar restarted at 20. Without a URL it closes the article.
     */
    public void recreateWebView() {
        AdLogger.debug("MyWebView", "reCreateWebView called");
        createWebView(coordinatorLayout);
        // In list mode the new view stays empty.
        if (viewMode == 1) {
            String url = currentUrl;
            if (url != null) {
                webView.loadUrl(url);
                ArticleChromeClient chromeClient = webChromeClient;
                chromeClient.progress = 20;
                webView.setWebChromeClient(chromeClient);
            } else {
                // Without a URL there is nothing to show, so the article view is closed.
                closeArticleView();
            }
        }
    }

    /**
     * Builds a NewsArticle from the item without content and stores its read-later state. It then
     * shows the snackbar, updates the badge and reports article:saved_to_read_later.
     */
    public final void toggleReadLaterItem(int feedIndex, ArticleItem articleItem, boolean mark, int depth) {
        NewsArticle article = new NewsArticle();
        article.url = articleItem.link;
        article.ampUrl = articleItem.ampLink;
        if (feedStore.feeds.get(feedIndex).result.multiSource) {
            article.source = articleItem.source.toString();
        } else {
            article.source = feedStore.feeds.get(feedIndex).key;
        }
        article.title = articleItem.title;
        article.content = null;
        article.date = articleItem.date;
        article.imageUrl = articleItem.getImageUrl();
        PagerAdapter adapter = viewPager.getAdapter();
        String browsedFrom = ((FeedPageProvider) adapter).getName() + ":" + adapter.getPageTitle(viewPager.getCurrentItem());
        ReadStateManager stateManager = ReadStateManager.get();
        // The store's result is used as the failure flag for the snackbar message.
        boolean failed = mark ? stateManager.saveReadLater(article, Boolean.TRUE) : stateManager.saveReadLater(article, Boolean.FALSE);
        AnalyticsTracker.get(this).trackAction(this, "articleSaved", null);
        // The snackbar step also refreshes the drawer's read-later count.
        handleReadLaterResult(mark, failed);
        JSONObject params = new JSONObject();
        try {
            params.put("article_title", article.title).put("sponsored", false).put("browsed_from", browsedFrom).put("source", article.source)
                    .put("unmark", !mark);
            if (depth > -1) {
                params.put("browse_depth", depth);
            }
            AnalyticsTracker.sendEventNow(this, "article:saved_to_read_later", params);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Invalid indexes are ignored; the item index is reported as the browse depth.
     */
    public void toggleReadLaterAt(int feedIndex, int itemIndex, boolean mark) {
        if (isInvalidFeedItem(feedIndex, itemIndex)) {
            return;
        }
        toggleReadLaterItem(feedIndex, feedStore.feeds.get(feedIndex).result.items.get(itemIndex), mark, itemIndex);
    }

    /**
     * Reloads the feed at position. Offline shows a dialog with an OK button. Otherwise it shows
     * the page's spinner and queues a FeedLoadTask whose result reaches FeedHandler.
     */
    public void refreshFeed(int position) {
        AnalyticsTracker.breadcrumb("RefreshFeed " + position);
        if (UrlUtils.isOffline(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(AppStringResourceIds.noConnection));
            builder.setNeutralButton(getString(AppStringResourceIds.okButton), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {}
            });
            builder.show();
        } else {
            ViewPager pager = viewPager;
            // The page is found by the tag of the pager's current item, not by position. When that
            // page does not exist no load is queued.
            View page = pager.findViewWithTag(pager.getCurrentItem());
            if (page != null) {
                ProgressBar progressBar = page.findViewById(ViewIds.progressBar);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // The URL comes from position, so callers pass the current item.
                AdConfigManager.get().getExecutor().submit(new FeedLoadTask(feedStore.feeds.get(position).url, this, position,
                        getString(AppStringResourceIds.FeedError), null, feedHandler));
            }
        }
    }

    /**
     * Closes the FAB menu with no animation, by making the buttons invisible and zeroing their
     * translations, so the next showFabMenu starts from the main button.
     */
    public final void hideFabMenuInstantly() {
        if (fabMain == null) {
            return;
        }
        fabMenuOpen = false;
        fabFontPlus.setVisibility(View.INVISIBLE);
        fabFontMinus.setVisibility(View.INVISIBLE);
        fabBrowser.setVisibility(View.INVISIBLE);
        fabShare.setVisibility(View.INVISIBLE);
        fabStar.setVisibility(View.INVISIBLE);
        fabReadLater.setVisibility(View.INVISIBLE);
        fabLoadImages.setVisibility(View.INVISIBLE);
        if (getResources().getBoolean(BoolResIds.EnableSocialShareButtons)) {
            fabShareFacebook.setVisibility(View.INVISIBLE);
            fabShareTwitter.setVisibility(View.INVISIBLE);
        }
        // The social buttons are made invisible above, but their translations are not zeroed here;
        // showFabMenu sets their positions again anyway.
        fabFontPlus.setTranslationY(0.0F);
        fabFontMinus.setTranslationY(0.0F);
        fabBrowser.setTranslationY(0.0F);
        fabShare.setTranslationY(0.0F);
        fabStar.setTranslationY(0.0F);
        fabReadLater.setTranslationY(0.0F);
        fabLoadImages.setTranslationY(0.0F);
    }

    /**
     * Applies the wvFontSize preference to the default, fixed and minimum font sizes of view. With
     * no positive size and restoreDefaults true, it restores the stock sizes instead, read once
     * from a new WebView and cached.
     */
    public final void applyFontSize(WebView view, boolean restoreDefaults) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The preference is read only while the cached value is not positive, so a value of -1 or
        // 0 is read again on each call.
        if (webViewFontSize <= 0) {
            String fontSize = preferences.getString("wvFontSize", "-1");
            AdLogger.debug("WV", "Set Default Font Size WV " + fontSize);
            if (fontSize != null) {
                try {
                    webViewFontSize = Integer.parseInt(fontSize);
                } catch (Exception e) {
                    AdLogger.exception("WV", "Setting WV font size exception  " + fontSize, e);
                }
            }
        }
        // One size is used for all three settings, so the minimum font size equals the default.
        if (webViewFontSize > 0) {
            view.getSettings().setDefaultFontSize(webViewFontSize);
            view.getSettings().setDefaultFixedFontSize(webViewFontSize);
            view.getSettings().setMinimumFontSize(webViewFontSize);
            AdLogger.debug("WV", "Setting WV font size to " + Integer.toString(webViewFontSize));
        } else if (restoreDefaults) {
            // Stock sizes come from a new WebView only when one of the cached values is unset.
            // onActivityResult resets them to -1.
            if (defaultFontSize <= 0 || defaultFixedFontSize <= 0 || minimumFontSize <= 0) {
                WebView reference = new WebView(this);
                defaultFontSize = reference.getSettings().getDefaultFontSize();
                defaultFixedFontSize = reference.getSettings().getDefaultFixedFontSize();
                minimumFontSize = reference.getSettings().getMinimumFontSize();
            }
            view.getSettings().setDefaultFontSize(defaultFontSize);
            view.getSettings().setDefaultFixedFontSize(defaultFixedFontSize);
            view.getSettings().setMinimumFontSize(minimumFontSize);
        }
    }

    /**
     * Receives FeedLoadTask results on the main looper, as it was created in onCreate. It stores
     * each result on its feed, syncs read state and builds the list adapter, then rebinds the
     * page. Any pull-to-refresh spinner is stopped afterward.
     */
    public class FeedHandler extends Handler {
        public FeedHandler() {}

        @Override
        public void handleMessage(Message message) {
            // Other message types are ignored.
            if (message.what == FeedLoadTask.MESSAGE_FEED_LOADED) {
                PlacementDetails details = (PlacementDetails) message.obj;
                // A result for a position beyond the current feed list, such as one from before
                // feeds were rebuilt, is dropped. Its spinner is still stopped.
                if (details.position < LannorioRssReaderActivity.this.feedStore.feeds.size()) {
                    LannorioRssReaderActivity.this.feedStore.feeds.get(details.position).result = details;
                    LannorioRssReaderActivity.this.feedStore.feeds.get(details.position).setUpdated(new Date());
                    // Read state is synced with the new items before the adapter is built.
                    ReadStateManager.get().syncFeed(details.feed);
                    AdsBaseController controller = LannorioRssReaderActivity.this.adsController;
                    // An ItemAdapter is created unless the ads controller supplies its own feed
                    // adapters.
                    if (controller == null || !controller.providesFeedAdapters()) {
                        LannorioRssReaderActivity.this.feedStore.feeds.get(details.position).adapter =
                                new ItemAdapter(LannorioRssReaderActivity.this, details.position);
                    }
                    // Rebinding the page makes bindFeedView attach the new adapter and hide the
                    // spinner.
                    LannorioRssReaderActivity.this.refreshFeedPage(details.position);
                }
                // The refresh spinner is stopped whether or not the result was used.
                SwipeRefreshLayout swipeRefreshLayout = details.swipeRefreshLayout;
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    details.swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }
}
