/*
 * Robolectric tests of the article reader against a local StubServer. Before each test the
 * server's URL and a reader font size of 18 are stored, the main activity is built, the first
 * feed's download is awaited, and that feed's first item is kept and opened. Each test then checks
 * one reader action through the activity's fields (viewMode, webView, currentUrl, the fab buttons)
 * and Robolectric shadows.
 */
package it.lannorio.newsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.preference.PreferenceManager;

import it.lannorio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ArticleItem;
import unnamed.PlacementWrapper;

/** The article reader: opening an article from a feed, text zoom, Back, share and open in browser. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private StubServer server;
    private LannorioRssReaderActivity activity;
    private ArticleItem item;

    @Before
    public void openFirstArticle() throws Exception {
        server = StubServer.start(0);
        // wvFontSize is stored as a string, and openingAnArticleLoadsItIntoTheWebView expects it
        // to reach the web view as a default font size of 18.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.getUrl()).putString("wvFontSize", "18").commit();
        activity = Robolectric.buildActivity(LannorioRssReaderActivity.class).setup().get();
        // Waits up to 200 × 50 ms, about 10 s, running queued main-looper tasks on each pass so
        // the downloaded result can be delivered; if it never comes, the next line fails with a
        // NullPointerException.
        for (int i = 0; i < 200 && ((PlacementWrapper) activity.feedStore.feeds.get(0)).result == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        item = ((PlacementWrapper) activity.feedStore.feeds.get(0)).result.items.get(0);
        // Feed 0 is Most recent; the idle lets the work the open posts finish before any test
        // asserts.
        activity.openArticleAt(0, 0);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void openingAnArticleLoadsItIntoTheWebView() {
        // viewMode 1 is the reader and 0 the list, as backClosesTheArticle shows.
        assertEquals(1, activity.viewMode);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
        assertEquals("LANNORIO", loaded.baseUrl);
        assertTrue(loaded.data.contains(item.title.toString()));
        assertTrue(loaded.data.contains("<a href=\"" + item.link + "\">Read on site</a>"));
        assertEquals(item.link, activity.currentUrl);
        assertEquals(18, activity.webView.getSettings().getDefaultFontSize());
    }

    /** Most recent's second row (Daily Tech's first) has an AMP link: with pref_prefer_amp on (its default) the reader opens that page. */
    @Test
    public void aRowWithAnAmpLinkOpensItsAmpPage() {
        activity.openArticleAt(0, 1);
        ShadowLooper.idleMainLooper();
        String amp = "https://dailyworld.example.com/amp/tech/2026/12/10/a-phone-that-lasts.html";
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
        // The AMP address, not item.link, becomes the page's history URL.
        assertEquals(amp, loaded.historyUrl);
        assertTrue(loaded.data.contains("<a href=\"" + amp + "\">Read on site</a>"));
    }

    @Test
    public void zoomStaysWithinItsBounds() {
        assertEquals(100, activity.webView.getSettings().getTextZoom());
        // Six presses take the zoom from 100 up to its upper bound, where it stays at 300; eight
        // minus presses then stop at the lower bound 50, so presses past either bound change
        // nothing.
        for (int i = 0; i < 6; i++) {
            activity.fabFontPlus.performClick();
        }
        assertEquals(300, activity.webView.getSettings().getTextZoom());
        for (int i = 0; i < 8; i++) {
            activity.fabFontMinus.performClick();
        }
        assertEquals(50, activity.webView.getSettings().getTextZoom());
    }

    @Test
    public void backClosesTheArticle() {
        // A whole key press, down then up, as the system sends it; in reader mode Back returns to
        // the list and the activity keeps running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.viewMode);
        assertEquals(View.VISIBLE, activity.listLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareSendsTheArticleLink() {
        activity.fabShare.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(item.link));
        // the chosen app is reported to this app's own receiver only
        Intent sent = new Intent("it.lannorio.share.SHARE_ACTION").setPackage(activity.getPackageName());
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this proves the
        // share created one for that action, package and request code 0.
        assertNotNull(PendingIntent.getBroadcast(activity, 0, sent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
    }

    @Test
    public void openInBrowserWithoutABrowserNamesTheAddress() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device without a browser; the toast must then name
        // the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.fabBrowser.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(item.link));
    }
}
