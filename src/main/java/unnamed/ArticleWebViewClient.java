package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.lannorio.newsengine.LannorioRssReaderActivity;

/**
 * Keeps the reader's links inside the article web view; other schemes (mail, market, tel, intent)
 * go to the apps that handle them. Tells the activity of each page started and rebuilds the web view
 * when its renderer dies.
 */
public class ArticleWebViewClient extends WebViewClient {
    private final LannorioRssReaderActivity activity;

    public ArticleWebViewClient(LannorioRssReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl());
    }

    /**
     * String overload for platform versions that do not call the WebResourceRequest one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(Uri.parse(url));
    }

    private boolean handleUrl(Uri uri) {
        // A URL without a scheme is left to the web view, which loads it itself.
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        // Schemes are case-insensitive, so "HTTPS" must match like "https". Returning false lets
        // the web view load the URL.
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "about":
            case "data":
            case "javascript":
                return false;
            default:
                break;
        }
        // Returning true tells the web view the URL is handled and it must not load it.
        activity.openUrlExternally(uri.toString());
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (url != null) {
            activity.onWebPageStarted(url);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // didCrash false means the system ended the renderer, for example to free memory.
        AdLogger.error("MyWebView", "renderer gone, crashed: " + detail.didCrash());
        activity.recreateWebView();
        // Returning true says the app has dealt with the dead renderer. With false, the platform
        // ends the app's process.
        return true;
    }
}
