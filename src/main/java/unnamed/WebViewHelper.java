package unnamed;

import CustomWebView.MyWebView;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Each wrapped WebView and WebSettings call requires API level 26 or higher, so callers must check
 * the level first. create, configure, pause and resume set up and drive the article web view.
 */
public abstract class WebViewHelper {
    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }

    public static boolean isSafeBrowsingEnabled(WebSettings settings) {
        return settings.getSafeBrowsingEnabled();
    }

    public static WebChromeClient getWebChromeClient(WebView webView) {
        return webView.getWebChromeClient();
    }

    public static WebViewClient getWebViewClient(WebView webView) {
        return webView.getWebViewClient();
    }

    public static void setSafeBrowsingEnabled(WebSettings settings, boolean enabled) {
        settings.setSafeBrowsingEnabled(enabled);
    }

    public static MyWebView create(Context context) {
        return new MyWebView(context);
    }

    /** The article reader's settings: scripts and storage for the sites' pages, pinch zoom without buttons. */
    public static void configure(MyWebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }

    public static void pause(WebView webView) {
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    public static void resume(WebView webView) {
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }
}
