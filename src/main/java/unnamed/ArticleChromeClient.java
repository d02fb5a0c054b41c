package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import it.lannorio.newsengine.LannorioRssReaderActivity;

/**
 * Shows the article's loading progress on the activity's progress bar (wvProgressBar) and passes the
 * page titles on. progress only grows while a page loads: the activity sets it back (to 20) before each load.
 */
public class ArticleChromeClient extends WebChromeClient {
    public int progress;
    private final LannorioRssReaderActivity activity;

    public ArticleChromeClient(LannorioRssReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Keeps the highest value of this load. After the reset to 20, a report of 10 still shows
        // 20.
        if (newProgress > progress) {
            progress = newProgress;
        }
        ProgressBar bar = activity.webProgressBar;
        bar.setProgress(progress);
        // The bar hides only once a load reaches 100 and shows again after the next reset.
        bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Null titles are not passed on, so the activity always gets a string.
        if (title != null) {
            activity.onWebPageTitleReceived(title);
        }
    }
}
